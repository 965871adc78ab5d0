package com.hg.android.cocos2d;

import java.lang.reflect.Method;

public class CCScheduler$tListEntry {
		
		public Method impMethod;
		public CCProtocols$CCUpdateProtocol target;	// not retained here
		public int priority;

		public boolean paused;

		/**
		 * Order is held by ArrayList position; priorityIn sets these to null.
		 */
		public CCScheduler$tListEntry next;
		public CCScheduler$tListEntry prev;
}
