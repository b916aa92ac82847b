/*
 * Reacts to broadcasts carrying an integer "state" extra: 0 stops playback through the activity's
 * toneTask and shows a dialog asking for the device to be plugged in, while 1 or 2 starts playback
 * again.
 */
package com.car.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceStateReceiver extends BroadcastReceiver {
    final TouchActivity activity;

    DeviceStateReceiver(TouchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("state")) {
            // The default of 0 is never used here because hasExtra has already been checked, and
            // state values other than 0, 1 or 2 do nothing.
            if (intent.getIntExtra("state", 0) == 0) {
                activity.toneTask.stopPlayback();

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                builder.setMessage("Please plug in iController");
                builder.setPositiveButton("OK", new DialogCancelListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
            } else if (intent.getIntExtra("state", 0) == 1
                    || intent.getIntExtra("state", 0) == 2)
                activity.toneTask.startPlayback();
        }
    }
}
