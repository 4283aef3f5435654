package com.dranenex.banlayan.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dranenex.banlayan.R;

/**
 * Asks the user to rate the app with five stars. Rating opens the app's store page; later only
 * closes the dialog.
 */
public class GiveUsFiveStart extends AlertDialog {

    public GiveUsFiveStart(final Context context) {
        super(context);
        setMessage(context.getString(R.string.rate_us));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.later), (OnClickListener) null);
    }
}
