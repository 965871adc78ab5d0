package com.hg.android.chipmunk;

import java.lang.reflect.Method;

/**
 * One per cpSpaceAddCollisionHandler call. A phase's Method stays null when it was not named or
 * could not be found. The object is handed to native code and returned to the on* callbacks.
 */
final class cpSpace$CollissionData
{
	public Chipmunk$cpCollisionType collisionTypeA;
	public Chipmunk$cpCollisionType collisionTypeB;
	public Object userData;
	public Method beginCallback;
	public Method postSolveCallback;
	public Method separateCallback;
	public Method preSolveCallback;
}
