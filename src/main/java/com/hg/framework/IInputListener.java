package com.hg.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Input events that PluginRegistry hands on to its registered listeners.
 */
public interface IInputListener {

	void onGenerericMotionEvent(MotionEvent event);

	void onKeyDown(int keyCode, KeyEvent event);

	void onKeyUp(int keyCode, KeyEvent event);
}
