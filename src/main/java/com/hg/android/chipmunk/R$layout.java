package com.hg.android.chipmunk;

public final class R$layout
{
	private R$layout()
	{
			
	}
		
	/**
	 * Resource id that must equal the id built into the app's resources, or lookups fail.
	 */
	public static final int main = 2131427379;
}
