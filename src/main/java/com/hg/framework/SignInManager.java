/*
 * Lazily created singleton that owns one GoogleSignInHelper and fans its sign-in results out to
 * registered RawSoundSource listeners. getInstance registers four activity-result request codes
 * and a lifecycle listener, then connects the helper. Activity results and lifecycle events go to
 * the helper, and sign-in events go to every listener. When the last listener unregisters,
 * everything is torn down and the next getInstance builds a fresh instance.
 */
package com.hg.framework;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import signin.GoogleSignInHelper;
import signin.RawSoundSource;

import java.util.ArrayList;

// Referenced classes of package com.hg.framework:
//            IActivityResultListener, IActivityLifecycleListener, PluginRegistry, FrameworkWrapper

final class SignInManager
	implements RawSoundSource, IActivityLifecycleListener, IActivityResultListener
{

	public static SignInManager getInstance()
	{
		// Needs the framework activity on the first call. The static silentSignIn and showPopup
		// flags are read only here, so they must be set before that call; silentSignIn adds 1 and
		// showPopup adds 4 and 8, giving 13 when both are set.
		if ( instance == null )
		{
			instance = new SignInManager();

			Activity activity = FrameworkWrapper.getActivity();
			instance.otherRequestCode =
				PluginRegistry.registerActivityResultListener( instance );
			instance.achievementsRequestCode =
				PluginRegistry.registerActivityResultListener( instance );
			instance.achievementsIntentRequestCode =
				PluginRegistry.registerActivityResultListener( instance );
			instance.signInRequestCode =
				PluginRegistry.registerActivityResultListener( instance );
			PluginRegistry.registerActivityLifecycleListener( instance );

			// Option flags handed to the sign-in helper.
			int opts = 0;

			if ( silentSignIn )
				opts |= 1;

			if ( showPopup )
			{
				opts |= 4;
				opts |= 8;
			}

			// The helper gets the second registered code, not the one getAchievementsRequestCode
			// returns.
			instance.client = new GoogleSignInHelper( activity, opts, instance.achievementsRequestCode );

			instance.client.setCallbacks( instance );

			instance.client.connect( activity );
		}
		return instance;
	}

	final GoogleSignInHelper registerListener(
		RawSoundSource listener )
	{
		// A listener added after sign-in is told at once, so it does not miss the earlier success.
		if ( client.isSignedIn() )
			listener.onSignInSuccessful( client.getAccount() );

		listeners.add( listener );
		return client;
	}

	final void unregisterListener(
		RawSoundSource listener )
	{
		listeners.remove( listener );

		// Teardown happens whenever the list is empty after removal, even if the listener was
		// never registered; clearing instance makes getInstance rebuild.
		if ( listeners.size() == 0 )
		{
			if ( client != null )
			{
				client.disconnect();
				client = null;
			}

			PluginRegistry.unregisterActivityLifecycleListener( this );

			PluginRegistry.unregisterActivityResultListener( otherRequestCode );
			PluginRegistry.unregisterActivityResultListener( achievementsRequestCode );
			PluginRegistry.unregisterActivityResultListener( achievementsIntentRequestCode );
			PluginRegistry.unregisterActivityResultListener( signInRequestCode );

			instance = null;
		}
	}

	public final int getAchievementsRequestCode()
	{
		return achievementsIntentRequestCode;
	}

	public final int getSignInRequestCode()
	{
		return signInRequestCode;

	}

	public final void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Forwards the request code and data; resultCode is not passed on.
		if ( client != null )
			client.handleActivityResult( requestCode, data );
	}

	public final void onCreate()
	{
	}

	public final void onDestroy()
	{
		// Disconnects but keeps the helper, so onStart can reconnect it.
		if ( client != null )
			client.disconnect();
	}

	public final void onPause()
	{
	}

	public final void onPlayServicesWillStop()
	{
		for ( RawSoundSource listener : listeners )
			listener.onPlayServicesWillStop();
	}

	public final void onRestart()
	{
	}

	public final void onResume()
	{
		if ( client != null )
		{
			FrameworkWrapper.getActivity();
			client.onResume();
		}
	}

	public final void onSignInFailed()
	{
		for ( RawSoundSource listener : listeners )
			listener.onSignInFailed();
	}

	public final void onSignInSuccessful(
		GoogleSignInAccount account )
	{
		for ( RawSoundSource listener : listeners )
			listener.onSignInSuccessful( account );
	}

	public final void onSignOutSuccessful()
	{
		// Listeners get onPlayServicesWillStop before onSignOutSuccessful.
		onPlayServicesWillStop();

		for ( RawSoundSource listener : listeners )
			listener.onSignOutSuccessful();
	}

	public final void onStart()
	{
		if ( client != null )
			client.connect( FrameworkWrapper.getActivity() );
	}

	public final void onStop()
	{
		if ( client != null )
		{
			onPlayServicesWillStop();
		}
	}

	private SignInManager()
	{
		client = null;
		listeners = new ArrayList<>();
		otherRequestCode = 0;
		achievementsRequestCode = 0;
		achievementsIntentRequestCode = 0;
		signInRequestCode = 0;
	}

	private static SignInManager instance = null;
	private GoogleSignInHelper client;
	private ArrayList<RawSoundSource> listeners;
	private int otherRequestCode;
	private int achievementsRequestCode;
	private int achievementsIntentRequestCode;
	private int signInRequestCode;
	public static boolean silentSignIn;
	public static boolean showPopup;

}
