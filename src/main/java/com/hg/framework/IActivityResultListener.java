package com.hg.framework;

import android.content.Intent;

/**
 * Activity results that PluginRegistry hands on to its registered listeners.
 */
public interface IActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
