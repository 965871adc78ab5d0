/*
 * Wraps a native spatial hash and visits its elements through a Java method found by reflection.
 * The public cpSpaceHashEach caches the Method per class and method name, then calls the native
 * get. The native get calls the private static cpSpaceHashEach once per element, which invokes the
 * Method with the element's native pointer and userData.
 */
package com.hg.android.chipmunk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class cpSpaceHash
{
	private long ptr;
	
	public native float celldim();
	public native int numcells();
	public native cpSpaceHash.cpSpaceHashBin table( int idx );
	
	private native void get( Object userData, Method callback );
	
	protected cpSpaceHash()
	{
	}
	
	/**
	 * Cache keyed by callback class and method name. The userData of each call is passed on
	 * for that call.
	 */
	private static Hashtable 								iterFunctions 	= new Hashtable();
	
	public static void cpSpaceHashEach( cpSpaceHash thiz, Class callback, String strMethod, Object userData )
	{
		// For example, class com.example.Visitor with method "visit" gives the key
		// "com.example.Visitor#visit".
		String key = callback.getName() + "#" + strMethod;
		MethodTarget mt = (MethodTarget)iterFunctions.get( key );
		if( mt == null ) {
			mt = new MethodTarget();
			try {
				// The method must be public and take (long, Object); when the lookup fails nothing
				// is cached, so the next call looks it up again.
				Method method = callback.getMethod( strMethod,
											 		long.class, 
											 		Object.class );
				mt.method = method;
			} 
			catch( NoSuchMethodException ex ) {
				Log.e( "cp", "Cannot find method: " + strMethod );
				return;
			}
			iterFunctions.put( key, mt );
		}
		thiz.get( userData, mt.method );
	}
	
	// invoked from native code for each element of the hash
	private static void cpSpaceHashEach( long ptr, Object userData, Method valCallback )
	{
		try {
			// The receiver is null, so the method must be static; invoke boxes ptr to a Long.
			valCallback.invoke( null, ptr, userData );
		} 
		catch( InvocationTargetException e ) {
			Log.e( "cp", "Cannot invoke method " + valCallback );
		} 
		catch( IllegalAccessException e ) {
			Log.e( "cp", "Cannot access method " + valCallback );
		}
	}

	public static class cpSpaceHashBin
	{
		public native cpSpaceHash.cpHandle 			handle();
		public native cpSpaceHash.cpSpaceHashBin  	next();
	}

	public static class cpHandle
	{
		public native Object 	obj();
		public native int 		retain();
		public native int 		stamp();
	}
}
