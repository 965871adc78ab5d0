/*
 * Hosts the game as an activity group: onCreate records itself in a static field, adds a
 * top-anchored RelativeLayout overlay, starts the framework, and aborts if the file-provider
 * authority string does not match the package. After that it hides the system bars when the
 * fullscreen resource flag is set. Lifecycle callbacks and activity results go to the superclass
 * first and then to PluginRegistry. The bars are re-hidden from three places that all call
 * hideSystemUI: onCreate, regaining focus, and FullscreenVisibilityListener whenever the status
 * bar reappears.
 */
package com.hg.android.cocos2dx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.PluginRegistry;

public abstract class Application extends ActivityGroup {

	protected static Application instance;
	/**
	 * While setActivityInstance has set this, it takes precedence in getInstance; while it is
	 * null, getInstance returns the Application itself.
	 */
	protected static Activity activityInstance;
	
	private Intent mApplicationIntent;
	
	private ViewGroup mLayout;	
	
	/**
	 * Added to the window in onCreate; setLayout replaces only this reference and does not attach
	 * the new layout.
	 */
	private RelativeLayout layout;
	
	public static Application getApplicationInstance() { return instance; }
	public static Activity getInstance() { return (activityInstance != null) ? activityInstance : getApplicationInstance(); }
	/* package */ @SuppressLint("NewApi")
	final void hideSystemUI() {
		// Returns early when the fullscreen resource is false, so neither the focus handler nor
		// the visibility listener force the bars off.
		if (!mEnableFullscreenMode) { return; }
		
	    if (getActionBar() != null) { getActionBar().hide(); }
	    // Sticky immersive mode lets a swipe reveal the bars briefly without clearing these flags,
	    // and the layout flags keep content laid out under the bars so it does not resize when
	    // they show.
	    getWindow().getDecorView().setSystemUiVisibility(
	    			// Hide nav bar
	          		View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
	          		// Hide status bar
                  | View.SYSTEM_UI_FLAG_FULLSCREEN 
                  // Keep the bars hidden after user interaction
                  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
                  // Keep app and layout fixed
                  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                  // Lay out content behind the system bars
                  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
	}
	
	public static void setActivityInstance(Activity instance) {
		activityInstance = instance;
	}
	
	private boolean mEnableFullscreenMode = true;
	public Intent getApplicationIntent() { return mApplicationIntent; }
	public RelativeLayout getLayout() { return layout; }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginRegistry.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		
		mApplicationIntent = getIntent();
		
		layout = new RelativeLayout(this);
		FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		framelayout_params.gravity = Gravity.TOP;
		layout.setVisibility(View.VISIBLE);
		layout.bringToFront();
		addContentView(layout, framelayout_params);
		
		// Must run before the check below, which reads the package name from the framework.
		FrameworkWrapper.startup();
		
		/**
		 * Verify content provider name
		 */
		if (!getResources().getString(R.string.__contentprovider_authority).equals(FrameworkWrapper.getPackageName() + ".fileprovider")) {
			// The expected value is the package name plus .fileprovider, so package a.b needs
			// a.b.fileprovider; a mismatch throws before super.onCreate runs, so startup goes no
			// further.
			final StringBuffer buf = new StringBuffer();
		
			buf.append("Error verifying content provider authority:\n")
			.append("Expected: ")
			.append(FrameworkWrapper.getPackageName())
			.append(".fileprovider\n")
			.append("Found: ")
			.append(getResources().getString(R.string.__contentprovider_authority))
			.append("\n")
			.append("\n")
			.append("###################################################################")
			.append("###################################################################")
			.append("### Error verifying content provider authority:                 ###")
			.append("###                                                             ###")
			.append("### To resolve this error, create a res/values/provider.xml     ###")
			.append("### with a string named contentprovider_authority.              ###")
			.append("### The value of that string must be <packagename>.fileprovider ###")
			.append("###                                                             ###")
			.append("### See the CoreFramework plugin for an example of this file.   ###")
			.append("###################################################################")
			.append("###################################################################");

			throw new RuntimeException("Error verifying content provider authority, see logcat for more information");
		}
		
		// Call onCreate()
		super.onCreate(savedInstanceState);
		
		/* We want to be fullscreen */
		mEnableFullscreenMode = getResources().getBoolean(R.bool.gl_enable_fullscreen);
		// The flag is read only after super.onCreate; with it off, no listener is registered and
		// the bars are left alone.
		if (mEnableFullscreenMode) {
			hideSystemUI();
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));
		}
	}
	
	/* (non-JavaDoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	PluginRegistry.onDestroy();
    }
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		// Only the field changes and setIntent is not called, so getApplicationIntent rather than
		// getIntent returns the newest intent.
		mApplicationIntent = newIntent;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PluginRegistry.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		PluginRegistry.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the static reference if it is null when the activity comes back, before plugins
		// are told to resume.
		if(instance == null) {
			instance = this;
		}
		PluginRegistry.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PluginRegistry.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		PluginRegistry.onStop();
	}
	
	/* (non-JavaDoc)
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Bars may reappear while focus is elsewhere, so they are hidden again each time focus
    	// returns.
    	if (mEnableFullscreenMode && hasFocus) {
    		hideSystemUI();
    	}
    }
	
	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}	
}
