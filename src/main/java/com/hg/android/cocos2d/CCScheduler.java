package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** Scheduler is responsible of triggering the scheduled callbacks.
 *
 * There are 2 different types of callbacks (selectors):
 *
 *  - update callback: the 'update' callback will be called every frame. You can customize the priority.
 *  - custom callback: A custom callback will be called every frame, or with a custom interval of time
 *
 */
public class CCScheduler extends NSObject {
    /**
     * One array is reused for every reflective call here and in CCTimer; its slot is overwritten
     * before each invoke.
     */
    static Object[] invokeArgs = new Object[1];
    
	private static CCScheduler sharedScheduler;

	String updateSelector;
	Method impMethod;

	ArrayList updatesNeg;	// list of priority < 0
	ArrayList updates0;	// list priority == 0
	ArrayList updatesPos;	// list priority > 0
	ArrayList hashForUpdates; // hash used to fetch quickly the list entries for pause,delete,etc

	// Used for "selectors with interval"
	ArrayList hashForSelectors;
	CCScheduler.tHashSelectorEntry currentTarget;
	boolean currentTargetSalvaged;

	/** Modifies the time of all scheduled callbacks.
	 * You can use this property to create a 'slow motion' or 'fast forward' effect.
	 * Default is 1.0.
	 * To create a 'slow motion' effect, use values below 1.0.
	 * To create a 'fast forward' effect, use values higher than 1.0.
	 * @warning It will affect EVERY scheduled selector / action.
	 */
	public float timeScale()
	{
		return timeScale_;
	}

	public void setTimeScale(float ts)
	{
		timeScale_ = ts;
	}
	
	float timeScale_;

	public static CCScheduler sharedScheduler() {
		// Created lazily on first access; init runs only once per instance.
		if (sharedScheduler == null) {
			sharedScheduler = new CCScheduler();
			sharedScheduler.init();
		}
		return sharedScheduler;
	}

	/** 'tick' the main loop of the game.
	* This method is called every frame.
	* Update selectors are called by priority first, then the custom selectors.
	*/
	public void tick(float dt)
	{    
		float dt2 = dt;
		// Scaled delta, e.g. dt 0.016 with timeScale 0.5 gives 0.008 to every callback.
		if( timeScale_ != 1.0f )
			dt2 *= timeScale_;

		CCScheduler.tListEntry entry = null;

		int pos = 0;

		// updates with priority < 0
		pos = 0;
		for(; pos < updatesNeg.size();) {
			entry = (CCScheduler.tListEntry) updatesNeg.get(pos);

			if( !entry.paused ) 
				entry.target.update(dt2);

			// Advance only if the entry at pos is unchanged. If the update unscheduled itself, the
			// next entry has shifted into pos and must be read at the same index, e.g. removing
			// index 1 of [A,B,C] puts C at 1.
			if (updatesNeg.size() > pos && updatesNeg.get(pos) == entry) {
				pos++;
			}
		}

		// updates with priority == 0
		pos = 0;
		for( ; pos < updates0.size(); ) {
			entry = (CCScheduler.tListEntry) updates0.get(pos);

			if( !entry.paused)
				entry.target.update(dt2);

			if (updates0.size() > pos && updates0.get(pos) == entry) {
				pos++;
			}
		}

		// updates with priority > 0
		pos = 0;
		for( ; pos < updatesPos.size(); ) {
			entry = (CCScheduler.tListEntry) updatesPos.get(pos);

			if( !entry.paused )
				entry.target.update(dt2);

			if (updatesPos.size() > pos && updatesPos.get(pos) == entry) {
				pos++;
			}
		}

		// Iterate over all the custom selectors
		for (int el = 0; el < hashForSelectors.size(); el++)
		{
			CCScheduler.tHashSelectorEntry elt = (CCScheduler.tHashSelectorEntry) hashForSelectors.get(el);
			// currentTarget and currentTargetSalvaged let unschedule calls made inside a callback
			// defer removing this entry until its timer loop ends.
			currentTarget = elt;
			currentTargetSalvaged = false;

			if( !currentTarget.paused)
			{
				// The 'timers' array may change while inside this loop
				elt.timerIndex = 0;
				// timerIndex is a field so unscheduleSelector can move it back when it removes a
				// timer at or before it.
				for(; elt.timerIndex < elt.timers.size(); elt.timerIndex++ )
				{
					elt.currentTimer = (CCScheduler.CCTimer) elt.timers.get(elt.timerIndex);
					elt.currentTimerRetained = false;
					
					try {
						invokeArgs[0] = dt2;
						// impMethod is CCTimer.update(float), called on the timer with the scaled
						// delta.
						impMethod.invoke(elt.currentTimer, invokeArgs);
					} catch (IllegalArgumentException e) {
						throw new IllegalStateException(e);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e);
					}
					
					// A timer unscheduled during its own callback was retained by the unschedule
					// call and is released only after the callback returns.
					if (elt.currentTimerRetained )
					{
						elt.currentTimer.release();
					}
					elt.currentTimer = null;
				}
			}

			// elt, at this moment, is still valid
			// so it is safe to ask this here
			if( currentTargetSalvaged && currentTarget.timers.size() == 0 ) {
				removeHashElement(currentTarget);
				el--;
			}
		}

