package com.hg.android.CoreGraphics;

import android.util.Log;

/** The engine's logger: hands on to android.util.Log. */
public class DebugLog
{
	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}
}
