package app.dialog;

/** The activity that opens the dialog implements this; the dialog takes it as its listener in onAttach. */
public interface SensitivityDialogListener {
}
