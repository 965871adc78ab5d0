package com.hg.framework;

import android.app.Activity;

import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * The framework's host activity for tests: a plain subclass of the abstract cocos2dx Application,
 * started as the game starts it, so FrameworkWrapper.startup wires the managers' callback ids.
 */
public class FrameworkHost extends com.hg.android.cocos2dx.Application {

	static FrameworkHost start() {
		com.hg.android.cocos2dx.Application.setActivityInstance(null);
		FrameworkHost host = Robolectric.buildActivity(FrameworkHost.class).setup().get();
		com.hg.android.cocos2dx.Application.setActivityInstance(host);
		return host;
	}

	static HashMap<String, String> options(String... keysAndValues) {
		HashMap<String, String> options = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			options.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return options;
	}
}
