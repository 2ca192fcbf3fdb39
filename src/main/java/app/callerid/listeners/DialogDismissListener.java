/*
 * Button-click listener for an alert dialog owned by the back activity: a click with any button
 * index dismisses the dialog given to the constructor, not the DialogInterface passed to onClick.
 */
package app.callerid.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import photo.music.video.move.photo.maker.callerid.activities.Caller_Activity_Back;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final Caller_Activity_Back activity;
    public final AlertDialog dialog;

    public DialogDismissListener(Caller_Activity_Back back, AlertDialog alertDialog) {
        this.activity = back;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
