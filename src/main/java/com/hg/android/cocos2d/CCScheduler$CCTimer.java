package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.Method;

/**
 Light weight timer
 */
public class CCScheduler$CCTimer extends NSObject {
	
	NSObject target;
	
	float elapsed;
	float interval;
	String selector;

	Method impMethod;
	
	public String toString() {
		return "<" + getClass() + " = "+hashCode()+" | target:"+target.getClass()+" selector:("+selector+")>";
	}
	
	public static CCScheduler$CCTimer timerWithTarget(NSObject target, String selector) {
		CCScheduler$CCTimer timer = new CCScheduler$CCTimer();
		timer.initWithTarget(target, selector);
		return timer;
	}

	public static CCScheduler$CCTimer timerWithTarget(NSObject target, String selector, float seconds) {
		CCScheduler$CCTimer timer = new CCScheduler$CCTimer();
		timer.initWithTarget(target, selector, seconds);
		return timer;
	}

	public void dealloc() {
		CCMacros.CCLOGINFO("deallocing "+this);

		super.dealloc();
	}	

	/** interval in seconds */
	public float interval() {
		return interval;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void init() {
		// Timers must be created through initWithTarget.
		throw new UnsupportedOperationException("Invalid init for Timer. Use initWithTarget:sel:");
	}

	public void initWithTarget(NSObject target, String selector) {
		initWithTarget(target, selector, 0.0f);
	}

	public void initWithTarget(NSObject target, String selector, float seconds) {
		super.init();
		this.target = target;
		this.selector = selector;
		try {
			// The selector must name a public method of the target's class taking one float,
			// otherwise IllegalArgumentException.
			impMethod = target.getClass().getMethod(selector, float.class);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		// -1 marks the first tick: elapsed becomes 0 without adding dt, so an interval of 0 fires
		// on the first tick with 0.
		elapsed = -1;
		interval = seconds;
	}

	public void update(float dt) {
		if( elapsed == -1)
			elapsed = 0;
		else
			elapsed += dt;

		// E.g. interval 0.5 with dt 0.2: elapsed runs 0, 0.2, 0.4, 0.6, fires with 0.6 and resets
		// to 0, dropping the 0.1 overshoot.
		if (elapsed >= interval) {
			try {
				// The callback receives the accumulated elapsed time, not the frame delta.
				CCScheduler.invokeArgs[0] = elapsed; 
				impMethod.invoke(target, CCScheduler.invokeArgs);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			elapsed = 0;
		}
	}
}
