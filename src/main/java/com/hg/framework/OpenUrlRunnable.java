/*
 * Tries to open a URL in an external activity; if that does not happen, shows the URL in a
 * WebDialogRunnable posted to the UI thread. Devices where R.bool.isTablet is true, and Amazon
 * devices whose model starts with "AFT", skip the external launch in both branches and always get
 * the dialog.
 */
package com.hg.framework;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.hg.android.cocos2dx.Application;

final class OpenUrlRunnable implements Runnable
{
	final Activity activity;
	final String url;
	OpenUrlRunnable(String url, Activity activity)
	{
		this.url = url;
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		boolean success = false;
		
		try
		{
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
			intent.addFlags(512);

			boolean isAmazonBox = Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT");
			if(!this.activity.getResources().getBoolean(R.bool.isTablet) && !isAmazonBox)
			{
				this.activity.startActivity(intent);
				success = true;
			}
		}
		catch(Exception e)
		{
			try
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
				// Reached only when the first attempt threw. A resolved handler whose short name
				// contains "BrowserStub" is also skipped. If resolveActivity returns null, the
				// toShortString call throws and the inner catch leaves success false.
				ComponentName cn = intent.resolveActivity(Application.getInstance().getPackageManager());

				boolean isAmazonBox = Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT");
				if(!this.activity.getResources().getBoolean(R.bool.isTablet) && !cn.toShortString().contains("BrowserStub") && !isAmazonBox)
				{
					this.activity.startActivity(intent);
					success = true;
				}
			}
			catch (Exception e2) {}
		}
		
		if(!success)
		{
			// Falls back to "Ok" if the platform string cannot be loaded.
			String text = "Ok";
			try
			{
				text = this.activity.getResources().getString(android.R.string.ok);
			}
			catch(Resources.NotFoundException e) {}
			final String message = this.url.toString();
			
			Activity activity = FrameworkWrapper.getActivity();
			activity.runOnUiThread(new WebDialogRunnable(activity, message, text));
		}
	}
}
