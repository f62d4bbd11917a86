/*
 * Draws a horizontal bar: a dark grey background, then a fill from the left whose width is the
 * heat's fraction of the view.
 */
package air.StrelkaSD.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The ambush heat ahead, 0 to 1: a bar filled to the heat, yellow, and red above 0.6. */
public class AmbushHeatView extends View {
    public float heat;
    private final Paint paint = new Paint();

    public AmbushHeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeat(float heat) {
        // Clamped to 0-1 before the redraw, so 1.4 draws a full bar and -0.2 an empty one.
        this.heat = Math.max(0.0f, Math.min(1.0f, heat));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // Exactly 0.6 still draws yellow.
        paint.setColor(heat > 0.6f ? Color.RED : Color.YELLOW);
        canvas.drawRect(0, 0, getWidth() * heat, getHeight(), paint);
    }
}
