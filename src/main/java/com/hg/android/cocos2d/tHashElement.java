/*
 * Holds one entry's bookkeeping: an entry list with initial capacity four, a key, a priority, an
 * action, and paused and locked flags.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

final class tHashElement 
{
	ArrayList 	entries;
	NSObject            key;
    int                 priority;
	CCAction            action;
	boolean                   paused;
	boolean                   locked;
        
    public tHashElement()
    {
    	entries = new ArrayList<>(4);
    	key = null;
        priority = 0;
    	action = null;
    	paused = false;
    	locked = false;
    }
}
