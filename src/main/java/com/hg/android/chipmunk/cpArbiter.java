package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Handle over a native arbiter. The constructor is private and ptr is never assigned in Java, so
 * instances come from native code.
 */
public class cpArbiter {

	/**
	 * Static natives take the arbiter as an explicit argument. The instance natives below read
	 * through the ptr of this object.
	 */
	public static native cpArbiter cpArbiterInit(cpArbiter arb, cpShape a, cpShape b);
	
	public static native void cpArbiterUpdate(cpArbiter arb,
                                cpArbiter$cpContact[] contacts, int numContacts,
                                cpSpace$cpCollisionHandler handler, cpShape a, cpShape b);
	
	public static native void cpArbiterPreStep(cpArbiter arb, float dt_inv);
	
	public static native void cpArbiterApplyCachedImpulse(cpArbiter arb);
	
	public static native void cpArbiterApplyImpulse(cpArbiter arb, float t);
	
	
	public static native CGGeometry$CGPoint cpArbiterTotalImpulse(cpArbiter arb);
	
	public static native CGGeometry$CGPoint cpArbiterTotalImpulseWithFriction(cpArbiter arb);
	
	
	public static native int cpArbiterIsFirstContact(cpArbiter arb);
	
	public static native CGGeometry$CGPoint cpArbiterGetPoint(cpArbiter arb, int i);
	
	public static native CGGeometry$CGPoint cpArbiterGetNormal(cpArbiter arb, int i);
	
	public static native void cpArbiterGetShapes(cpArbiter arb, cpShape a, cpShape b);
	
	public static native void cpArbiterIgnore(cpArbiter _arb);
	
	 private long ptr;
	 private cpArbiter()
	 {
		 
	 }
	 
	/**
	 * private_a and private_b return the two shapes as cpShape objects created on the native side.
	 */
	public native cpShape private_a();
	public native cpShape private_b();
	 
	public native int stamp();
	public native boolean swappedColl();
	
	public native cpArbiter$cpContact[] contacts();
	
	public native int numContacts();
	
	public native cpSpace$cpCollisionHandler handler();
	
	public native CGGeometry$CGPoint surface_vr();
	public native float e();
	public native float u();
	public native char state();
	
}
