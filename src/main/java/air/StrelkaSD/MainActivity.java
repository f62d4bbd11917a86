package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/** The main HUD screen, the launcher activity. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
