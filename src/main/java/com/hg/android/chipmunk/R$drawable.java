package com.hg.android.chipmunk;

public final class R$drawable
{
	private R$drawable()
	{
		
	}		
	
	/**
	 * Resource id that must equal the id built into the app's resources, or lookups fail.
	 */
	public static final int icon = 2131165346;
}
