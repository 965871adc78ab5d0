package com.hg.android.CoreGraphics;

import android.content.Context;
import android.content.res.Resources;

/**
 * The game's access to its context and resources. setup() is called once by the activity;
 * aspectScaleX/Y are the screen's scale against the 480x320 layout the game is designed for.
 */
public class ResHandler
{
	public static float aspectScaleX = 1;
	public static float aspectScaleY = 1;

	private static Context context;
	private static String packageName;

	public static void setup(Context ctx, String pkg) {
		context = ctx;
		packageName = pkg;
	}

	public static Context getContext() {
		return context;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static String getString(int id) {
		return context.getString(id);
	}

	public static String getString(String name) {
		return getString(getResID(name, "string"));
	}

	/** The id of the resource of that name and type, 0 where there is none. */
	public static int getResID(String name, String type) {
		return getResources().getIdentifier(name, type, packageName);
	}

	/** A distance of the 480x320 layout in screen units. */
	public static float getScaledValue(float value) {
		return value * aspectScaleX;
	}
}
