package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Singleton that runs the actions of every node. It is scheduled for update with the scheduler
 * when it is created and steps each running action once per tick; actions that are done are
 * stopped and removed.
 */
public class CCActionManager extends NSObject implements CCProtocols.CCUpdateProtocol {

	private static CCActionManager sharedManager_;

	/** one element per target, in the order the targets got their first action */
	private LinkedHashMap targets = new LinkedHashMap();

	public static CCActionManager sharedManager() {
		if (sharedManager_ == null) {
			sharedManager_ = new CCActionManager();
			sharedManager_.init();
			CCScheduler.sharedScheduler().scheduleUpdateForTarget(sharedManager_, 0, false);
		}
		return sharedManager_;
	}

	/** unschedules and forgets the manager with all its actions */
	public static void purgeSharedManager() {
		if (sharedManager_ != null) {
			CCScheduler.sharedScheduler().unscheduleUpdateForTarget(sharedManager_);
			sharedManager_.targets.clear();
			sharedManager_ = null;
		}
	}

	/** starts the action on the target; a new target starts paused when paused is set */
	public void addAction(CCAction action, CCNode target, boolean paused) {
		tHashElement element = (tHashElement) targets.get(target);
		if (element == null) {
			element = new tHashElement();
			element.key = target;
			element.paused = paused;
			targets.put(target, element);
		}
		element.entries.add(action);
		action.startWithTarget(target);
	}

	public void removeAction(CCAction action) {
		tHashElement element = (tHashElement) targets.get(action.originalTarget());
		if (element != null)
			element.entries.remove(action);
	}

	public void removeActionByTag(int tag, CCNode target) {
		tHashElement element = (tHashElement) targets.get(target);
		CCAction action = element == null ? null : find(element, tag);
		if (action != null)
			element.entries.remove(action);
	}

	public void removeAllActionsFromTarget(Object target) {
		tHashElement element = (tHashElement) targets.remove(target);
		if (element != null)
			element.entries.clear();
	}

	public CCAction getActionByTag(int tag, CCNode target) {
		tHashElement element = (tHashElement) targets.get(target);
		return element == null ? null : find(element, tag);
	}

	private static CCAction find(tHashElement element, int tag) {
		for (Object o : element.entries) {
			if (((CCAction) o).tag() == tag)
				return (CCAction) o;
		}
		return null;
	}

	public int numberOfRunningActionsInTarget(CCNode target) {
		tHashElement element = (tHashElement) targets.get(target);
		return element == null ? 0 : element.entries.size();
	}

	public void pauseTarget(Object target) {
		tHashElement element = (tHashElement) targets.get(target);
		if (element != null)
			element.paused = true;
	}

	public void resumeTarget(Object target) {
		tHashElement element = (tHashElement) targets.get(target);
		if (element != null)
			element.paused = false;
	}

	/**
	 * Steps every action of the unpaused targets. Actions may add or remove actions while they
	 * run, so copies are walked and an action removed meanwhile is skipped.
	 */
	@Override
	public void update(float dt) {
		for (Object e : new ArrayList(targets.values())) {
			tHashElement element = (tHashElement) e;
			if (element.paused)
				continue;
			for (Object a : new ArrayList(element.entries)) {
				CCAction action = (CCAction) a;
				if (!element.entries.contains(action))
					continue;
				element.action = action;
				action.step(dt);
				if (action.isDone() && element.entries.remove(action))
					action.stop();
			}
			element.action = null;
			if (element.entries.isEmpty() && targets.get(element.key) == element)
				targets.remove(element.key);
		}
	}
}