		currentTarget = null;		
	}
	
	private void removeHashElement(CCScheduler.tHashSelectorEntry element)
	{
		element.timers.clear();
		// Balances the retain taken when the entry was created in scheduleSelector.
		element.target.release();
		hashForSelectors.remove(element);
	}


	/** The scheduled method will be called every 'interval' seconds.
	* If paused is YES, then it won't be called until it is resumed.
	* If 'interval' is 0, it will be called every frame, but if so, it recommened to use 'scheduleUpdateForTarget:' instead.
	* If the selector is already scheduled, then only the interval parameter will be updated without re-scheduling it again.
	*/
	public void scheduleSelector(String selector, NSObject target, float interval, boolean paused)
	{
		CCScheduler.tHashSelectorEntry element = null;
		for (Object o : hashForSelectors) {
			CCScheduler.tHashSelectorEntry aux = (CCScheduler.tHashSelectorEntry) o;
			if (aux.target == target) {
				element = aux;
				break;
			}
		}

		// paused applies only to a new entry; an existing entry keeps its current paused state.
		if( element == null )
		{
			element = new CCScheduler.tHashSelectorEntry();
			element.target = target.retain();
			hashForSelectors.add(element);
			
			element.paused = paused;
		}

		boolean found = false;
		// For an already scheduled selector only the interval changes; elapsed time is kept.
		for(int i = 0; i < element.timers.size(); i++ ) {
			CCScheduler.CCTimer timer = (CCScheduler.CCTimer) element.timers.get(i);

			if( selector == timer.selector )
			{
				CCMacros.CCLOG("CCScheduler#scheduleSelector. Selector already scheduled. Updating interval from: " + timer.interval + " to " + interval);
				timer.interval = interval;
				found = true;
			}
		}

		if( !found ) {
			CCScheduler.CCTimer timer = new CCScheduler.CCTimer();
			timer.initWithTarget(target, selector, interval );
			element.timers.add(timer);
			timer.release();
		}

	}

	/** Schedules the 'update' selector for a given target with a given priority.
	 The 'update' selector will be called every frame.
	 The lower the priority, the earlier it is called.
	 */
	public void scheduleUpdateForTarget(NSObject target, int priority, boolean paused)
	{
		// Priority 0 is appended in call order; other priorities are inserted sorted.
		if (priority == 0) {
			appendIn(updates0, target, paused);
		} else {
			ArrayList list;
			if( priority < 0 )
				list = updatesNeg;
			else
				list = updatesPos;

			priorityIn(list, target, priority, paused);
		}
	}

	// Used internally to append update selector to a list
	public ArrayList appendIn(ArrayList list, NSObject target, boolean paused)
	{
		CCScheduler.tListEntry listElement = new CCScheduler.tListEntry();

		// The target must implement CCUpdateProtocol or this cast throws ClassCastException.
		listElement.target = (CCProtocols.CCUpdateProtocol) target;
		listElement.paused = paused;
		listElement.impMethod = null;
		
		list.add(listElement);

		// update hash entry for quicker access
		ScheduledEntry hashElement = new ScheduledEntry();
		hashElement.target = target.retain();
		hashElement.entries = list;
		hashElement.entry = listElement;
		hashForUpdates.add(hashElement);

		return list;
	}

	// Used internally to insert an element in a given priority to the list
	public ArrayList priorityIn(ArrayList list, NSObject target, int priority, boolean paused)
	{
		CCScheduler.tListEntry listElement = new CCScheduler.tListEntry();

		listElement.target = (CCProtocols.CCUpdateProtocol) target;
		listElement.priority = priority;
		listElement.paused = paused;
		listElement.impMethod = null;
		listElement.next = listElement.prev = null;

		boolean added = false;
		if( list == null ) {
			list = new ArrayList();
			list.add(listElement);
		} else {
			for (int i = 0; i < list.size(); i++) {
				CCScheduler.tListEntry element = (CCScheduler.tListEntry) list.get(i);

				// Strict less-than keeps equal priorities in scheduling order: inserting 3 into
				// [1,3] gives [1,3,3new], inserting 2 gives [1,2,3].
				if( priority < element.priority ) {
					list.add(i, listElement);
					added = true;
					break;
				}
			}

			if(!added)
				list.add(listElement) ;
		}

		// update hash entry for quick access
		ScheduledEntry hashElement = new ScheduledEntry();
		hashElement.target = target.retain();
		hashElement.entries = list;
		hashElement.entry = listElement;
		hashForUpdates.add(hashElement);

		return list;
	}

	/** Does nothing. */
	public void scheduleTimer(CCScheduler.CCTimer timer)
	{
	}

	/** Unschedules the update selector for a given target
	*/
	public void unscheduleUpdateForTarget(CCProtocols.CCUpdateProtocol target)
	{
		if( target == null )
			return;

		ScheduledEntry element = null;
		ArrayList list = null;
		
		// Only the first matching hash entry is removed; a target scheduled twice keeps its second
		// entry.
		for (Object o : hashForUpdates) {
			ScheduledEntry aux = (ScheduledEntry) o;
			if (aux.target == target) {
				element = aux;
				break;
			}
		}

		if( element != null ) {
			list = element.entries;
			// Safe to do during tick, because tick re-checks the entry at its position before
			// advancing.
			list.remove(element.entry);

			// list entry
			element.target.release();
			hashForUpdates.remove(element);
		}
	}

	/** Unschedules a selector for a given target.
	 If you want to unschedule the "update", use unscheudleUpdateForTarget.
	 */
	public void unscheduleSelector(String selector, NSObject target)
	{
		// explicity handle nil arguments when removing an object
		if( target == null && selector==null)
			return;

		CCScheduler.tHashSelectorEntry element = null;
		for (Object o : hashForSelectors) {
			CCScheduler.tHashSelectorEntry aux = (CCScheduler.tHashSelectorEntry) o;
			if (aux.target == target) {
				element = aux;
				break;
			}
		}
		if( element != null )
		{
			int i = element.timers.size();
			while(--i >= 0) {
				CCScheduler.CCTimer timer = (CCScheduler.CCTimer) element.timers.get(i);

				if( selector == timer.selector )
				{
					// The timer selector is the one that is going to be deleted
					if( timer == element.currentTimer && ! element.currentTimerRetained )
					{
						element.currentTimer.retain();
						element.currentTimerRetained = true;
					}

					element.timers.remove(i);

					// update timerIndex in case we are in tick;, looping over the actions
					if( element.timerIndex >= i )
						element.timerIndex--;

					if( element.timers.size() == 0 )
					{
						// Removing the entry while tick iterates its timers is deferred through
						// the salvaged flag.
						if( currentTarget == element )
							currentTargetSalvaged = true;
						else
							removeHashElement(element);
					}

					// Only the first matching timer is removed.
					return;
				}
			}
		}
	}

	/** Does nothing. */
	public void unscheduleTimer(CCScheduler.CCTimer timer)
	{
	}

	/// @name Unscheduling All Selectors
	/** Unschedules all timers and callbacks for a given target.
	This also includes the "update" selector.
	*/
	public void unscheduleAllSelectorsForTarget(NSObject target)
	{
		// explicit nil handling
		if( target == null )
			return;

		// Custom Selectors
		CCScheduler.tHashSelectorEntry element = null;
		for (int i = 0, len = hashForSelectors.size(); i < len; i++) {
			CCScheduler.tHashSelectorEntry aux = (CCScheduler.tHashSelectorEntry) hashForSelectors.get(i);
			if (aux.target == target) {
				element = aux;
				break;
			}
		}
		if( element != null )
		{

			if( element.timers.contains( element.currentTimer ) && ! element.currentTimerRetained )
			{
				element.currentTimer.retain();
				element.currentTimerRetained = true;
			}

			element.timers.clear();

			if( currentTarget == element )
				currentTargetSalvaged = true;
			else
				removeHashElement(element);
		}

		// Update Selector
		if( (target instanceof CCProtocols.CCUpdateProtocol) ) {
			this.unscheduleUpdateForTarget((CCProtocols.CCUpdateProtocol)target);
		}
	}

	/** Unschedules all selectors from all targets.
	You should NEVER call this method, unless you know what you are doing.
	*/
	public void unscheduleAllSelectors()
	{
		ArrayList targets = new ArrayList();
		// Copied because each unscheduleAllSelectorsForTarget call may remove elements from
		// hashForSelectors.
		targets.addAll(hashForSelectors);
		
		for (int i=0, len=targets.size(); i<len; i++) {
			CCScheduler.tHashSelectorEntry selectorEntry = (CCScheduler.tHashSelectorEntry) targets.get(i);
			this.unscheduleAllSelectorsForTarget(selectorEntry.target);
		}
		
		// Updates selectors
		int i = updates0.size();
		// Iterated backwards because each call removes an entry from the list being walked.
		while(--i >= 0) {
			CCScheduler.tListEntry entry = (CCScheduler.tListEntry) updates0.get(i);
			unscheduleUpdateForTarget(entry.target);
		}
		
		i = updatesNeg.size();
		while(--i >= 0) {
			CCScheduler.tListEntry entry = (CCScheduler.tListEntry) updatesNeg.get(i);
			unscheduleUpdateForTarget(entry.target);
		}
		
		i = updatesPos.size();
		while(--i >= 0) {
			CCScheduler.tListEntry entry = (CCScheduler.tListEntry) updatesPos.get(i);
			unscheduleUpdateForTarget(entry.target);
		}
	}

	/** Does nothing. */
	public void unscheduleAllTimers()
	{
	}

	/** Pauses the target.
	All scheduled selectors/update for a given target won't be 'ticked' until the target is resumed.
	If the target is not present, nothing happens.
	Only the selectors that will be affected are the ones that are using the target.
	*/
	public void pauseTarget(NSObject target)
	{
		CCScheduler.tHashSelectorEntry element = null;
		for (int i = 0, len = hashForSelectors.size(); i < len; i++) {
			CCScheduler.tHashSelectorEntry aux = (CCScheduler.tHashSelectorEntry) hashForSelectors.get(i);
			if (aux.target == target) {
				element = aux;
				break;
			}
		}
		// Custom selectors
		if(element!=null)
			element.paused = true;
		// Update selector
		ScheduledEntry elementUpdate = null;
		for (int i = 0, len = hashForUpdates.size(); i < len; i++) {
			ScheduledEntry aux = (ScheduledEntry) hashForUpdates.get(i);
			if (aux.target == target) {
				elementUpdate = aux;
				break;
			}
		}
		if(elementUpdate!=null)
			elementUpdate.entry.paused = true;
	}


	/** Resumes the target.
	The 'target' will be unpaused, so all schedule selectors/update will be 'ticked' again.
	If the target is not present, nothing happens.
	Only the selectors that will be affected are the ones that are using the target.
	*/
	public void resumeTarget(NSObject target)
	{
		CCScheduler.tHashSelectorEntry element = null;
		for (int i = 0, len = hashForSelectors.size(); i < len; i++) {
			CCScheduler.tHashSelectorEntry aux = (CCScheduler.tHashSelectorEntry) hashForSelectors.get(i);
			if (aux.target == target) {
				element = aux;
				break;
			}
		}
		// Custom selectors
		if(element!=null)
			element.paused = false;
		// Update selector
		ScheduledEntry elementUpdate = null;
		for (int i = 0, len = hashForUpdates.size(); i < len; i++) {
			ScheduledEntry aux = (ScheduledEntry) hashForUpdates.get(i);
			if (aux.target == target) {
				elementUpdate = aux;
				break;
			}
		}
		if(elementUpdate!=null)
			elementUpdate.entry.paused = false;
	}

	public void init() {
		super.init();
		timeScale_ = 1.0f;
		updateSelector = "update";
		try {
			// Looked up once; a missing update(float) fails init with IllegalStateException.
			impMethod = CCScheduler.CCTimer.class.getMethod(updateSelector, float.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		
		updates0 = new ArrayList();
		updatesPos = new ArrayList();
		updatesNeg = new ArrayList();
		hashForUpdates = new ArrayList();

		currentTarget = null;
		currentTargetSalvaged = false;	
		
		hashForSelectors = new ArrayList();
	}

	public void dealloc() {
		CCMacros.CCLOG("deallocing " + this);

		unscheduleAllSelectors();

		// Clears the singleton so the next sharedScheduler call builds a new one.
		sharedScheduler = null;
		
		super.dealloc();
	}	

	public static void purgeSharedScheduler() {
		// Throws NullPointerException if the scheduler was never created or was already purged.
		sharedScheduler.release();
		sharedScheduler = null;
	}

	/**
	 Light weight timer
	 */
	public static class CCTimer extends NSObject {
	
		NSObject target;
	
		float elapsed;
		float interval;
		String selector;

		Method impMethod;
	
		public String toString() {
			return "<" + getClass() + " = "+hashCode()+" | target:"+target.getClass()+" selector:("+selector+")>";
		}
	
		public static CCScheduler.CCTimer timerWithTarget(NSObject target, String selector) {
			CCScheduler.CCTimer timer = new CCScheduler.CCTimer();
			timer.initWithTarget(target, selector);
			return timer;
		}

		public static CCScheduler.CCTimer timerWithTarget(NSObject target, String selector, float seconds) {
			CCScheduler.CCTimer timer = new CCScheduler.CCTimer();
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

	public static class tListEntry {
		
			public Method impMethod;
			public CCProtocols.CCUpdateProtocol target;	// not retained here
			public int priority;

			public boolean paused;

			/**
			 * Order is held by ArrayList position; priorityIn sets these to null.
			 */
			public CCScheduler.tListEntry next;
			public CCScheduler.tListEntry prev;
	}

	static final class tHashSelectorEntry {
			public NSObject target;

			/**
			 * Describe the timer tick is running; unschedule calls read these to keep it alive and its
			 * index correct.
			 */
			public int timerIndex;
			public CCScheduler.CCTimer currentTimer;
			public boolean currentTimerRetained;
			public boolean paused;
			ArrayList timers;
		
			{
				timers = new ArrayList(10);
			}
			public tHashSelectorEntry () {
			
			}
	}
}
