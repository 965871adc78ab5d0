/*
 * Java handle for a native rigid body, identified by the address in ptr. Most members are native
 * accessors and operations. Java code can replace the body's position and velocity updates with
 * public static methods found by reflection: setPositionFunc and setVelocityFunc store the Method
 * in static tables keyed by ptr and pass a flag to native code. The private updatePosition and
 * updateVelocity look up that Method by the body's ptr and invoke it; no Java code in this class
 * calls them.
 */
package com.hg.android.chipmunk;

import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class cpBody
{
	
	/**
	 * Used as the key into positionFunc and velocityFunc, so bodies sharing a ptr value share a
	 * registered callback.
	 */
	public long ptr;

	/**
	 * Both constructors are private, so Java callers outside this class get bodies from native
	 * methods such as cpBodyNew.
	 */
	private cpBody()
	{
	}

	private cpBody(long ptr)
	{
		this.ptr = ptr;
	}

	public native void setV(float vx, float vy);
	
	public native void setP(float vx, float vy);
	
	public native void setW(float w);

	public native void f(CGPoint force);

	public native void setData(Object data);
	
	public native Object data();
	
	public native void setF(float fx, float fy);
	
	/**
	 * the mass of the body, whose inverse can be get by mInv.
	 * @return float
	 */
	public native float m();

	public native float mInv();

	public native float i();

	public native float iInv();

	public native void p(CGPoint point);

	public native void v(CGPoint point);

	public native void rot(CGPoint point);

	/**
	 * Raw, synchronized tables shared by all bodies and keyed by ptr autoboxed to Long; this class
	 * only adds or replaces entries.
	 */
	private static Hashtable velocityFunc = new Hashtable();
	private static Hashtable positionFunc = new Hashtable();

	public void setPositionFunc(Class methodClass, String methodName)
	{
		Method method;
		try
		{
			// The method must be public, take exactly (cpBody, float) and be static, because
			// updatePosition invokes it with a null receiver.
			method = methodClass.getMethod(methodName, cpBody.class, float.class);
			
			positionFunc.put(ptr, method);

			// Passes false on success, while both lookup failures log and pass true; a failed
			// lookup leaves any previously stored method in the table.
			setPositionyFunc(false);
		}
		catch (SecurityException e)
		{
			Log.e("chipmunk", "Cannot access position func " + methodName + " in class " + methodClass.getName(), e);
			setPositionyFunc(true);
		}
		catch (NoSuchMethodException e)
		{
			Log.e("chipmunk", "Cannot find position func " + methodName + " in class " + methodClass.getName(), e);
			setPositionyFunc(true);
		}
		
	}

 
	public void setVelocityFunc(Class methodClass, String methodName)
	{
		Method method;
		try
		{
			// The signature must match the call in updateVelocity: body, gravity point, damping,
			// dt.
			method = methodClass.getMethod(methodName, cpBody.class, CGPoint.class, float.class, float.class);
			
			velocityFunc.put(ptr, method);

			// Calls the private native overload, which differs from this public method only by its
			// boolean parameter.
			setVelocityFunc(false);
		}
		catch (SecurityException e)
		{
			Log.e("chipmunk", "Cannot access velocity func " + methodName + " in class " + methodClass.getName(), e);
			setVelocityFunc(true);
			
		}
		catch (NoSuchMethodException e)
		{
			Log.e("chipmunk", "Cannot find velocity func " + methodName + " in class " + methodClass.getName(), e);
			setVelocityFunc(true);
		}
	}
	
	
	private native void setVelocityFunc(boolean cDefault);
	
	/**
	 * The native name is spelled setPositionyFunc, and setPositionFunc calls it under that exact
	 * name.
	 */
	private native void setPositionyFunc(boolean cDefault);
	
	public native float cpBodyGetVelLimit();
	/**
	 * the velocity can't exceed vLimit.
	 * @param vLimit 
	 */
	public native void cpBodySetVelLimit(float vLimit);

	public native float cpBodyGetAngVelLimit();
	/**
	 * the angular velocity can't exceed vLimit.
	 * @param vLimit 
	 */
	public native void cpBodySetAngVelLimit(float vLimit);
	
	public static native void cpApplyDampedSpring(cpBody a, cpBody b, CGPoint anchor1, CGPoint anchor2, float restLength, float stiffness, float damping, float dt);
	
	/**
	 * sets the angle of the body.
	 * @param angle
	 */
	public static native void cpBodySetAngle(cpBody body, float angle);
	
	/**
	 * the angular velocity of the Body
	 * @return float
	 */
	public native float w();
	
	/**
	 * the angle of the Body
	 * @return float
	 */
	public native float a();
	
	public static native void cpBodyUpdatePosition(cpBody body, float dt);

	public static native void cpBodyUpdateVelocity(cpBody body, CGPoint gravity, float damping, float dt);
	
	/** Runs the custom position function registered for the body. */
	private static void updatePosition(cpBody body, float dt_inv)
	{
		// get(body.ptr) autoboxes the long to Long, matching the keys stored by put; an
		// unregistered body only logs an error.
		final Method method = (Method) positionFunc.get(body.ptr);
		if (method != null)
		{
			try
			{
				method.invoke(null, body, dt_inv);
			}
			catch (IllegalArgumentException e)
			{
				Log.e("chipmunk", "Cannot invoke position func " + method, e);
			}
			catch (IllegalAccessException e)
			{
				Log.e("chipmunk", "Cannot access position func " + method, e);
			}
			catch (InvocationTargetException e)
			{
				// Exceptions thrown inside the callback are logged and swallowed, so the caller
				// continues as if the update had run.
				Log.e("chipmunk", "Cannot invoke position func " + method, e);
			}
		}
		else
		{
			Log.e("chipmunk", "Body has no custom position function.");
		}

	}
	
	/**
	 * A single shared point is reused for every velocity callback to avoid allocation. Callbacks
	 * must not keep a reference to it, and calls on two threads at once would overwrite each
	 * other's gravity.
	 */
	private static CGPoint __velocityPoint = new CGPoint();
	
	/** Runs the custom velocity function registered for the body. */
	private static void updateVelocity(cpBody body, float gravityX, float gravityY, float damping, float dt)
	{
		final Method method = (Method) velocityFunc.get(body.ptr);
		if (method != null)
		{
			try
			{
				// Copies the gravity components into the shared point just before invoking the
				// callback, so the callback sees this call's values.
				CGPoint point = __velocityPoint;
				point.x = gravityX;
				point.y = gravityY;
				
				// damping and dt are autoboxed to Float to fit the reflective float parameters.
				method.invoke(null, body, point, damping, dt);
			}
			catch (IllegalArgumentException e)
			{
				Log.e("chipmunk", "Cannot invoke velocity func " + method, e);
			}
			catch (IllegalAccessException e)
			{
				Log.e("chipmunk", "Cannot access velocity func " + method, e);
			}
			catch (InvocationTargetException e)
			{
				Log.e("chipmunk", "Cannot invoke velocity func " + method, e);
			}
		}
		else
		{
			Log.e("chipmunk", "Body has no custom velocity function.");
		}

	}
	
	/**
	 * returns the limit velocity of the Body.
	 * @return float
	 */
	public native float vLimit();

	public native float wLimit();
	
	public native float t();

	public static native CGPoint cpBodyWorld2Local(final cpBody body, final CGPoint point);

	/**
	 * create a Body, the parameters can be init after creating them.
	 * @param m the mass
	 * @param i the inertia
	 */
	public static native cpBody cpBodyNew(final float m, final float i);

	public static native void cpBodyApplyForce(final cpBody body, final CGPoint force, final CGPoint r);

	public static native CGPoint cpBodyLocal2World(final cpBody body, final CGPoint point);
	
	public static native void cpBodyApplyImpulse(final cpBody body, float a, float b, float c, float d);
	
	public static native void cpBodyResetForces(final cpBody body);

	public static native void cpBodySlew(final cpBody body, final CGPoint pos, final float dt);
	
	public static native void cpBodySetMass(final cpBody body, float mass);

	public static native void cpBodySetMoment(final cpBody body, float moment);

	public static native void cpBodyDestroy(final cpBody body);
	public static native void cpBodyFree(final cpBody body);
	
	
}
