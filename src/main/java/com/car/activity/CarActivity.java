/*
 * Start screen: it loads the main layout and hooks its two buttons to listeners that open either
 * the touch or the tilt driving screen and close this one.
 */
package com.car.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

public class CarActivity extends Activity {

	private ImageButton touchButton;
	private ImageButton gravityButton;
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        touchButton=(ImageButton)findViewById(R.id.touch_btn);
        touchButton.setOnClickListener(new ToTouchClickListener(this));
        
        gravityButton=(ImageButton)findViewById(R.id.gravity_btn);
        gravityButton.setOnClickListener(new ToGravityClickListener(this));

    }

}
