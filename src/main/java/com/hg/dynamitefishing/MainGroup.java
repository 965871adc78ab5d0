package com.hg.dynamitefishing;

import com.hg.android.cocos2dx.Application;

/**
 * The launcher activity that hosts the game.
 */
public class MainGroup extends Application {

	public static Application getMainGroupInstance() {
		return getApplicationInstance();
	}
}
