/*
 * Hosts the game as a cocos2d-x activity. It loads the native game library when the class loads,
 * builds the GL surface, and forwards each lifecycle step to the SDKManager singleton, which it
 * attaches in onCreate. A full wake lock is held from onResume to onPause so the screen stays on
 * while the game is in front.
 */
package com.fenlaria.shodown;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.fenlaria.shodown.sdkmanager.SDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

//program entry point
public class Shodown extends Cocos2dxActivity {
	PowerManager powerManager = null;  
	PowerManager.WakeLock wakeLock = null;  

	static {
		Log.d("cocos2d-x debug info", "System.loadLibrary");
		System.loadLibrary("game");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  
		
		SDKManager.getInstance().attach(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6, blue 5, no alpha, 16-bit depth and 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	//当ACTIVITY开始
	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.getInstance().start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();//保持唤醒
		SDKManager.getInstance().resume();
	}
	
	@Override
	protected void onPause() {
		// Each release pairs with the acquire in onResume, so the lock is held only while the
		// activity is resumed.
		wakeLock.release();//释放唤醒锁
		SDKManager.getInstance().pause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		SDKManager.getInstance().stop();
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.getInstance().restart();
	}
	
	@Override
	protected void onDestroy() {
		SDKManager.getInstance().destroy();
		super.onDestroy();
	}
}
