package com.hg.android.chipmunk;

import java.lang.reflect.Method;

/**
 * Built fresh for each query and passed through native code to the matching on*Query method.
 */
final class cpSpace$QueryData
{
	Object userData;
	Method callback;
}
