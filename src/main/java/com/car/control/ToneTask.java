/*
 * Background task that turns CommandRegister's frame into a continuous audio signal: 44.1 kHz,
 * mono, 16-bit, written 512 samples at a time. Each bit period is one full 2π phase cycle of the
 * current tone. Periods 0-9 are silent, 10-11 are a lead-in that switches from 625 to 1250 Hz
 * halfway through, and 12-36 carry the 25 frame bits, with 0 sent at 1250 Hz and 1 at 625 Hz. The
 * count then wraps to 0. A new frame is taken from buildPacket at period 1 of each cycle.
 * onPreExecute creates and starts the track, startPlayback and stopPlayback resume and pause it,
 * and cancellation releases it.
 */
package com.car.control;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;

public class ToneTask extends AsyncTask<Void, Void, Void> {

    /**
     * Created and started in onPreExecute on the UI thread, then written from doInBackground's
     * background thread.
     */
    private AudioTrack track;
    private int amplitude=1;
    private int lowFrequency=625;
    private int highFrequency=1250;

    private int frequency;				//当前频率
    private int bitIndex;				//比特串的序号
    private int currentBit;				//当前发送的比特0或1
   
	private static double phaseIncrement=0.0890474108160372200288;	//相位增量
	private static int BUFFER_SIZE = 512;
	private static short[]buffer = new short[BUFFER_SIZE];			//音频数据缓冲区
	private double phase;	//相位
	/**
	 * Loop condition for doInBackground; it must be true before execute and is set false in the
	 * activities' onStop.
	 */
	public boolean running=false;
	
	/**
	 * The copy being sent, so changes made to the packet mid-frame do not change bits that are
	 * already in transit.
	 */
	public int[] frame;
	
// 生成播放音频数据的thread	
	@Override
	protected Void doInBackground(Void...params){
                 	
		while(running){
	
//重新准备缓冲区，写入音频数据前先把整个缓冲区清零
            int index=0;
            for(short sample:buffer){
                buffer[index]=0;
                index++;
            }

//每个samples对应着一个生成的音频波形顶点
			for(int j=0;j<BUFFER_SIZE;j++){	
				
// 相位未超过一个周期
				if(phase<=(2*Math.PI)){
					
					// Silent periods still keep the tone's timing, so the lead-in starts after a
					// fixed number of cycles; amplitude 0 makes every sample zero.
					if(bitIndex<10){			//前10个周期静音
						// 前半周期低频,后半周期高频
						frequency=(phase<Math.PI)?lowFrequency:highFrequency;
						amplitude=0;

					}else if(bitIndex>=10&&bitIndex<12){		//引导码
						// 前半周期低频,后半周期高频
						frequency=(phase<Math.PI)?lowFrequency:highFrequency;
						amplitude=1;

					}else if(bitIndex>=12&&bitIndex<37){		//data:25 bits
						
						// 比特0用高频,比特1用低频
						frequency=(currentBit==0)?highFrequency:lowFrequency;
						amplitude=1;
					}
// 相位超过一个周期时相位恢复,比特串序号累加，取出比特串中比特
// 当比特串发送完成时序号等归零
				}else if(phase>2*Math.PI){
					// A finished cycle ends one bit period; subtracting 2π keeps the overshoot, so
					// the next period starts on time.
					bitIndex++;							//下一个比特
					phase-=2*Math.PI;
					
					// The frame is fetched during silence, so data bits never change partway
					// through a transmission.
					if(bitIndex==1){
						frame = CommandRegister.buildPacket();
					}else if(bitIndex>=12&&bitIndex<37){
					
						// bitIndex 12 sends frame[0] and 36 sends frame[24], the trailing 1.
						currentBit=frame[bitIndex-12]&1;
					}else if(bitIndex>=37){
						bitIndex=0;
						phase=0;
						amplitude=0;
					}
				}
				
				// At 625 Hz one cycle, or one bit, lasts about 70.6 samples; at 1250 Hz about
				// 35.3.
				phaseIncrement=(2*Math.PI)*frequency/44100;
				phase+=phaseIncrement;				
				short sin=(short)(Short.MAX_VALUE*Math.sin(phase));
				// Only positive half-cycles produce output, at Short.MAX_VALUE times amplitude.
				if(sin>0){
					// With amplitude 1 a sample is 32767, otherwise 0, giving a square pulse in
					// each positive half-cycle.
					buffer[j]=(short)(Short.MAX_VALUE*amplitude);
				}else{
					buffer[j]=0;
				}
				
			}

			//把缓冲区的音频数据写进AudioTrack，然后播放出来
			track.write(buffer, 0, BUFFER_SIZE);
		}
		return null;

	}
	
	/**
	 * Called by the headset receivers on the UI thread when a plug is detected.
	 */
	public void startPlayback(){
		track.play();
	}
	
	public void stopPlayback(){
		track.pause();
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
		track.flush();
		track.release();
		
		CommandRegister.clearPacket();
	}

    @Override
    protected void onPreExecute(){
    	
        int x=0;
        String product = Build.PRODUCT;		//正在使用的手机产品
        String brand = Build.BRAND;					//品牌

        if(product.equals("GT-I9103") || product.equals("HTC-G10") || product.equals("htc_saga")||brand.equals("MOTO")||product.equals("GT-I9003")||product.equals("GT-I9008")||product.equals("GT-S5830")){
            x=1;
        }
        
        // The smallest buffer the platform accepts for this format becomes the track's internal
        // buffer size.
        int buffsize=AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
		//创建AudioTrack对象
        track=new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                buffsize,
                AudioTrack.MODE_STREAM);
        // Started here so the first buffers written by doInBackground play at once; after this
        // only pause and play change it.
        track.play();									//只有一开始的时候play 
        
    }

}
