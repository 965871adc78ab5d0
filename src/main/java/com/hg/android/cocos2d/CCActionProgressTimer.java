/*
 * CCProgressFromTo sets its target CCProgressTimer's percentage linearly between two values over
 * its duration. Its reverse runs the same duration from the end value back to the start value.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Actions on a CCProgressTimer.
 */
public class CCActionProgressTimer {

	/** moves the shown percentage from one value to another */
	public static class CCProgressFromTo extends CCActionInterval {
		protected float from_, to_;

		public static CCProgressFromTo actionWithDuration(Class cls, float d, float fromPercentage, float toPercentage) {
			CCProgressFromTo ret = (CCProgressFromTo) NSObject.alloc(cls);
			ret.initWithDuration(d);
			ret.from_ = fromPercentage;
			ret.to_ = toPercentage;
			return ret;
		}

		@Override
		protected void copy(Object zone) {
			super.copy(zone);
			from_ = ((CCProgressFromTo) zone).from_;
			to_ = ((CCProgressFromTo) zone).to_;
		}

		/**
		 * From 20 to 80, t = 0.5 sets 20 + 60 * 0.5 = 50.
		 */
		@Override
		public void update(float t) {
			((CCProgressTimer) target_).setPercentage(from_ + (to_ - from_) * t);
		}

		@Override
		public CCActionInterval reverse() {
			// The reverse keeps the subclass and the duration and swaps the two ends.
			return actionWithDuration(getClass(), duration_, to_, from_);
		}
	}
}
