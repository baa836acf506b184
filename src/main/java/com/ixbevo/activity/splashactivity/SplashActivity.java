/*
 * Shows a full-screen splash image picked by screen orientation, then after three seconds launches
 * the activity whose class name the application's "original" meta-data holds, and closes itself.
 * onCreate builds the view tree and schedules a Timer task. That task calls startOriginalActivity,
 * which gets the component from getOriginalActivity. onDestroy cancels the timer so a pending task
 * cannot fire after the activity is destroyed.
 */
package com.ixbevo.activity.splashactivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 
	    relativeLayout = new RelativeLayout(this);
	    relativeLayout.setBackgroundColor(Color.WHITE);
	    
	    imageView = new ImageView(this);
	    imageView.setScaleType(ScaleType.CENTER_CROP);
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	isLandscape = true;
	    else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			isLandscape = false;
	    else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED){
	    	// Only reached when the orientation is undefined, so the image is sized from the raw
	    	// display size.
	    	Display display = getWindowManager().getDefaultDisplay();
	    	int width = display.getWidth();
	    	int height = display.getHeight();
	    	if(width > height){
	    		// Keeps a 3:2 frame at full height: an 800x600 display gives width 600*1920/1280 =
	    		// 900, and a portrait 600x1000 one gives 1000*1280/1920 = 666.
	    		width = height * 1920 / 1280;
	    		isLandscape = true;
	    	}
	    	else {
	    		width = height * 1280 / 1920;
	    		isLandscape = false;
	    	}
	    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			imageView.setLayoutParams(params);
	    } 
	    
	    // The stream is closed automatically; if the asset is missing, the image stays empty but
	    // the timer is still scheduled.
	    try (InputStream in = getAssets().open(isLandscape ? "launch_l.png" : "launch_p.png")) {
			Bitmap bmp = BitmapFactory.decodeStream(in);
			imageView.setImageBitmap(bmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	    imageView.setId(1000);
	    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativeLayout.addView(imageView, params);
		ViewGroup.LayoutParams relayoutparams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
		this.setContentView(relativeLayout,relayoutparams);
		
		/**
		 * make it a splash activity
		 */
	    TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				startOriginalActivity();
				SplashActivity.this.finish();
			}
		};
		
		timer = new Timer();
		// The task runs once, 3000 ms later, on the Timer's own thread.
		timer.schedule(task, 3000);//3s后执行关闭
	}

	@Override
	protected void onDestroy() {
		// Stops the three-second task if the activity is destroyed first, for example when the
		// user leaves early.
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * @return 返回原activity的Component对象
	 */
	private ComponentName getOriginalActivity() {
		ComponentName cn = null;
		
		try {
			// A missing meta-data bundle or key ends as a NullPointerException, which the catch
			// below turns into a null result.
			String cls = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA).applicationInfo.metaData
						.getString("original");
			// A leading dot means the name is relative to the package: ".Main" becomes the package
			// name followed by ".Main".
			if (cls.startsWith(".")) {
				cls = getPackageName() + cls;
			}
			
			cn = new ComponentName(getPackageName(), cls);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return cn;
	}
	
	/**
	 * 启动原activity
	 */
	private void startOriginalActivity() {
		ComponentName cn = getOriginalActivity();
		// A null component makes the timer task throw instead of launching anything.
		if (cn == null) {
			throw new RuntimeException("original activity not found");
		}
		
		Intent intent = new Intent();
		intent.setComponent(cn);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private Timer timer;
	/**
	 * Set in onCreate; stays false for any orientation value other than the three checked.
	 */
	boolean isLandscape;

}
