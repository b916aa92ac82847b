/*
 * OK handler for the headset alert; it only cancels the dialog, and the stored receiver is never
 * read.
 */
package com.car.activity;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener{
    final HeadsetReceiver receiver;
    DismissDialogListener(HeadsetReceiver parent){
        this.receiver=parent;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
        dialog.cancel();
    }

}
