/*
 * Closes the unplug dialog when its OK button is pressed, by cancelling the dialog passed to
 * onClick.
 */
package com.car.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final DeviceStateReceiver receiver;

    DialogCancelListener(DeviceStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
