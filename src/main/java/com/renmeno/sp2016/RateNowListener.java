/*
 * Handles a click on a rating dialog's button: opens this app's store details page, stores an
 * opt-out flag through RateAppManager, then hides the dialog.
 */
package com.renmeno.sp2016;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateNowListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;

    RateNowListener(Context context, Dialog dialog) {

        this.context = context;
        this.dialog = dialog;
    }

    public void onClick(View v) {

        // If no app handles the market: link, startActivity throws and the opt-out and hide steps
        // are skipped.
        this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.context.getPackageName())));
        RateAppManager.setOptOut(this.context, true);
        dialog.hide();
    }
}
