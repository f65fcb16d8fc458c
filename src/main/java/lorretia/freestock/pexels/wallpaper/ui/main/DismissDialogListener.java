/*
 * A stateless dialog button callback, shared through one static instance, whose only action is to
 * dismiss the dialog that was clicked.
 */
package lorretia.freestock.pexels.wallpaper.ui.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener INSTANCE;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    static {
        DismissDialogListener listener = new DismissDialogListener();
        INSTANCE = listener;
    }
}
