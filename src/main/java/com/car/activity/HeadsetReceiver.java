/*
 * Handles headset plug broadcasts for GravityActivity. State 0 pauses the tone track and asks the
 * user to plug the controller back in. States 1 and 2 resume playback. Intents without a "state"
 * extra, or with any other state, are ignored.
 */
package com.car.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver{
    final GravityActivity activity;
    HeadsetReceiver(GravityActivity parent){
        this.activity=parent;
    }
    @Override
    public void onReceive(Context context,Intent intent){
        if(intent.hasExtra("state")){
            if(intent.getIntExtra("state",0)==0){
                activity.toneTask.stopPlayback();
                AlertDialog.Builder alert=new AlertDialog.Builder(activity);
                alert.setMessage("Please plug in iController");
                alert.setPositiveButton("OK",new DismissDialogListener(this));
                alert.create().show();
            }else if(intent.getIntExtra("state",0)==1||intent.getIntExtra("state",0)==2){
                activity.toneTask.startPlayback();
            }
        }
    }
}
