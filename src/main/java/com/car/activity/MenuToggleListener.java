/*
 * Toggles GravityActivity's menu overlay with its show and hide animations, and pauses tilt
 * control while the menu is open. Showing the menu unregisters the orientation listener; hiding it
 * registers the listener again at the game rate. Packet values set before the menu opened stay as
 * they were while the sensor is off.
 */
package com.car.activity;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class MenuToggleListener implements View.OnClickListener {
    final GravityActivity activity;
    MenuToggleListener(GravityActivity parent){
        this.activity=parent;
    }
    @Override
    public void onClick(View view){
        if(activity.menuVisible)
        {
            // The hide animation is attached before the view turns invisible, so it still plays on
            // the way out.
            Animation animation= AnimationUtils.loadAnimation(activity,R.anim.menu_hide);
            activity.menuView.setAnimation(animation);
            activity.menuView.setVisibility(View.INVISIBLE);
            activity.menuVisible=false;
            activity.sensorManager.registerListener(activity,activity.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_GAME);
        }
        else
        {
            activity.menuView.setVisibility(View.VISIBLE);
            activity.menuVisible=true;
            Animation animation= AnimationUtils.loadAnimation(activity,R.anim.menu_show);
            activity.menuView.setAnimation(animation);
            activity.sensorManager.unregisterListener(activity);
        }
    }
}
