/*
 * Opens the tilt driving screen and finishes the start screen, so it is not left in the back stack
 * behind the new screen.
 */
package com.car.activity;

import android.content.Intent;
import android.view.View;

class ToGravityClickListener implements View.OnClickListener{
    final CarActivity activity;
    ToGravityClickListener(CarActivity parent){
        this.activity=parent;
    }
    @Override
    public void onClick(View view){
//		切换界面
        Intent intent=new Intent(activity,GravityActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
