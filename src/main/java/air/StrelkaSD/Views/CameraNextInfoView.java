/*
 * A horizontal row of a 24 dp type icon followed by a white limit text; setInfo fills both from a
 * camera's type and two limits, and fades the whole row to half opacity when the camera is not
 * ahead.
 */
package air.StrelkaSD.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hud.AppUtils;

/** The overlay's next camera: its type icon and limits, dimmed while it is not ahead. */
public class CameraNextInfoView extends LinearLayout {
    public final ImageView typeIcon;
    public final TextView speedText;

    public CameraNextInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The density is rounded to whole pixels per dp, so on a 2.625 density screen one dp
        // becomes 3 px and the icon becomes 72 px square.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        typeIcon = new ImageView(context);
        addView(typeIcon, new LayoutParams(24 * dp, 24 * dp));
        speedText = new TextView(context);
        speedText.setTextColor(Color.WHITE);
        speedText.setPadding(4 * dp, 0, 0, 0);
        addView(speedText);
    }

    /** Limits of 0 or less are left out. */
    public void setInfo(short type, short speed1, short speed2, boolean ahead) {
        typeIcon.setImageResource(AppUtils.getCamTypeDrawableId(getContext(), type));
        String text = speed1 > 0 ? String.valueOf(speed1) : "";
        // Joins the two limits: 60 and 40 give "60 / 40", 0 and 40 give "40", and both at 0 give
        // an empty text.
        if (speed2 > 0) text = text.isEmpty() ? String.valueOf(speed2) : text + " / " + speed2;
        speedText.setText(text);
        setAlpha(ahead ? 1.0f : 0.5f);
    }
}
