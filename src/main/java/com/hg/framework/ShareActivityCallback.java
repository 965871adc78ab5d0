/*
 * Starts an activity for a result, then deletes the given file, unregisters itself and can fire a
 * native callback.
 */
package com.hg.framework;

import android.content.Intent;

import java.io.File;

public class ShareActivityCallback implements IActivityResultListener {
	
	private int resultCode;
	private File file;
	private int callbackObject, callbackMethod;
	
	public ShareActivityCallback(int callbackObject, int callbackMethod, File file) {
		// The field named resultCode holds the request code from PluginRegistry, which
		// startActivity passes to startActivityForResult.
		this.resultCode = PluginRegistry.registerActivityResultListener(this);
		this.callbackObject = callbackObject;
		this.callbackMethod = callbackMethod;
		this.file = file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.file != null) {
			this.file.delete();
		}
		
		PluginRegistry.unregisterActivityResultListener(this.resultCode);
		// A callbackObject of 0 means no native callback is fired; the result code and data are
		// not passed on.
		if (callbackObject != 0) {
			NativeMessageHandler.fireNativeCallback(callbackObject, callbackMethod, "");
		}
	}
	
	public void startActivity(Intent intent) {
		FrameworkWrapper.getActivity().startActivityForResult(intent, this.resultCode);
	}

}
