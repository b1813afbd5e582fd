/*
 * Shows titled messages that can be closed only with their OK button, since the dialog is not
 * cancelable. One variant also finishes the calling screen when OK is pressed.
 */
package lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Modal message dialogs with an OK button.
 */
public class AlertMessage {
    private Context context;

    public AlertMessage(Context context) {
        this.context = context;
    }

    public void showCustomDialogAlert(String title, String message) {
        // A null listener still gives an OK button that simply dismisses the dialog.
        show(title, message, null);
    }

    /** The OK button also closes the screen that shows the dialog. */
    public void showCustomDialogAlertWithFinish(String title, String message) {
        // The context passed to the constructor must be an Activity here, because OK casts it to
        // one.
        show(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
    }

    private void show(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", onOk)
                .show();
    }
}
