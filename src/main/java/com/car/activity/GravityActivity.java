/*
 * Tilt driving screen. Orientation sensor readings set steering from values[1] and drive from
 * values[2] in the shared CommandRegister packet, and eight arrow images light up to show the
 * direction. From onStart to onStop a ToneTask keeps encoding that packet as audio, and a
 * headset-plug receiver pauses or resumes it. Sensor listening starts in onResume and is also
 * switched off and on by MenuToggleListener while the menu overlay is open. onStop clears the
 * packet and tears down the sensor, task and receiver.
 */
package com.car.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.car.control.CommandRegister;
import com.car.control.ToneTask;

public class GravityActivity extends BaseActivity implements SensorEventListener{

    /**
     * Package-private, with menuVisible and sensorManager, so MenuToggleListener can show or hide
     * the overlay and pause the sensor.
     */
    View menuView;

    private RelativeLayout layout;

    private ImageButton menuButton;

    //定义全局变量
    private ImageView leftArrow,rightArrow,topArrow,bottomArrow,leftTopArrow,rightTopArrow,rightBottomArrow,leftBottomArrow;

    boolean menuVisible=false;

    /**
     * Public so HeadsetReceiver can pause or resume the audio; replaced by a new task on every
     * onStart.
     */
    public ToneTask toneTask;

    SensorManager sensorManager;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    private final BroadcastReceiver headsetReceiver=new HeadsetReceiver(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gravity);

        // The menu is inflated, hidden and added on top of the gravity layout; the menu button is
        // then raised above it so it stays clickable.
        layout=(RelativeLayout)findViewById(R.id.gravity_layout);
        LayoutInflater mLayoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView=mLayoutInflater.inflate(R.layout.menu, null);
        menuView.setVisibility(View.INVISIBLE);
        layout.addView(menuView);

        menuButton=(ImageButton)findViewById(R.id.menu_btn);
        menuButton.bringToFront();//bringToFront()方法经常会使用到，用来调整组件的层级，也就是z_order次序
        menuButton.setOnClickListener(new MenuToggleListener(this));

        sensorManager=(SensorManager)this.getSystemService(SENSOR_SERVICE);

        leftArrow=(ImageView)findViewById(R.id.arrows_left_img);
        rightArrow=(ImageView)findViewById(R.id.arrows_right_img);
        topArrow=(ImageView)findViewById(R.id.arrows_top_img);
        bottomArrow=(ImageView)findViewById(R.id.arrows_bottom_img);
        leftTopArrow=(ImageView)findViewById(R.id.arrows_left_and_top_img);
        rightTopArrow=(ImageView)findViewById(R.id.arrows_right_and_top_img);
        rightBottomArrow=(ImageView)findViewById(R.id.arrows_right_and_bottom_img);
        leftBottomArrow=(ImageView)findViewById(R.id.arrows_left_and_bottom_img);

        // Raises the music stream to its maximum, showing the system volume bar, since ToneTask
        // plays the control signal on that stream.
        AudioManager audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(maxVolume>curVolume){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume,AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();

        // A fresh task each time because an AsyncTask can be executed only once; running must be
        // true before execute or the loop exits at once.
        toneTask=new ToneTask();
        toneTask.running=true;
        toneTask.execute();

        //广播接收者
        registerReceiver(headsetReceiver,new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onResume(){
        super.onResume();

        // With the orientation sensor, values[1] and values[2] are tilt angles in degrees; the
        // game rate gives frequent updates.
        Sensor orientationSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this,orientationSensor,SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor,int accuracy){}

    @Override
    public void onSensorChanged(SensorEvent event){

        // Each axis has a dead zone from -5 to 5 degrees; inside it the matching command is zeroed
        // and its arrows go back to their plain images.
        float[] values=event.values;
        int i;

        if(values[1]>5){
            // The dead zone is ±5 degrees. E.g. values[1]=10 gives i=9 and setSteering(-9). The cap
            // of 31 is the 5-bit limit.
            i=(int)((values[1]-4)*1.5);
            i=(i>31?31:i);
            CommandRegister.setSteering(0-i);
            leftArrow.setBackgroundResource(R.drawable.arrows_green);
        }else{
            leftArrow.setBackgroundResource(R.drawable.arrows);
        }

        if(values[1]<-5){
            // Mirror case: values[1]=-10 gives i=-9 and setSteering(9).
            i=(int)((values[1]+4)*1.5);
            i=(i<-31?-31:i);
            CommandRegister.setSteering(0-i);
            rightArrow.setBackgroundResource(R.drawable.arrows180_green);
        }else{
            rightArrow.setBackgroundResource(R.drawable.arrows180);
        }

        // Needed because neither branch above writes steering inside the dead zone, so without it
        // the last non-zero steering would stay in the packet.
        if(values[1]<=5&&values[1]>=-5){
            CommandRegister.setSteering(0);
        }

        // Tilt past 5 degrees drives with direction 1 and past -5 with direction 0, both at the
        // stored speed or 100 if none is stored; 100 fits the 7 speed bits.
        if(values[2]>5){
            CommandRegister.setMotorCommand(1,prefs.getInt("speed_setting",100));
            bottomArrow.setBackgroundResource(R.drawable.arrows270_green);
        }else{
            bottomArrow.setBackgroundResource(R.drawable.arrows270);
        }

        if(values[2]<-5){
            CommandRegister.setMotorCommand(0,prefs.getInt("speed_setting",100));
            topArrow.setBackgroundResource(R.drawable.arrows90_green);
        }else{
            topArrow.setBackgroundResource(R.drawable.arrows90);
        }

        // In the dead zone the motor bits become direction 0 with speed 0.
        if(values[2]<=5&&values[2]>=-5){
            CommandRegister.setMotorCommand(0,0);
        }


        // Diagonal arrows light only when both axes are out of their dead zones, for example
        // values[1]=10 and values[2]=-10 lights the left-top arrow.
        if(values[1]>5&&values[2]<-5){
            leftTopArrow.setBackgroundResource(R.drawable.arrows45_green);
        }else{
            leftTopArrow.setBackgroundResource(R.drawable.arrows45);
        }

        if(values[1]<-5&&values[2]<-5){
            rightTopArrow.setBackgroundResource(R.drawable.arrows135_green);
        }else{
            rightTopArrow.setBackgroundResource(R.drawable.arrows135);
        }

        if(values[1]<-5&&values[2]>5){
            rightBottomArrow.setBackgroundResource(R.drawable.arrows225_green);
        }else{
            rightBottomArrow.setBackgroundResource(R.drawable.arrows225);
        }

        if(values[1]>5&&values[2]>5){
            leftBottomArrow.setBackgroundResource(R.drawable.arrows315_green);

        }else{
            leftBottomArrow.setBackgroundResource(R.drawable.arrows315);
        }

    }

    @Override
    protected void onStop(){
        super.onStop();
        CommandRegister.clearPacket();
        sensorManager.unregisterListener(this);
        toneTask.running=false;
        toneTask.cancel(true);
        unregisterReceiver(headsetReceiver);

    }
 
}
