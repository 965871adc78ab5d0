package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * No Java fields, so every accessor reads state held on the native side.
 */
public class cpArbiter$cpContact {

	public native CGGeometry$CGPoint r1();

	public native CGGeometry$CGPoint r2();

	public native CGGeometry$CGPoint p();

	public native CGGeometry$CGPoint n();

	public native float dist();

	public native float jnAcc();

	public native float jtAcc();

	public native float jBias();

	public native float bias();

	public native float nMass();

	public native float tMass();

	public native float bounce();

	/**
	 * Returns a cpContact, taking the contact to fill in as its first argument.
	 */
	public static native cpArbiter$cpContact cpContactInit(cpArbiter$cpContact con, CGGeometry$CGPoint p1, CGGeometry$CGPoint p2, float dist,
			int hash);

	public static native CGGeometry$CGPoint cpContactsSumImpulses(cpArbiter$cpContact contacts, int numContacts);

	public static native CGGeometry$CGPoint cpContactsSumImpulsesWithFriction(cpArbiter$cpContact contacts, int numContacts);

}
