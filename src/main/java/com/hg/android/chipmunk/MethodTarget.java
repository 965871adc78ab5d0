/*
 * Pairs a receiver object with a reflected Method to call on it.
 */
package com.hg.android.chipmunk;

import java.lang.reflect.Method;

final class MethodTarget
{
	public Object target;
	public Method method;
}
