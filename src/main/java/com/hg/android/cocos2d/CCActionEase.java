/*
 * An ease passes its own progress t through a curve and hands the result to the wrapped action.
 * The wrapper starts, stops, copies and releases the inner action together with itself. Rate eases
 * raise t to a power, the sine eases use a quarter or half cosine wave, and the elastic and back
 * eases overshoot 1 before they settle. reverse keeps the ease class and reverses the inner
 * action, except that the sine in and sine out eases swap class.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Wraps an interval action and reshapes the time it sees: the inner action runs over the same
 * duration, but its progress follows the curve of the ease.
 */
public class CCActionEase extends CCActionInterval {

	/**
	 * Retained in initWithAction and released in dealloc, so this ease owns one reference to it.
	 */
	protected CCActionInterval other;

	public static CCActionEase actionWithAction(Class cls, CCActionInterval action) {
		CCActionEase ret = (CCActionEase) NSObject.alloc(cls);
		ret.initWithAction(action);
		return ret;
	}

	public void initWithAction(CCActionInterval action) {
		// Copying the inner duration makes the wrapper and the inner action end at the same
		// moment.
		super.initWithDuration(action.duration());
		other = (CCActionInterval) action.retain();
	}

	@Override
	protected void copy(Object zone) {
		super.copy(zone);
		// Each copy gets its own inner copy, so two running copies never share the state that
		// start and update change.
		other = (CCActionInterval) ((CCActionEase) zone).other.copy();
	}

	@Override
	public void dealloc() {
		other.release();
		super.dealloc();
	}

	@Override
	public void startWithTarget(NSObject aTarget) {
		super.startWithTarget(aTarget);
		// The inner action is started on the same target_ that super just stored.
		other.startWithTarget(target_);
	}

	@Override
	public void stop() {
		other.stop();
		super.stop();
	}

	@Override
	public void update(float t) {
		other.update(t);
	}

	@Override
	public CCActionInterval reverse() {
		return actionWithAction(getClass(), other.reverse());
	}

	/** an ease with a rate: the power of its curve */
	public static class CCEaseRateAction extends CCActionEase {
		protected float rate;

		public static CCEaseRateAction actionWithAction(Class cls, CCActionInterval action, float rate) {
			CCEaseRateAction ret = (CCEaseRateAction) NSObject.alloc(cls);
			ret.initWithAction(action, rate);
			return ret;
		}

		public void initWithAction(CCActionInterval action, float aRate) {
			super.initWithAction(action);
			rate = aRate;
		}

		@Override
		protected void copy(Object zone) {
			super.copy(zone);
			rate = ((CCEaseRateAction) zone).rate;
		}

		@Override
		public CCActionInterval reverse() {
			// The rate is inverted for the reverse, so a rate of 2 becomes 0.5.
			return actionWithAction(getClass(), other.reverse(), 1 / rate);
		}
	}

	/** fast at the start, slowing down */
	public static class CCEaseOut extends CCEaseRateAction {
		@Override
		public void update(float t) {
			// With rate 2 at t = 0.25, the inner action gets sqrt(0.25) = 0.5: it is half done
			// after a quarter of the time.
			other.update((float) Math.pow(t, 1 / rate));
		}
	}

	/** slow at both ends */
	public static class CCEaseInOut extends CCEaseRateAction {
		@Override
		public void update(float t) {
			// Doubling t gives each half its own range of 0 to 1. With rate 2, t = 0.25 gives 0.5
			// * 0.5^2 = 0.125, and both branches give 0.5 at t = 0.5.
			t *= 2;
			if (t < 1)
				other.update(0.5f * (float) Math.pow(t, rate));
			else
				other.update(1.0f - 0.5f * (float) Math.pow(2 - t, rate));
		}

		@Override
		public CCActionInterval reverse() {
			// The curve is symmetric, so the reverse keeps the same rate.
			return actionWithAction(getClass(), other.reverse(), rate);
		}
	}

	public static class CCEaseSineIn extends CCActionEase {
		@Override
		public void update(float t) {
			// This runs from 0 at t = 0 to 1 - cos(pi/2) = 1 at t = 1.
			other.update(1 - (float) Math.cos(t * Math.PI / 2));
		}

		@Override
		public CCActionInterval reverse() {
			// A sine-in reversed becomes a sine-out over the reversed inner action, which keeps
			// the curve's shape as seen backwards.
			return actionWithAction(CCEaseSineOut.class, other.reverse());
		}
	}

	public static class CCEaseSineOut extends CCActionEase {
		@Override
		public void update(float t) {
			other.update((float) Math.sin(t * Math.PI / 2));
		}

		@Override
		public CCActionInterval reverse() {
			return actionWithAction(CCEaseSineIn.class, other.reverse());
		}
	}

	public static class CCEaseSineInOut extends CCActionEase {
		@Override
		public void update(float t) {
			// The value is 0 at t = 0, 0.5 at t = 0.5 and 1 at t = 1.
			other.update(-0.5f * ((float) Math.cos(Math.PI * t) - 1));
		}
	}

	/** an elastic ease with the period of its swing */
	public static class CCEaseElastic extends CCActionEase {
		protected float period;

		public static CCEaseElastic actionWithAction(Class cls, CCActionInterval action, float period) {
			CCEaseElastic ret = (CCEaseElastic) NSObject.alloc(cls);
			ret.initWithAction(action, period);
			return ret;
		}

		public void initWithAction(CCActionInterval action, float aPeriod) {
			super.initWithAction(action);
			period = aPeriod;
		}

		@Override
		protected void copy(Object zone) {
			super.copy(zone);
			period = ((CCEaseElastic) zone).period;
		}

		@Override
		public CCActionInterval reverse() {
			return actionWithAction(getClass(), other.reverse(), period);
		}
	}

	/** overshoots the end and swings into place */
	public static class CCEaseElasticOut extends CCEaseElastic {
		@Override
		public void update(float t) {
			// The ends are passed through unchanged because the formula at t = 1 misses 1 by up to
			// 2^-10.
			if (t == 0 || t == 1) {
				other.update(t);
			} else {
				// The quarter-period shift makes the sine -1 at t = 0, so the formula starts at 0
				// there.
				float s = period / 4;
				other.update((float) (Math.pow(2, -10 * t) * Math.sin((t - s) * Math.PI * 2 / period)) + 1);
			}
		}
	}

	/** overshoots the end a little and comes back */
	public static class CCEaseBackOut extends CCActionEase {
		@Override
		public void update(float t) {
			float overshoot = 1.70158f;
			t = t - 1;
			// With t shifted to t - 1, the curve gives 0 at the start and 1 at the end. At t = 0.8
			// it gives about 1.046, which is the overshoot.
			other.update(t * t * ((overshoot + 1) * t + overshoot) + 1);
		}
	}
}
