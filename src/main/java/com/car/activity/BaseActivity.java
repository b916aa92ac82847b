/*
 * Shared base for the touch and tilt driving screens. It opens the "car_data" preferences, which
 * subclasses read for "speed_setting". Its click handlers toggle one of three function modes and
 * write that mode's code into the shared packet through CommandRegister.setFunction. They also go
 * home and open a speed dialog. A single modeActive flag makes the three modes exclusive: while
 * one is on, the other modes, home and settings do nothing until that mode is switched off again.
 */
package com.car.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.car.control.CommandRegister;

public class BaseActivity extends Activity{

    /**
     * Opened in onCreate; GravityActivity and TouchActivity read the stored speed from here, and
     * SpeedSeekListener writes through prefsEditor.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    private ImageButton turnButton,rotateButton,parkButton;

    /**
     * Package-private so SpeedSeekListener can update the dialog's number while the bar is
     * dragged.
     */
    TextView speedText;
    private boolean turnOn=false;
    private boolean rotateOn=false;
    private boolean parkOn=false;

    /**
     * True while any of turn, rotate or park is on; it blocks starting a second mode, leaving for
     * the home screen and opening the speed dialog.
     */
    private boolean modeActive=false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        prefs=getSharedPreferences("car_data",Activity.MODE_PRIVATE);
        prefsEditor=prefs.edit();
    }

    /**
     * Does nothing while a mode is active; otherwise it opens CarActivity with the menu animations
     * and finishes this screen.
     */
    public void toHome(View v){
        if(!modeActive){
            Intent intent=new Intent(BaseActivity.this,CarActivity.class);
            startActivityForResult(intent,0);
            overridePendingTransition(R.anim.menu_show,R.anim.menu_hide);
            finish();
        }
    }

    /**
     * Pressing while on always switches off and writes function 0; pressing while off only acts if
     * no other mode is on. Code 2 puts bits 1,0 into packet positions 16-17.
     */
    public void toTurn(View v){
        turnButton=(ImageButton)findViewById(R.id.turn_off);
        if(turnOn){
            turnButton.setBackgroundResource(R.drawable.icon_turn_off);
            turnOn=false;
            modeActive=false;
            CommandRegister.setFunction(0);
        }else{
            if(!modeActive){
                turnButton.setBackgroundResource(R.drawable.icon_turn_on);
                turnOn=true;
                modeActive=true;
                CommandRegister.setFunction(2);
            }
        }
    }

    /**
     * Same pattern as toTurn with function code 1, which sets packet bits 16-17 to 0,1.
     */
    public void toRotate(View v){
        rotateButton=(ImageButton)findViewById(R.id.rotate_off);
        if(rotateOn){
            rotateButton.setBackgroundResource(R.drawable.icon_rotate_off);
            rotateOn=false;
            modeActive=false;
            CommandRegister.setFunction(0);
        }else{
            if(!modeActive){
                rotateButton.setBackgroundResource(R.drawable.icon_rotate_on);
                rotateOn=true;
                modeActive=true;
                CommandRegister.setFunction(1);
            }
        }
    }

    /**
     * Same pattern again with function code 3, which sets packet bits 16-17 to 1,1.
     */
    public void toPark(View v){
        parkButton=(ImageButton)findViewById(R.id.park_off);
        if(parkOn){
            parkButton.setBackgroundResource(R.drawable.icon_park_off);
            parkOn=false;
            modeActive=false;
            CommandRegister.setFunction(0);
        }else{
            if(!modeActive){
                parkButton.setBackgroundResource(R.drawable.icon_park_on);
                parkOn=true;
                modeActive=true;
                CommandRegister.setFunction(3);
            }
        }
    }

    /**
     * The dialog is built in code: a number and a SeekBar both start at the stored speed, or 80 if
     * none is stored. The value is saved when a drag ends, and OK only closes the dialog.
     */
    public void toSetting(View v){
        if(!modeActive){
            AlertDialog.Builder sdialog=new AlertDialog.Builder(this);
            sdialog.setTitle("Set Speed");
            speedText=new TextView(this);
            speedText.setText(""+prefs.getInt("speed_setting",80));
            speedText.setGravity(Gravity.CENTER_HORIZONTAL);
            speedText.setTextSize(25f);
            SeekBar seekBar=new SeekBar(this);
            seekBar.setProgress(prefs.getInt("speed_setting",80));
            seekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
            LinearLayout layout=new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(speedText);
            layout.addView(seekBar);
            sdialog.setView(layout);
            sdialog.setPositiveButton("OK",new SpeedDialogListener(this));
            sdialog.create().show();
        }
    }
}
