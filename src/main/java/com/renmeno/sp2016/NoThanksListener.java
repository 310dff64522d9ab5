/*
 * Click handler for the rate dialog's decline button. It saves a lasting opt-out through
 * RateAppManager, which keeps isRateDue false from then on, then hides the dialog.
 */
package com.renmeno.sp2016;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class NoThanksListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;

    NoThanksListener(Context context, Dialog dialog) {

        this.context = context;
        this.dialog = dialog;
    }

    public void onClick(View v) {

        RateAppManager.setOptOut(this.context, true);
        dialog.hide();
    }
}
