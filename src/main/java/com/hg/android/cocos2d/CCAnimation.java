package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * A named list of sprite frames shown one after another, each for the same delay in seconds.
 */
public class CCAnimation extends NSObject {

	protected String name_;
	protected float delay_;
	protected ArrayList frames_;

	/** creates an empty animation; frames are added with addFrame */
	public static CCAnimation animationWithName(Class cls, String name, float delay) {
		CCAnimation ret = (CCAnimation) NSObject.alloc(cls);
		ret.initWithName(name, delay, new ArrayList());
		return ret;
	}

	public static CCAnimation animationWithFrames(Class cls, ArrayList frames, float delay) {
		CCAnimation ret = (CCAnimation) NSObject.alloc(cls);
		ret.initWithName(null, delay, new ArrayList(frames));
		return ret;
	}

	public void initWithName(String name, float delay, ArrayList frames) {
		super.init();
		name_ = name;
		delay_ = delay;
		frames_ = frames;
	}

	public void addFrame(CCSpriteFrame frame) {
		frames_.add(frame);
	}

	public String name() {
		return name_;
	}

	public float delay() {
		return delay_;
	}

	public ArrayList frames() {
		return frames_;
	}
}
