/*
 * Measures frame rate on the GL thread and paces the game with it: each frame is counted until
 * fpsTimer finishes, the rate goes into a ten-slot ring, and every tenth sample the average is
 * published to MainActivity.counter. A high rate sets wasFast, so Game.tick runs every second
 * frame while Game.render runs each frame.
 */
package com.selnodex.gumbelmon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameRenderer implements GLSurfaceView.Renderer {
	public static Context context;
    private static int frameIndex = 0;
    private static float fpsEstimate = 0;
    public static int frameCounter = 0;
    /**
     * Ring of the last ten samples; frameIndex is shared by both branches below.
     */
    private static float[] frameTimes = new float[10];
    private static boolean wasFast = false;
    private static boolean toggle = false;
    
	public static CountdownTimer fpsTimer = new CountdownTimer();
    
    public FrameRenderer(Context parent){
    	context = parent;
    }
    
    /**
     * Restarts the timer used to calculate estimated FPS.
     */
    public static void resetFrameTimer(){
    	fpsTimer.start(100);
    	frameCounter = 0;
    }

	@Override
	public void onDrawFrame(GL10 ig) {
		// calculate FPS helper code
		++frameCounter;
        fpsTimer.updateElapsed();
        if(fpsTimer.isFinished()){
        	// Frames per elapsed second: 12 frames over 100,000,000 ns is 0.1 s, giving 120.
        	fpsEstimate = frameCounter * ( 1.0f / (fpsTimer.getElapsedNanos() / 1000.0f / 1000.0f / 1000.0f) );
        	
        	// Hysteresis: slow mode turns fast only above 85, fast mode stays down to 80, so a
        	// rate of 83 keeps whichever mode was active.
        	if((wasFast && fpsEstimate >= 80) || (!wasFast && fpsEstimate > 85)){
        		wasFast = true;
    			// A fast sample is half the rate, matching the halved tick rate; a rate within 116
    			// to 124 is recorded as exactly 60.
    			frameTimes[frameIndex] = (fpsEstimate < 116 || fpsEstimate > 124) ? fpsEstimate / 2.0f : 60;
        		++frameIndex;
        		if(frameIndex >= 10){
        			frameIndex = 0;
        			fpsEstimate = 0;
	        		for(int i = 0; i < 10; i++){
	        			fpsEstimate += frameTimes[i];
	        		}
	        		fpsEstimate /= 10.0f;
	        		if(fpsEstimate >= 58 && fpsEstimate <= 62){ // values near 60 count as exactly 60
	        			fpsEstimate = 60.0f;
	        		}
	        		MainActivity.counter = (int)Math.min(fpsEstimate, 99.0f);
        		}
        	}else{
        		wasFast = false;
        		toggle = false;
    			frameTimes[frameIndex] = (fpsEstimate >= 58 && fpsEstimate <= 62) ? 60 : fpsEstimate;
        		++frameIndex;
        		if(frameIndex >= 10){
        			frameIndex = 0;
        			fpsEstimate = 0;
	        		for(int i = 0; i < 10; i++){
	        			fpsEstimate += frameTimes[i];
	        		}
	        		fpsEstimate /= 10.0f;
	        		if(fpsEstimate >= 58 && fpsEstimate <= 62){ // values near 60 count as exactly 60
	        			fpsEstimate = 60.0f;
	        		}
	        		MainActivity.counter = (int)Math.min(fpsEstimate, 99.0f);
        		}
        	}
        	fpsTimer.start(100);
        	frameCounter = 0;
        }
        // Flips each frame while fast; the slow branch resets toggle to false, so ticks then run
        // every frame.
        if(wasFast){
        	if(toggle) {
        		toggle = false;
        	}
        	else{
        		toggle = true;
        	}
        }
        // skip the game tick every second frame if "wasFast" is set
		if(!toggle){ 
			Game.tick();
		}
		
		Game.render(0.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 ig, int width, int height) {
		Game.resize(width, height);
		
		((WindowManager)MainActivity.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
	}

	@Override
	public void onSurfaceCreated(GL10 ig, EGLConfig arg1) {
		Game.initialize(context);
	}

}
