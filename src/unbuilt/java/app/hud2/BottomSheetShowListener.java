/*
 * When the SheetDialog is shown, finds its design_bottom_sheet frame and, if present, passes
 * STATE_EXPANDED to that frame's BottomSheetBehavior and removes the frame's background.
 */
package app.hud2;

import air.LorsarixHUDFREE.R;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dialog.SheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout frameLayout = (FrameLayout) ((SheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null) {
            BottomSheetBehavior.from(frameLayout).L(BottomSheetBehavior.STATE_EXPANDED);
            frameLayout.setBackground(null);
        }
    }
}
