/*
 * Base class with a retain counter and helpers that create or look up classes by reflection.
 * alloc() and self() find the calling class from the current thread's stack trace, while
 * alloc(Class) instantiates a given class through its no-argument constructor; init and dealloc
 * are empty hooks for subclasses.
 */
package com.hg.android.CoreTypes;

import android.util.Log;

public class NSObject {

	/**
	 * Is 1 right after construction because the constructor calls retain; retain and release each
	 * move it by one.
	 */
	private int retainCount = 0;

	// Instantiates the class of the calling code, found through the stack trace.
	static public Object alloc() { 
		Class theClass;
		
		try { 
			// A fixed frame index, so wrapping the call in another method changes which class is
			// found.
			theClass = Class.forName(Thread.currentThread().getStackTrace()[3].getClassName());
			try {
				return theClass.newInstance(); 
			} catch (InstantiationException e) {
				Log.e("NSObject", "cannot allocate object ", e);
				return null;
			} catch (IllegalAccessException e) {
				Log.e("NSObject", "cannot allocate object ", e);
				return null;
			}
		} catch (ClassNotFoundException e) { 
			throw new IllegalStateException("Cannot find class: "+Thread.currentThread().getStackTrace()[3].getClassName());
		}
	}
	

	/**
	 * Same stack-frame lookup as alloc(), returning the class instead of an instance.
	 */
	static public Class self() { 
		Class theClass;
		
		try { 
			theClass = Class.forName(Thread.currentThread().getStackTrace()[3].getClassName());
			return theClass; 
		} catch (ClassNotFoundException e) { 
			throw new IllegalStateException("Cannot find class: "+Thread.currentThread().getStackTrace()[3].getClassName());
		}
	}
	
	public NSObject() {
		retain();
	}
	
	/**
	 * Needs an accessible no-argument constructor; otherwise logs and returns null instead of
	 * throwing.
	 */
	static public Object alloc(Class theClass) {
		try { 
			return theClass.newInstance(); 
		}  catch (IllegalAccessException e) {
			Log.e("NSObject", "cannot allocate object ", e);
			return null;
		} catch (InstantiationException e) {
			Log.e("NSObject", "cannot allocate object ", e);
			return null;
		} 
	}
	
	public void dealloc() {
	}

	public void init() {  
	} 

	public final void release() {
		retainCount--;   
	}
     
	public final NSObject retain() {
		retainCount++;
		return this;
	}
}
