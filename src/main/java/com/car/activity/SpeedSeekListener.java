/*
 * Copies the SeekBar position into the dialog's text while it moves. When the user lets go it
 * stores the value as "speed_setting" with a synchronous commit. The default SeekBar range is 0 to
 * 100.
 */
package com.car.activity;

import android.widget.SeekBar;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener{
    final BaseActivity activity;
    SpeedSeekListener(BaseActivity parent){
        this.activity=parent;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser){
        activity.speedText.setText(""+seekBar.getProgress());
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar){}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar){
        activity.prefsEditor.putInt("speed_setting",seekBar.getProgress());
        activity.prefsEditor.commit();
    }
}
