/*
 * Shows download progress in a title-less dialog that a touch outside can't dismiss. The
 * constructor keeps the bar and the percent label and wires the cancel button, and setProgress
 * updates both views together.
 */
package lorretia.freestock.pexels.wallpaper.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import lorretia.wallpaper.pexels.R;

/**
 * Download progress in percent. The cancel button cancels the dialog, so the listener set with
 * setOnCancelListener hears it, as it does for the back key.
 */
public final class DownloadDialog extends Dialog {

    private final ProgressBar pbDownload;
    private final TextView tvPercent;

    public DownloadDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android refuses a window feature once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        setCanceledOnTouchOutside(false);
        pbDownload = (ProgressBar) findViewById(R.id.pbDownload);
        tvPercent = (TextView) findViewById(R.id.tvDownloadPercent);
        findViewById(R.id.btnDownloadCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    public void reset() {
        setProgress(0);
    }

    public void setProgress(int progress) {
        pbDownload.setProgress(progress);
        // The label is the string resource formatted with the same progress value, so it always
        // shows the bar's number.
        tvPercent.setText(getContext().getString(R.string.download_dialog_percent, progress));
    }
}
