package app.adapter;

import air.StrelkaSD.Views.OnboardComputerView;

import app.hud2.SlotPickerFragment;

public final class DispatchAdapter implements SlotPickerFragment.SlotSelectedListener {
    public final Object target;
    public final int kind;

    public DispatchAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onSlotSelected() {
        // kind 25: the main screen's trip computer shows the slot just picked
        ((OnboardComputerView) this.target).refresh();
    }
}
