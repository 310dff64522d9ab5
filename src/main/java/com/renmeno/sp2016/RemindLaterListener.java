package com.renmeno.sp2016;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class RemindLaterListener implements View.OnClickListener {

    private final Context context;
    private final Dialog dialog;

    RemindLaterListener(Context context, Dialog dialog) {

        this.context = context;
        this.dialog = dialog;
    }

    public void onClick(View v) {

        // Restart the launch count and suppress further prompts for this session only.
        RateAppManager.resetRateState(this.context);
        RateAppManager.optedOut = true;
        dialog.hide();
    }
}
