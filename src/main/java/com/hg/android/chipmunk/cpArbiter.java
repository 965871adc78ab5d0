/*
 * Java handle for a native collision arbiter. The static natives take the arbiter as an explicit
 * argument, and the instance natives read its per-collision values: shapes, stamp, contacts,
 * handler, surface velocity, elasticity, friction and state. The constructor is private, so Java
 * callers outside this class get instances only from native methods that return a cpArbiter.
 */
package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class cpArbiter {

	public static native cpArbiter cpArbiterInit(cpArbiter arb, cpShape a, cpShape b);
	
	/**
	 * contacts and numContacts are passed separately, so the native side receives the count rather
	 * than taking it from the array length.
	 */
	public static native void cpArbiterUpdate(cpArbiter arb,
                                cpArbiter.cpContact[] contacts, int numContacts,
                                cpSpace.cpCollisionHandler handler, cpShape a, cpShape b);
	
	public static native void cpArbiterPreStep(cpArbiter arb, float dt_inv);
	
	public static native void cpArbiterApplyCachedImpulse(cpArbiter arb);
	
	public static native void cpArbiterApplyImpulse(cpArbiter arb, float t);
	
	
	public static native CGPoint cpArbiterTotalImpulse(cpArbiter arb);
	
	public static native CGPoint cpArbiterTotalImpulseWithFriction(cpArbiter arb);
	
	
	public static native int cpArbiterIsFirstContact(cpArbiter arb);
	
	public static native CGPoint cpArbiterGetPoint(cpArbiter arb, int i);
	
	public static native CGPoint cpArbiterGetNormal(cpArbiter arb, int i);
	
	public static native void cpArbiterGetShapes(cpArbiter arb, cpShape a, cpShape b);
	
	public static native void cpArbiterIgnore(cpArbiter _arb);
	
	 /**
	  * Holds a native address as a long; no Java code in this class reads or writes it.
	  */
	 private long ptr;
	 private cpArbiter()
	 {
		 
	 }
	 
	public native cpShape private_a();
	public native cpShape private_b();
	 
	public native int stamp();
	public native boolean swappedColl();
	
	/**
	 * Returns the contact array as a whole; numContacts is reported through its own native
	 * accessor.
	 */
	public native cpArbiter.cpContact[] contacts();
	
	public native int numContacts();
	
	public native cpSpace.cpCollisionHandler handler();
	
	public native CGPoint surface_vr();
	public native float e();
	public native float u();
	public native char state();
	

	/**
	 * Per-contact values exposed through native accessors; unlike the outer class, this one
	 * declares no ptr field and keeps the default public constructor.
	 */
	public static class cpContact {

		public native CGPoint r1();

		public native CGPoint r2();

		public native CGPoint p();

		public native CGPoint n();

		public native float dist();

		public native float jnAcc();

		public native float jtAcc();

		public native float jBias();

		public native float bias();

		public native float nMass();

		public native float tMass();

		public native float bounce();

		public static native cpArbiter.cpContact cpContactInit(cpArbiter.cpContact con, CGPoint p1, CGPoint p2, float dist,
				int hash);

		public static native CGPoint cpContactsSumImpulses(cpArbiter.cpContact contacts, int numContacts);

		public static native CGPoint cpContactsSumImpulsesWithFriction(cpArbiter.cpContact contacts, int numContacts);

	}

	/**
	 * The constant order fixes the ordinals at 0, 1 and 2; state() returns a char rather than this
	 * enum, so callers handle any mapping between the two.
	 */
	public enum cpArbiterState
	{
		cpArbiterStateNormal,
		cpArbiterStateFirstColl,
		cpArbiterStateIgnore
	}
}
