package com.hg.android.UI;

/** One accelerometer reading, in g, turned to the screen's orientation. */
public class UIAcceleration
{
	public float x;
	public float y;
	public float z;
}
