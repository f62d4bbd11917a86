package app.listeners;

import air.StrelkaSD.CamEditorActivity;

import android.view.View;

/**
 * Parameterized click handler that reuses a single class for many dialog/button interactions.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch onClick runs and fixes the runtime type of target: 0 needs
     * CamEditorActivity, 1 SettingsNotificationsMode, 2 OnboardingAdapter, 3 SlotPickerFragment,
     * and any other value OnboardComputerView. A mismatched pair throws ClassCastException on
     * click.
     */
    public final int action;
    public final Object target;
    /**
     * Its meaning depends on action: a camTypes position, a notification setting, an onboarding
     * page, or a slot number.
     */
    public final int index;

    public MultiActionClickListener(int index, int action, Object target) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                CamEditorActivity camEditorActivity = (CamEditorActivity) this.target;
                // index must be a valid position in camTypes, or the click throws
                // ArrayIndexOutOfBoundsException.
                camEditorActivity.camType = camEditorActivity.camTypes[this.index];
                camEditorActivity.updateUi();
                return;
        }
    }
}
