/*
 * Plain holder grouping a scheduler list entry, a raw list and a target object.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

final class ScheduledEntry
{
	public ArrayList entries;
	public CCScheduler.tListEntry entry;
	public NSObject target;
}
