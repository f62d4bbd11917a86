/*
 * Walks a first-time user through the slides of OnboardingAdapter inside a ViewPager, with one
 * Next button whose action depends on the page shown. The pager's current item is the only state
 * the button reads: on the country slide it opens a single-choice dialog of database countries, on
 * the last slide it completes onboarding, and elsewhere it advances one page. A page listener
 * keeps the button's label in step with that action. Completion saves the flag before it loads the
 * chosen country's database and returns to the main screen.
 */
package air.StrelkaSD;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import app.listeners.OptionDialogClickListener;
import app.screens.OnboardingAdapter;
import java.util.Arrays;

/**
 * The first start's slides (OnboardingAdapter), shown by the main screen until
 * settings.onBoardingCompleted. Next moves on; the database slide asks for the country
 * (OptionDialogClickListener 1); the last slide completes it, loads the chosen country's database
 * and opens the main screen.
 */
public class OnboardingActivity extends AppCompatActivity {
    // the slide whose button chooses the database country
    static final int COUNTRY_PAGE = 2;
    public SettingsClass settings;
    public AlertDialog databaseDialog;
    public ViewPager pager;
    public OnboardingAdapter adapter;
    public Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        settings = SettingsClass.getInstance();
        adapter = new OnboardingAdapter(this, false);
        adapter.activity = this;
        pager = findViewById(R.id.onboarding_pager);
        pager.setAdapter(adapter);
        nextButton = findViewById(R.id.onboarding_next);
        // The country check comes first, so on that slide the button never moves the pager itself.
        nextButton.setOnClickListener(v -> {
            int page = pager.getCurrentItem();
            if (page == COUNTRY_PAGE) showDatabaseDialog();
            else if (page == adapter.getCount() - 1) complete();
            else showNextPage();
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Uses the same order of checks as the click handler, so the label always names
                // what a tap will do.
                nextButton.setText(page == COUNTRY_PAGE ? R.string.select_country
                        : page == adapter.getCount() - 1 ? R.string.btn_start : R.string.btn_next);
            }
        });
    }

    public void showNextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    private void showDatabaseDialog() {
        String[] codes = SettingsClass.countryCodes;
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each country code needs a string resource named country_ plus that code; names keeps
            // the order of codes, so item i of the dialog is codes[i].
            names[i] = getString(getResources().getIdentifier("country_" + codes[i], "string", getPackageName()));
        }
        databaseDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_country)
                .setSingleChoiceItems(names, Arrays.asList(codes).indexOf(settings.getDataBaseCountry()), null)
                .setPositiveButton(R.string.btn_ok, new OptionDialogClickListener(this, 1, codes))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void complete() {
        settings.onBoardingCompleted = true;
        settings.saveSettings();
        CameraDatabase.instance.loadDataBase(settings.getDataBaseCountry());
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
