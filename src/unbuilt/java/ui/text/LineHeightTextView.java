/*
 * A text view that, after applying a text appearance, also reads a line height from that
 * appearance and sets it when the theme allows. setTextAppearance reads positions 2 and 4 of the
 * MaterialTextAppearance array through resolveFirstDimension. That method tries each index in turn
 * and follows theme attribute references.
 */
package ui.text;

import air.LorsarixHUDFREE.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import ui.styleable.StyleableIds;

import util.ThemeAttributes;

public final class LineHeightTextView extends AppCompatTextView {
    public static int resolveFirstDimension(Context context, TypedArray typedArray, int... attrs) {
        int value = -1;

        // The loop stops at the first non-negative size. If no index yields one, the result stays
        // -1; for indices 2 and 4, a -1 from index 2 leads to trying index 4.
        for (int i = 0; i < attrs.length && value < 0; ++i) {
            int index = attrs[i];

            // Grab the first non-negative value.
            TypedValue typedValue = new TypedValue();
            // A value that is itself a theme attribute reference is resolved against the context's
            // theme before its size is read; the temporary array is recycled right away.
            if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                value = a.getDimensionPixelSize(0, -1);
                a.recycle();
            } else {
                value = typedArray.getDimensionPixelSize(index, -1);
            }
        }

        return value;
    }

    @Override
    public final void setTextAppearance(Context context, int textAppearanceResId) {
        super.setTextAppearance(context, textAppearanceResId);
        // The theme flag defaults to true, so a theme that does not define it still gets the line
        // height applied.
        if (ThemeAttributes.resolveBoolean(context.getTheme(), R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(textAppearanceResId, StyleableIds.MaterialTextAppearance);
            int lineHeightFromTextAppearance = resolveFirstDimension(this.getContext(), typedArray, 2, 4);
            typedArray.recycle();

            // A negative result means neither position held a size, and the current line height is
            // kept.
            if (lineHeightFromTextAppearance >= 0) {
                this.setLineHeight(lineHeightFromTextAppearance);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
