/*
 * Builds a random translucent color with alpha 60 and each channel below a random bound between
 * 100 and 200.
 */
package cn.fj.ty.daixe.utils;

import android.graphics.Color;

import java.util.Random;

/**
 * Color Helper
 */
public class ColorUtil {	
	public static int randomColor(){
		Random rand = new Random();
		 int alpha=60,min=100,max=200;
		 // nextInt(200)%101 gives 0 to 100, so gauge is 100 to 200; a draw of 150 gives 49+100=149
		 // and channels from 0 to 148.
		 int gauge=rand.nextInt(max)%(max-min+1)+min;
		 int r =rand.nextInt(gauge);
		 int g=rand.nextInt(gauge);
		 int b=rand.nextInt(gauge);
		 return Color.argb(alpha, r, g, b);
	}
}
