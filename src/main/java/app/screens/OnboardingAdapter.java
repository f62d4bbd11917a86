/*
 * Supplies the nine onboarding slides to a ViewPager. Each page is inflated from one layout and
 * filled from parallel arrays indexed by slide position. The image comes from one of two icon
 * arrays, chosen by altIcons. A button is shown only for slides with a non-empty label, and it is
 * wired to a MultiActionClickListener that gets the position and this adapter. Each page object is
 * the inflated view itself, which instantiateItem, destroyItem and isViewFromObject all depend on.
 */
package app.screens;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainApplication;
import air.StrelkaSD.OnboardingActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.listeners.MultiActionClickListener;

public final class OnboardingAdapter extends PagerAdapter {
    /**
     * Fixed at construction and unboxed on every instantiateItem call, so it must not be null.
     */
    public final Boolean altIcons;
    public OnboardingActivity activity;
    /**
     * The activity whose layout inflater service builds every slide.
     */
    public final OnboardingActivity host;

    // slide image resource ids
    public final int[] iconsNormal = {
            R.drawable.onboarding_slide_1,
            R.drawable.onboarding_slide_2,
            R.drawable.onboarding_slide_3,
            R.drawable.onboarding_slide_4,
            R.drawable.onboarding_slide_5,
            R.drawable.onboarding_slide_6,
            R.drawable.onboarding_slide_7,
            R.drawable.onboarding_slide_8,
            R.drawable.onboarding_slide_9
    };

    /**
     * Identical to iconsNormal except for the first slide's image.
     */
    public final int[] iconsActive = {
            R.drawable.onboarding_slide_1_alt,
            R.drawable.onboarding_slide_2,
            R.drawable.onboarding_slide_3,
            R.drawable.onboarding_slide_4,
            R.drawable.onboarding_slide_5,
            R.drawable.onboarding_slide_6,
            R.drawable.onboarding_slide_7,
            R.drawable.onboarding_slide_8,
            R.drawable.onboarding_slide_9
    };

    /**
     * These strings are resolved through MainApplication.appContext when the adapter is
     * constructed. That context must already be set, and the text stays in the language in effect
     * at that moment.
     */
    public final String[] headers = {
            MainApplication.appContext.getString(R.string.onboarding_slide_1_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_2_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_3_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_4_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_5_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_6_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_7_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_8_header),
            MainApplication.appContext.getString(R.string.onboarding_slide_9_header)
    };

    public final String[] descriptions = {
            MainApplication.appContext.getString(R.string.onboarding_slide_1_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_2_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_3_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_4_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_5_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_6_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_7_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_8_description),
            MainApplication.appContext.getString(R.string.onboarding_slide_9_description)
    };

    /**
     * An empty entry means the slide has no button, which is the case for slides 1, 3, 4 and 9.
     * Every array must keep one entry per slide, because getCount looks only at the length of
     * headers.
     */
    public final String[] buttonLabels = {
            "",
            MainApplication.appContext.getString(R.string.onboarding_slide_2_button),
            "",
            "",
            MainApplication.appContext.getString(R.string.btn_later),
            MainApplication.appContext.getString(R.string.btn_later),
            MainApplication.appContext.getString(R.string.btn_later),
            MainApplication.appContext.getString(R.string.btn_later),
            ""
    };

    public OnboardingAdapter(OnboardingActivity a, Boolean altIcons) {
        this.host = a;
        this.altIcons = altIcons;
    }

    //Inflates the slide for POSITION, fills in its image, texts and
    //button, and adds it to CONTAINER. Returns the slide view.
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)host.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false so the layout params come from the container, while the
        // view is attached only once, by addView below.
        View slide = inflater.inflate
                (R.layout.onboarding_slide, container, false);
        ImageView image = slide.findViewById(R.id.slide_image);
        TextView header = slide.findViewById(R.id.slide_header);
        TextView description = slide.findViewById(R.id.slide_description);
        Button button = slide.findViewById(R.id.slide_button);

        image.setImageResource(altIcons ? iconsActive[position] : iconsNormal[position]);
        header.setText(headers[position]);
        description.setText(descriptions[position]);
        String btnLabel = buttonLabels[position];
        // This compares references. It matches the "" literals in buttonLabels because equal
        // string literals share one instance, while a label fetched from resources is a separate
        // object and passes.
        if(btnLabel != "") {
            button.setText(btnLabel);
            // The listener gets the slide index, a fixed 2 and this adapter, and is set only when
            // the button is visible.
            button.setOnClickListener(new MultiActionClickListener(position, 2, this));
        }
        else button.setVisibility(View.GONE);

        // The returned view doubles as the key that the pager later passes back to destroyItem and
        // isViewFromObject.
        container.addView(slide);
        return slide;
    }

    // Remove an object from view using the object as an identifier
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast works because the object is the slide view returned by instantiateItem.
        container.removeView((View) object);
    }

    //A view belongs to an object when both arguments are the same instance
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //return how many slides there are. We get this value from the
    //headers array because they are all the same length
    @Override
    public final int getCount() {
        return headers.length;
    }

}
