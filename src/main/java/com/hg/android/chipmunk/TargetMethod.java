/*
 * Pairs a target object with a reflective Method in two public mutable fields.
 */
package com.hg.android.chipmunk;

import java.lang.reflect.Method;

final class TargetMethod
{
	public Object target;

	public Method method;

}
