/*
 * Touch driving screen with a SteeringWheel and a GearLever, both driven by multi-touch in
 * onTouchEvent. The lever position picks a motor command through updateGear, and the D, N, R and P
 * indicator images follow it. As on the tilt screen, onStart launches a ToneTask that keeps
 * encoding the shared CommandRegister packet as audio and registers a headset-plug receiver;
 * onStop reverses both and clears the packet. Hit rectangles for the two views are computed on the
 * first touch and cached. gearPointer and wheelPointer remember which pointer index claimed each
 * control.
 */
package com.car.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.car.control.CommandRegister;
import com.car.control.ToneTask;
import com.car.view.GearLever;
import com.car.view.SteeringWheel;

public class TouchActivity extends BaseActivity{

    private SteeringWheel wheel;
    private GearLever gearLever;
    private RelativeLayout layout;
    View menuView;
    private ImageButton menuButton;

    /**
     * Filled lazily on the first touch, because views have no laid-out bounds yet during onCreate.
     */
    private Rect wheelRect=new Rect();
    private Rect gearRect=new Rect();

    boolean menuVisible=false;
    private final BroadcastReceiver headsetReceiver=new DeviceStateReceiver(this);

    private ImageView dIndicator;
    private ImageView pIndicator;
    private ImageView rIndicator;
    private ImageView nIndicator;

    public ToneTask toneTask;

