/*
 * Wraps a native physics space through JNI and connects its callbacks to Java methods found by
 * reflection. Collision handlers are stored as CollissionData records in four static lists, one
 * per phase. Native code calls the private on...Func methods, which look up a matching record and
 * invoke its Method. Queries pass a QueryData holding the Method and user object down to native
 * code, which hands it back to onBBQuery, onPointQuery or onSegmentQuery. Post-step callbacks sit
 * in a static table keyed by the caller's key and are removed after they run. The lists and table
 * are static, so every space shares them, and cpSpaceFree clears them all.
 */
package com.hg.android.chipmunk;

import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.constraints.cpConstraint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class cpSpace
{
	/**
	 * Native handle of the space; returned by ptr() and passed to registerCallback.
	 */
	private long ptr;
	
	/**
	 * One list per collision phase, shared by every cpSpace instance. One CollissionData can sit
	 * in several lists when more than one phase name is given, and each on...Func method scans
	 * only its own phase's list.
	 */
	private static ArrayList jCollissionHandlersBegin 		= new ArrayList( 5 );
	private static ArrayList jCollissionHandlersPreSolve 	= new ArrayList( 5 );
	private static ArrayList jCollissionHandlersPostSolve 	= new ArrayList( 5 );
	private static ArrayList jCollissionHandlersSeparate 	= new ArrayList( 5 );
	
	public native int			iterations();
	public native void			setIterations( int v );
	public native int			elasticIterations(); 
	public native void			setElasticIterations( int v );
	public native CGPoint	gravity();
	public native void			setGravity( CGPoint CGPoint );
	public native float			damping(); 
	public native void			setDamping( float v );
	public native cpSpaceHash	activeShapes();
	public native cpSpaceHash	staticShapes();
	public native cpBody[]		bodies();
	public native cpArbiter[]	arbiters();
	public native cpConstraint[] constraints();
	
	/**
	 * Native registration; the four flags tell native code which phases have a Java method.
	 */
	private static native void			cpSpaceAddCollisionHandler( cpSpace thiz, 
																	int firsttype, 
																	int secondtype, 
																	cpSpace.CollissionData data, 
																	boolean begin, 
																	boolean preSolve, 
																	boolean postSolve, 
																	boolean separate );

	public static native cpBody 		cpSpaceAddBody( cpSpace thiz, cpBody body );
	public static native void 			cpSpaceRemoveBody( cpSpace thiz, cpBody body );
	public static native cpShape 		cpSpaceAddShape( cpSpace thiz, cpShape shape );
	public static native cpShape 		cpSpaceAddStaticShape( cpSpace thiz, cpShape shape );
	public static native void 			cpSpaceRemoveShape( cpSpace thiz, cpShape shape );
	public static native void 			cpSpaceRemoveStaticShape( cpSpace thiz, cpShape shape );
	public static native cpConstraint 	cpSpaceAddConstraint( cpSpace thiz, cpConstraint constraint );
	public static native void 			cpSpaceRemoveConstraint( cpSpace thiz, cpConstraint constraint );
	public static native cpSpace 		cpSpaceNew();
	public static native void 			cpSpaceFreeChildren( cpSpace space );
	
	private static native void 			cpSpaceFreeNative( cpSpace thiz );
	
	public static native void 			cpSpaceResizeActiveHash( cpSpace thiz, float dim, int count );
	public static native void 			cpSpaceResizeStaticHash( cpSpace thiz, float dim, int count );
	public static native void 			cpSpaceRehashStatic( cpSpace thiz );
	private static native void 			cpSpacePointQueryNative( cpSpace thiz,
																 CGPoint point, 
																 int layers, 
																 int group, 
																 cpSpace.QueryData userData );
	private static native void 			cpSpaceBBQueryNative( cpSpace thiz,
															  float l, 
															  float r, 
															  float t, 
															  float b, 
															  int layers, 
															  int group, 
															  cpSpace.QueryData userData );
	public static native void 			cpSpaceStep( cpSpace thiz, float dt );
	public static native cpShape		cpSpacePointQueryFirst( cpSpace space, CGPoint point, int layers, int group );
	public static native cpShape		cpSpaceSegmentQueryFirst( cpSpace space, 
																  CGPoint start, 
																  CGPoint end, 
																  int layers, 
																  int group, 
																  cpShape.cpSegmentQueryInfo info );
	private static native int			cpSpaceSegmentQueryNative( cpSpace space, 
																   CGPoint start, 
																   CGPoint end, 
																   int layers, 
																   int group, 
																   cpSpace.QueryData userData );
	
	/**
	 * Resolves each non-null name on handle as a public method taking (cpArbiter, cpSpace,
	 * Object). Each method found is stored in one shared CollissionData together with both
	 * collision types and target, and the record is then registered natively. The callbacks are
	 * later invoked with a null receiver, so these methods must be static for the call to reach
	 * them.
	 */
	public static void cpSpaceAddCollisionHandler( cpSpace thiz, 
												   Chipmunk.cpCollisionType firsttype, 
												   Chipmunk.cpCollisionType secondtype, 
												   Class handle, 
												   String namebegin,
												   String namePreSolve,
												   String namePostSolve,
												   String nameseparate,
												   Object target )
	{
		Method begin = null;
		Method postSolve = null;
		Method preSolve = null;
		Method separate = null;
		// This object is the userdata that native code passes back to the on...Func methods, so
		// its fields are filled before the native registration at the end.
		cpSpace.CollissionData data = new cpSpace.CollissionData();
		data.collisionTypeA = firsttype;
		data.collisionTypeB = secondtype;
		data.userData = target;
		if( namebegin != null ) {
			try {
				// getMethod finds only public methods, inherited ones included; a failed lookup
				// leaves begin null, which turns off the begin flag passed to native code.
				begin = handle.getMethod( namebegin, cpArbiter.class, cpSpace.class, Object.class );
				data.beginCallback = begin;
			} 
			catch( SecurityException e ) {
				begin = null;
				Log.e( "cp", "Cannot find collission callback method: " + namebegin, e );
			} 
			catch( NoSuchMethodException e ) {
				begin = null;
				Log.e( "cp", "Cannot find collission callback method: " + namebegin, e );
			}
			jCollissionHandlersBegin.add( data );
		}
		
		if( namePreSolve != null ) {
			try {
				preSolve = handle.getMethod( namePreSolve, cpArbiter.class, cpSpace.class, Object.class );
				data.preSolveCallback = preSolve;
			} 
			catch( SecurityException e ) {
				preSolve = null;
				Log.e( "cp", "Cannot find collission callback method: " + namePreSolve, e );
			} 
			catch( NoSuchMethodException e ) {
				preSolve = null;
				Log.e( "cp", "Cannot find collission callback method: " + namePreSolve, e );
			}
			jCollissionHandlersPreSolve.add( data );
		}
		
		if( namePostSolve != null ) {
			try {
				postSolve = handle.getMethod( namePostSolve, cpArbiter.class, cpSpace.class, Object.class );
				data.postSolveCallback = postSolve;
			} 
			catch( SecurityException e ) {
				postSolve = null;
				Log.e( "cp", "Cannot find collission callback method: " + namePostSolve, e );
			} 
			catch( NoSuchMethodException e ) {
				postSolve = null;
				Log.e( "cp", "Cannot find collission callback method: " + namePostSolve, e );
			}
			jCollissionHandlersPostSolve.add( data );
		}
		
		if( nameseparate != null ) {
			try {
				separate = handle.getMethod( nameseparate, cpArbiter.class, cpSpace.class, Object.class );
				data.separateCallback = separate;
			} 
			catch( SecurityException e ) {
				separate = null;
				Log.e( "cp", "Cannot find collission callback method: " + nameseparate, e );
			} 
			catch( NoSuchMethodException e ) {
				separate = null;
				Log.e( "cp", "Cannot find collission callback method: " + nameseparate, e );
			}
			jCollissionHandlersSeparate.add( data );
		}
		
		// Native code receives enum ordinals, not the enums; for example, the third constant of
		// Chipmunk.cpCollisionType is passed as 2.
		cpSpaceAddCollisionHandler( thiz, 
									firsttype.ordinal(), 
									secondtype.ordinal(), 
									data, 
									begin != null, 
									preSolve != null, 
									postSolve != null, 
									separate != null );
	}
	
	// The collision callbacks below are invoked from native code; a registered handler
	// with matching collision types must exist, then the passed data's callback is called.
	private static int onCollissionBeginFunc( cpArbiter arb, cpSpace space, Object userdata )
	{
		// Stays 0 when no record matches or the invocation throws, and that 0 is what native code
		// then receives.
		int result = 0;
		cpSpace.CollissionData data = (cpSpace.CollissionData)userdata;
		Chipmunk.cpCollisionType la = data.collisionTypeA;
		Chipmunk.cpCollisionType lb = data.collisionTypeB;
		// Looks for the first registered record whose type pair equals the pair in userdata, in
		// the same order: a record for (A, B) does not match a pair (B, A). The method invoked is
		// the one held by userdata; the matched record only decides whether the call happens.
		for( Iterator iterator = jCollissionHandlersBegin.iterator(); iterator.hasNext(); ) {
			cpSpace.CollissionData handler = (cpSpace.CollissionData)iterator.next();
			Chipmunk.cpCollisionType da = handler.collisionTypeA;
			Chipmunk.cpCollisionType db = handler.collisionTypeB;
			if( da == la && db == lb ) {
				try {
					// invoke boxes the callback's result, which is then cast to Integer, so the
					// callback must return int.
					result = ((Integer)data.beginCallback.invoke( null, arb, space, data.userData )).intValue();
				} 
				catch( IllegalArgumentException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.beginCallback, e );
				} 
				catch( IllegalAccessException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.beginCallback, e );
				} 
				catch( InvocationTargetException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.beginCallback, e );
				}
				// Stops at the first match, so several registrations of the same pair still lead
				// to a single call.
				break;
			}
		}
		return result;
	}
	
	/**
	 * Uses the same matching as the begin path, but over the post-solve list, and the callback's
	 * result is ignored.
	 */
	private static void onCollissionPostSolveFunc( cpArbiter arb, cpSpace space, Object userdata )
	{
		cpSpace.CollissionData data = (cpSpace.CollissionData)userdata;
		Chipmunk.cpCollisionType la = data.collisionTypeA;
		Chipmunk.cpCollisionType lb = data.collisionTypeB;
		for( Iterator iterator = jCollissionHandlersPostSolve.iterator(); iterator.hasNext(); ) {
			cpSpace.CollissionData handler = (cpSpace.CollissionData)iterator.next();
			Chipmunk.cpCollisionType da = handler.collisionTypeA;
			Chipmunk.cpCollisionType db = handler.collisionTypeB;
			if( da == la && db == lb ) {
				try {
					data.postSolveCallback.invoke( null, arb, space, data.userData );
				} 
				catch( IllegalArgumentException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.postSolveCallback, e );
				} 
				catch( IllegalAccessException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.postSolveCallback, e );
				} 
				catch( InvocationTargetException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.postSolveCallback, e );
				}
				break;
			}
		}
	}
	
	/**
	 * Follows the begin path over the pre-solve list; the int from preSolveCallback, or 0 on
	 * failure, goes back to native code.
	 */
	private static int onCollissionPreSolveFunc( cpArbiter arb, cpSpace space, Object userdata )
	{
		int result = 0;
		cpSpace.CollissionData data = (cpSpace.CollissionData)userdata;
		Chipmunk.cpCollisionType la = data.collisionTypeA;
		Chipmunk.cpCollisionType lb = data.collisionTypeB;
		for( Iterator iterator = jCollissionHandlersPreSolve.iterator(); iterator.hasNext(); ) {
			cpSpace.CollissionData handler = (cpSpace.CollissionData)iterator.next();
			Chipmunk.cpCollisionType da = handler.collisionTypeA;
			Chipmunk.cpCollisionType db = handler.collisionTypeB;
			if( da == la && db == lb ) {
				try {
					result = ((Integer)data.preSolveCallback.invoke( null, arb, space, data.userData )).intValue();
				} 
				catch( IllegalArgumentException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.preSolveCallback, e );
				} 
				catch( IllegalAccessException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.preSolveCallback, e );
				} 
				catch( InvocationTargetException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.preSolveCallback, e );
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * Follows the post-solve path over the separate list; nothing is returned.
	 */
	private static void onCollissionSeparateFunc( cpArbiter arb, cpSpace space, Object userdata )
	{
		cpSpace.CollissionData data = (cpSpace.CollissionData)userdata;
		Chipmunk.cpCollisionType la = data.collisionTypeA;
		Chipmunk.cpCollisionType lb = data.collisionTypeB;
		for( Iterator iterator = jCollissionHandlersSeparate.iterator(); iterator.hasNext(); ) {
			cpSpace.CollissionData handler = (cpSpace.CollissionData)iterator.next();
			Chipmunk.cpCollisionType da = handler.collisionTypeA;
			Chipmunk.cpCollisionType db = handler.collisionTypeB;
			if( da == la && db == lb ) {
				try {
					data.separateCallback.invoke( null, arb, space, data.userData );
				} 
				catch( IllegalArgumentException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.separateCallback, e );
				} 
				catch( IllegalAccessException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.separateCallback, e );
				} 
				catch( InvocationTargetException e ) {
					Log.e( "cp", "Cannot Invoke collission callback method: " + data.separateCallback, e );
				}
				break;
			}
		}
	}
	
	/**
	 * Looks up strMethod on callback as a public method taking (cpShape, Float, CGPoint, Object)
	 * and wraps it with userData in a QueryData. It then runs the native query with the box split
	 * into its l, r, t, b edges. Any exception, including a missing method, is logged and the
	 * query does not run.
	 */
	public static void cpSpaceBBQuery( cpSpace thiz, cpBB bb, int layers, int group, Class callback, String strMethod, Object userData )
	{
		try {
			Method method = callback.getMethod( strMethod, 
										 		cpShape.class,
										 		Float.class, 
										 		CGPoint.class, 
										 		Object.class );
			cpSpace.QueryData data = new cpSpace.QueryData();
			data.callback = method;
			data.userData = userData;
			cpSpaceBBQueryNative( thiz, bb.l(), bb.r(), bb.t(), bb.b(), layers, group, data );
		} 
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot set BBQueryCallback: " + callback + " Name: " + strMethod, ex );
		}
	}
	
	/**
	 * Uses the same callback signature as the box and segment queries, so a single method can
	 * serve all three.
	 */
	public static void cpSpacePointQuery( cpSpace thiz, CGPoint point, int layers, int group, Class callback, String strMethod, Object userData )
	{
		Method method;
		try {
			method = callback.getMethod( strMethod, 
										 cpShape.class,
										 Float.class,
										 CGPoint.class, 
										 Object.class );
			cpSpace.QueryData data = new cpSpace.QueryData();
			data.callback = method;
			data.userData = userData;
			cpSpacePointQueryNative( thiz, point, layers, group, data );
		} 
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot set PointQueryCallback: " + callback + " Name: " + strMethod, ex );
		}
	}
	
	/**
	 * Returns the native query's int, or 0 when the lookup or the query throws.
	 */
	public static int cpSpaceSegmentQuery( cpSpace thiz, CGPoint start, CGPoint end, int layers, int group, Class callback, String strMethod, Object userData )
	{
		try {
			Method method = callback.getMethod( strMethod, 
										 		cpShape.class,
										 		Float.class, 
										 		CGPoint.class, 
										 		Object.class );
			cpSpace.QueryData data = new cpSpace.QueryData();
			data.callback = method;
			data.userData = userData;
			return cpSpaceSegmentQueryNative( thiz, start, end, layers, group, data );
		} 
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot set SegementQueryCallback: " + callback + " Name: " + strMethod, ex );
		}
		return 0;
	}
	
	
	/**
	 * Called from native code for each shape found, with the QueryData that was passed to
	 * cpSpaceBBQueryNative. Distance and point are passed as null, which the boxed Float parameter
	 * allows.
	 */
	private static void onBBQuery( cpShape shape, Object userdata )
	{
		cpSpace.QueryData data = (cpSpace.QueryData)userdata;
		try {
			data.callback.invoke( null, shape, null, null, data.userData );
		}
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot invoke BBQuery Callback: " + data.callback, ex );
		}
	}
	
	/**
	 * Same as onBBQuery: only the shape and userData carry values.
	 */
	private static void onPointQuery( cpShape shape, Object userdata )
	{
		cpSpace.QueryData data = (cpSpace.QueryData)userdata;
		try {
			data.callback.invoke( null, shape, null, null, data.userData );
		} 
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot invoke PointQuery Callback: " + data.callback, ex );
		}
	}
	
	/**
	 * Float.valueOf matches the Float parameter of the looked-up method; for example, a distance
	 * of 0.25f arrives as a Float of 0.25.
	 */
	private static void onSegmentQuery( cpShape shape, float distance, CGPoint point, Object userdata )
	{
		cpSpace.QueryData data = (cpSpace.QueryData)userdata;
		try {
			data.callback.invoke( null,  shape, Float.valueOf( distance ), point, data.userData );
		} 
		catch( Exception ex ) {
			Log.e( "chipmunk", "Cannot invoke SegmentQuery Callback: " + data.callback, ex );
		}
	}
	
	private native static void registerCallback( long native_space_ptr, Object key );
	/**
	 * Maps each caller key to a MethodTarget; while a key is present, it is already registered
	 * natively and has not yet run.
	 */
	private static Hashtable registeredCallbacks = new Hashtable();
	
	/**
	 * Registers natively only when key is new. For a key that is already present, the entry is
	 * replaced, so a second add before the callback runs only changes the method and user data
	 * held for that key. The method must be public static and take (cpSpace, Object, Object).
	 */
	public static void cpSpaceAddPostStepCallback( cpSpace native_space, 
												   Class target, 
												   String name, 
												   Object key, 
												   Object userData ) 
	{
		boolean register = false;
		if( registeredCallbacks.get( key ) != null ) {
			registeredCallbacks.remove( key );
		}
		else {
			register = true;
		}
		
		try {
			Method m = target.getMethod( name, cpSpace.class, Object.class, Object.class );
			MethodTarget cb = new MethodTarget();
			// target holds userData, not the class, and becomes the third argument of the invoke.
			cb.target = userData;
			cb.method = m;
			registeredCallbacks.put( key, cb );
			
			if( register ) {
				registerCallback( native_space.ptr, key );
			}
		} 
		catch( Exception e ) {
			Log.e( "chipmunk", "Cannot create postStepCallback for " + target + " " + name );
		}
	}
	
	/**
	 * Called from native code; invokes the stored method with (space, key, userData) and then
	 * removes the key, so a later add for the same key registers natively again.
	 */
	static private void onPostStepCallback( cpSpace nativeSpace, Object key ) {
		MethodTarget cb = (MethodTarget)registeredCallbacks.get( key );
		try {
			cb.method.invoke( null, nativeSpace, key, cb.target );
		} 
		catch (Exception e) {
			Log.e( "chipmunk", "Cannot execute postStepCallback for " + key + " " + cb );
		}
		registeredCallbacks.remove( key );
	}
	
	protected cpSpace() {
	}
	
	private cpSpace( long ptr )
	{
		this.ptr = ptr;
	}
	
	public long ptr()
	{
		return this.ptr;
	}
	
	/**
	 * Deletes the native global reference for each CollissionData in each phase list, clears all
	 * four lists and only then frees the native space. The lists are static, so this drops the
	 * handlers of every space, not only thiz.
	 */
	public static void cpSpaceFree( cpSpace thiz )
	{
		int size = jCollissionHandlersBegin.size();
		for( int i = 0; i < size; i++ ) {
			cpSpace.CollissionData data = (cpSpace.CollissionData)jCollissionHandlersBegin.get( i );
			cpSpace.deleteGlobalRef( data );
		}
		jCollissionHandlersBegin.clear();

		size = cpSpace.jCollissionHandlersPreSolve.size();
		for( int i = 0; i < size; i++ ) {
			cpSpace.CollissionData data = (cpSpace.CollissionData)cpSpace.jCollissionHandlersPreSolve.get( i );
			cpSpace.deleteGlobalRef( data );
		}
		cpSpace.jCollissionHandlersPreSolve.clear();

		size = cpSpace.jCollissionHandlersPostSolve.size();
		for( int i = 0; i < size; i++ ) {
			cpSpace.CollissionData data = (cpSpace.CollissionData)cpSpace.jCollissionHandlersPostSolve.get( i );
			cpSpace.deleteGlobalRef( data );
		}
		cpSpace.jCollissionHandlersPostSolve.clear();

		size = cpSpace.jCollissionHandlersSeparate.size();
		for( int i = 0; i < size; i++ ) {
			cpSpace.CollissionData data = (cpSpace.CollissionData)cpSpace.jCollissionHandlersSeparate.get( i );
			cpSpace.deleteGlobalRef( data );
		}
		cpSpace.jCollissionHandlersSeparate.clear();
		cpSpaceFreeNative( thiz );
	}
	
	private static native void deleteGlobalRef( Object ref );

	/**
	 * Registration record shared by the Java lists and native code; a phase's Method field stays
	 * null when its name was null or its lookup failed.
	 */
	static final class CollissionData
	{
		public Chipmunk.cpCollisionType collisionTypeA;
		public Chipmunk.cpCollisionType collisionTypeB;
		public Object userData;
		public Method beginCallback;
		public Method postSolveCallback;
		public Method separateCallback;
		public Method preSolveCallback;
	}

	/**
	 * Per-query record passed to native code and back to the on...Query methods.
	 */
	static final class QueryData
	{
		Object userData;
		Method callback;
	}

	/**
	 * Has no members. Registered handlers are represented by cpSpace.CollissionData.
	 */
	public static class cpCollisionHandler
	{
	}
}
