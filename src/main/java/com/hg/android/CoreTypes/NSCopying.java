package com.hg.android.CoreTypes;

/** An object that gives a copy of itself. */
public interface NSCopying
{
	Object copy();
}
