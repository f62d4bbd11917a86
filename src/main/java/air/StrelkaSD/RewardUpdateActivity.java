package air.StrelkaSD;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that other screens open; its own issue writes its content. */
public class RewardUpdateActivity extends AppCompatActivity {
}
