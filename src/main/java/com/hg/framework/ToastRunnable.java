/*
 * Shows a toast on the framework activity, mapping the requested length to a Toast duration.
 */
package com.hg.framework;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	final String message;
	final int length;
	
	ToastRunnable(int length, String message)
	{
		this.length = length;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		int maxLengh = this.length;
		// Values other than the two Toast constants are read as milliseconds: above 2000 becomes
		// LENGTH_LONG, otherwise LENGTH_SHORT, e.g. 3500 gives long and 1500 gives short.
		if(maxLengh != Toast.LENGTH_LONG && maxLengh != Toast.LENGTH_SHORT)
		{
			if(maxLengh > 2000)
			{
				maxLengh = Toast.LENGTH_LONG;
			}
			else
			{
				maxLengh = Toast.LENGTH_SHORT;
			}
		}
		
		Toast.makeText(FrameworkWrapper.getActivity(), message, maxLengh).show();
	}
}
