/*
 * Opens the touch driving screen and finishes the start screen, so it is not left in the back
 * stack behind the new screen.
 */
package com.car.activity;

import android.content.Intent;
import android.view.View;

class ToTouchClickListener implements View.OnClickListener{
    final CarActivity activity;
    ToTouchClickListener(CarActivity parent){
        this.activity=parent;
    }
    @Override
    public void onClick(View view){
//		切换界面
        Intent intent=new Intent(activity,TouchActivity.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
