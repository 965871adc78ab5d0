package com.hg.dynamitefishing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hg.android.cocos2dx.Application;

/**
 * The launcher activity that hosts the game: once the framework has started it sets up the
 * flavour's backends and starts the game activity.
 */
public class MainGroup extends Application {

	public static Class gameActivityClass = Main.class;

	public static Application getMainGroupInstance() {
		return getApplicationInstance();
	}

	/** Starts the given activity in front of the launcher. */
	public static void switchActivity(Class activityClass) {
		Activity group = getApplicationInstance();
		group.startActivity(new Intent(group, activityClass));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProductFlavorsManager.init();
		switchActivity(gameActivityClass);
	}
}