    private boolean rectsReady=false;
    /**
     * -1 means no pointer has claimed the control yet; the MOVE branch only fills them while they
     * are -1.
     */
    int gearPointer=-1;
    int wheelPointer=-1;

// 档位发送脉冲的代码块
    public void updateGear(int y){

        // y is measured from the lever's top, with h the lever height. y≤h/3.5 gives D (direction
        // 0 at stored speed), then N below h/2, R above h-h/3.5, and P between. For h=350: D up to
        // 100, N to 174, P from 175 to 250, R above 250.
        if(y<=gearLever.getHeight()/3.5){

            CommandRegister.setMotorCommand(0, prefs.getInt("speed_setting",100));

            dIndicator.setBackgroundResource(R.drawable.d_on);
            pIndicator.setBackgroundResource(R.drawable.p_off);
            rIndicator.setBackgroundResource(R.drawable.r_off);
            nIndicator.setBackgroundResource(R.drawable.n_off);
        }else if(y>gearLever.getHeight()/3.5&&y<gearLever.getHeight()/2){
            CommandRegister.setMotorCommand(1, 0);

            dIndicator.setBackgroundResource(R.drawable.d_off);
            pIndicator.setBackgroundResource(R.drawable.p_off);
            rIndicator.setBackgroundResource(R.drawable.r_off);
            nIndicator.setBackgroundResource(R.drawable.n_on);
        }else if(y>gearLever.getHeight()-gearLever.getHeight()/3.5){
            CommandRegister.setMotorCommand(1, prefs.getInt("speed_setting",100));

            dIndicator.setBackgroundResource(R.drawable.d_off);
            pIndicator.setBackgroundResource(R.drawable.p_off);
            rIndicator.setBackgroundResource(R.drawable.r_on);
            nIndicator.setBackgroundResource(R.drawable.n_off);
        }else{

            CommandRegister.setMotorCommand(1, 0);

            dIndicator.setBackgroundResource(R.drawable.d_off);
            pIndicator.setBackgroundResource(R.drawable.p_on);
            rIndicator.setBackgroundResource(R.drawable.r_off);
            nIndicator.setBackgroundResource(R.drawable.n_off);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.touch);
        layout=(RelativeLayout)findViewById(R.id.touch_layout);
        wheel=(SteeringWheel)findViewById(R.id.steeringWheel);
        gearLever=(GearLever)findViewById(R.id.gearLever);
        LayoutInflater mLayoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView=mLayoutInflater.inflate(R.layout.menu,null);
        menuView.setVisibility(View.INVISIBLE);
        layout.addView(menuView);
        dIndicator=(ImageView)findViewById(R.id.d_off);
        pIndicator=(ImageView)findViewById(R.id.p_off);
        rIndicator=(ImageView)findViewById(R.id.r_off);
        nIndicator=(ImageView)findViewById(R.id.n_off);
        menuButton=(ImageButton)findViewById(R.id.menu_btn);

        menuButton.bringToFront();
        menuButton.setOnClickListener(new TouchMenuToggleListener(this));

        // Raises the music stream to its maximum, as the tone signal plays on it.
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

        // A new task on each start, because an AsyncTask runs only once; running is set first so
        // the loop does not end immediately.
        toneTask=new ToneTask();
        toneTask.running=true;
        toneTask.execute();

//需要动态注册广播接收器清单,不然不启动接收器类当然不能工作
//第一个参数是接收器实例对象；第二个参数为注册过滤器，实现让接收器只注册希望捕获的广播
//这样系统的广播都会传递到注册的广播接收器的onReceive(Context,Intent)方法里
        registerReceiver(headsetReceiver,new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Stops the tone loop and triggers the task's onCancelled, which releases the track, then
     * zeroes the packet and removes the receiver registered in onStart.
     */
    @Override
    public void onStop(){
        super.onStop();
        toneTask.running=false;
        toneTask.cancel(true);
        CommandRegister.clearPacket();
//注销一个动态注册的广播接收器对象
        unregisterReceiver(headsetReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

// Caching a rect that describes the bounds of the wheel and the gear.
        if(!rectsReady){

            //We need to know where the wheel is on the screen,
            // so we can tell whether the user is touching it
            //or not.  Make a rect...
            wheel.getHitRect(wheelRect);

            //And one for gearLever
            gearLever.getHitRect(gearRect);
            // Widens the lever's hit area by 100 pixels on each side so touches near the narrow
            // lever still count.
            gearRect.left-=100;
            gearRect.right+=100;
            rectsReady=true;
        }

        // getActionIndex identifies the finger for DOWN and UP events of extra pointers; MOVE
        // events instead loop over every pointer below.
        int action=event.getActionMasked();
        int pointerIndex=event.getActionIndex();
        int i,pointerCount;
        switch(action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:{
                // One touch can fall in both rectangles; the lever gets a y relative to its own
                // top, and the wheel gets a point relative to its top-left corner.
                if(gearRect.contains((int)event.getX(pointerIndex),(int)event.getY(pointerIndex))){
                    int gearY=(int)event.getY(pointerIndex)-gearRect.top;
                    gearLever.setBallY(gearY);
                    updateGear(gearY);
                    gearPointer=pointerIndex;
                }
                if(wheelRect.contains((int)event.getX(pointerIndex),(int)event.getY(pointerIndex))){
                    wheel.setTouchPoint(event.getX(pointerIndex)-wheelRect.left,event.getY(pointerIndex)-wheelRect.top);
                    wheelPointer=pointerIndex;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:{
                // Release is judged by x, not by pointer: a release in the left third (width/6*2,
                // so 1200 gives 400) snaps the lever back. updateGear(h/2+1) selects P, for
                // example 176 when h=350. Any release further right resets the wheel.
                if(layout.getWidth()/6*2>event.getX(pointerIndex)){
                    gearLever.setBallY(gearLever.getHeight()/4*3-gearLever.getBitmap().getHeight()/2+10);
                    updateGear(gearLever.getHeight()/2+1);
                }
                if(layout.getWidth()/6*2<=event.getX(pointerIndex)){
                    wheel.reset();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                pointerCount=event.getPointerCount();
                // Every pointer is checked against both controls; if the pointer that claimed a
                // control moves out of its rectangle, the lever snaps back to P or the wheel
                // resets.
                for(i=0;i<pointerCount;i++){
                    if(gearRect.contains((int)event.getX(i),(int)event.getY(i))){
                        int gearY=(int)event.getY(i)-gearRect.top;
                        gearLever.setBallY(gearY);
                        updateGear(gearY);
                        if(gearPointer==-1){
                            gearPointer=i;
                        }
                    }else{
                        if(gearPointer==i){
                            gearLever.setBallY(gearLever.getHeight()/4*3-gearLever.getBitmap().getHeight()/2+10);
							updateGear(gearLever.getHeight()/2+1);
                        }
                    }
                    if(wheelRect.contains((int)event.getX(i),(int)event.getY(i))){
                        wheel.rotate(event.getX(i)-wheelRect.left,event.getY(i)-wheelRect.top);
                        if(wheelPointer==-1){
                            wheelPointer=i;
                        }

                    }else{
                        if(wheelPointer==i){
                            wheel.reset();
                        }
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
}
