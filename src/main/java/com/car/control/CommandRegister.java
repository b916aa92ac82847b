/*
 * Holds the 25-bit command frame shared, as static state, by the activities and ToneTask. The
 * setters write separate fields: bit 0 is motor direction, bits 1-7 speed, bits 10-15 steering
 * sign and magnitude, and bits 16-17 the function code. Bits 8 and 9 are not written by any setter
 * shown, so they stay 0. buildPacket adds a 4-bit check code in bits 20-23 and a final 1 in bit
 * 24, then returns a copy.
 */
package com.car.control;

public class CommandRegister {
	
    
    /**
     * Each entry is 0 or 1, most significant bit first within each field; ToneTask sends index 0
     * first.
     */
    private static int[] packet = new int[25];
    
    public static void setSteering(int steering){
    	
// 生成转向控制脉冲(1位方向+5位数值)
    	if(steering == 0){
    		
    		packet[10] = 0;
    		packet[11] = 0;
    		packet[12] = 0;
    		packet[13] = 0;
    		packet[14] = 0;
    		packet[15] = 0;
    		
    	}else if(steering > 0){
    		
    		// Sign 1 plus the low 5 magnitude bits; for example 9 gives 1,0,1,0,0,1 in positions
    		// 10-15. Callers cap the value at 31.
    		packet[10] = 1;
    		packet[11] = (steering >> 4) & 1;
    		packet[12] = (steering >> 3) & 1;
    		packet[13] = (steering >> 2) & 1;
    		packet[14] = (steering >> 1) & 1;
    		packet[15] = (steering >> 0) & 1;
    		
    	}else if(steering < 0){
    		// Negative values send sign 0 and the absolute value, so -9 gives 0,0,1,0,0,1; zero
    		// gives all six bits 0.
    		steering = 0 - steering;
    		
    		packet[10] = 0;
    		packet[11] = (steering >> 4) & 1;
    		packet[12] = (steering >> 3) & 1;
    		packet[13] = (steering >> 2) & 1;
    		packet[14] = (steering >> 1) & 1;
    		packet[15] = (steering >> 0) & 1;
    	}

    }

    /**
     * direction goes into bit 0 unmasked, so it must be 0 or 1. speed keeps its low 7 bits (0-127).
     */
    public static void setMotorCommand(int direction, int speed){
    	
// 组成电机控制脉冲部分(1位方向+7位速度)
    	packet[0] = direction;
    	// For example speed 100 (binary 1100100) gives 1,1,0,0,1,0,0 in positions 1-7.
    	packet[1] = (speed >> 6) & 1;
    	packet[2] = (speed >> 5) & 1;
    	packet[3] = (speed >> 4) & 1;
    	packet[4] = (speed >> 3) & 1;
    	packet[5] = (speed >> 2) & 1;
    	packet[6] = (speed >> 1) & 1;
    	packet[7] = (speed >> 0) & 1;
    	
    }
    
    public static int[] buildPacket(){

    	// Reads bits 0-19 as five 4-bit nibbles, sums them and negates the total; masking with 15
    	// makes all five nibbles plus the check code add up to a multiple of 16. For example a sum
    	// of 18 gives -18&15=14, and 18+14=32.
    	double num = -(packet[0] * Math.pow(2, 3) + packet[1] * Math.pow(2, 2)+
        		packet[2] * Math.pow(2, 1) + packet[3] * Math.pow(2, 0))
                - (packet[4] * Math.pow(2, 3) + packet[5] * Math.pow(2, 2)+
                		packet[6] * Math.pow(2, 1) + packet[7] * Math.pow(2, 0))
                - (packet[8] * Math.pow(2, 3) + packet[9] * Math.pow(2, 2)+
                		packet[10] * Math.pow(2, 1) + packet[11] * Math.pow(2, 0))
                - (packet[12] * Math.pow(2, 3) + packet[13] * Math.pow(2, 2)+
                		packet[14] * Math.pow(2, 1) + packet[15] * Math.pow(2, 0))
                - (packet[16] * Math.pow(2, 3) + packet[17] * Math.pow(2, 2)+
                		packet[18] * Math.pow(2, 1) + packet[19] * Math.pow(2, 0));
    	
//计算校验码
    	int checkCode = ((int)num) & 15;
    	
//在脉冲组的最后组合4位校验码
        packet[20] = (checkCode >> 3) & 1;
        packet[21] = (checkCode >> 2) & 1;
        packet[22] = (checkCode >> 1) & 1;
        packet[23] = (checkCode >> 0) & 1;
        
//最后一位固定为1
        packet[24] = 1;
        
        // Returns a copy, so that the frame being sent keeps the bits its check code was made from.
        return packet.clone();
    }
    
    /**
     * Also zeroes the final bit 24; buildPacket sets it back to 1 on its next call.
     */
    public static void clearPacket(){
    	for(int i = 0; i < packet.length; i++){
    		packet[i] = 0;
    	}
    }

// 生成功能控制脉冲的函数
	public static void setFunction(int function){
		
		// Keeps only the low two bits, matching codes 0 to 3 from BaseActivity.
		packet[16] = (function >> 1) & 1;
    	packet[17] = (function >> 0) & 1;
    	
	}

}
