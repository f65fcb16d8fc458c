/*
 * Keeps at most one loading dialog per controller. show creates one and adds it under a fixed tag
 * only while the field is null. hide dismisses the held dialog, or one found under that tag, then
 * clears the field so the next show builds a new one.
 */
package lorretia.freestock.pexels.wallpaper.ui.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

/**
 * Shows and hides a small, non-cancelable loading dialog in the given FragmentManager.
 */
public final class LoadingDialogController {

    private static final String TAG = "loading_dialog";

    private final FragmentManager fragmentManager;
    private LoadingDialog dialog;

    public LoadingDialogController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // Repeated show calls before a hide add no second dialog.
        if (dialog == null) {
            dialog = new LoadingDialog();
            dialog.show(fragmentManager, TAG);
        }
    }

    /**
     * Also finds the dialog by tag, for one restored after the activity was recreated.
     */
    public void hide() {
        DialogFragment shown = dialog != null ? dialog : (DialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (shown != null) {
            // Allowing state loss lets hide run after the activity has saved its state without
            // throwing.
            shown.dismissAllowingStateLoss();
        }
        dialog = null;
    }

    public static final class LoadingDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // This is set on the fragment, so the back key and outside taps leave the dialog up
            // and only hide removes it.
            setCancelable(false);
            Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(new ProgressBar(requireContext()));
            return dialog;
        }
    }
}
