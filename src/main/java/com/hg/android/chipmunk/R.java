package com.hg.android.chipmunk;

public final class R
{
	private R()
	{
	}
}
