package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

final class CCScheduler$tHashSelectorEntry {
		public NSObject target;

		/**
		 * Describe the timer tick is running; unschedule calls read these to keep it alive and its
		 * index correct.
		 */
		public int timerIndex;
		public CCScheduler$CCTimer currentTimer;
		public boolean currentTimerRetained;
		public boolean paused;
		ArrayList timers;
		
		{
			timers = new ArrayList(10);
		}
		public CCScheduler$tHashSelectorEntry () {
			
		}
}
