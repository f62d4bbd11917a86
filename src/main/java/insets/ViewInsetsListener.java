package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Applies window insets to chosen padding sides (PaddingListener's insets branch).
 */
public final class ViewInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * mode is a bit set. Example: 10 (2|8) pads the top and bottom from the insets and keeps the
     * current left and right padding.
     */
    public final int mode;

    public ViewInsetsListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets origInsets = windowInsets.getInsets(647);
        int mode = this.mode;
        // Bits 1, 2, 4 and 8 apply the insets to the left, top, right and bottom padding
        view.setPadding((mode & 1) != 0 ? origInsets.left : view.getPaddingLeft(), (mode & 2) != 0 ? origInsets.top : view.getPaddingTop(), (mode & 4) != 0 ? origInsets.right : view.getPaddingRight(), (mode & 8) != 0 ? origInsets.bottom : view.getPaddingBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
