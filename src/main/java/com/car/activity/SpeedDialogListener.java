/*
 * OK handler for the speed dialog; it only cancels, since SpeedSeekListener has already stored the
 * value when the drag ended.
 */
package com.car.activity;

import android.content.DialogInterface;

class SpeedDialogListener implements DialogInterface.OnClickListener{
    final BaseActivity activity;
    SpeedDialogListener(BaseActivity parent){
        this.activity=parent;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
        dialog.cancel();
    }
}
