/*
 * Implements the social gaming backend on Google Play Games, turning manager calls into sign-in,
 * achievement, leaderboard and image requests and reporting results through SocialGamingManager
 * events. init registers with the shared SignInManager and receives the SignInHelper that every
 * authorized operation depends on. Before init or after dispose, login fails and the other
 * requests take their unauthorized path. Achievement calls go to AchievementTracker and
 * leaderboard calls to LeaderboardMapping, both created in init. On sign-in, popups are configured
 * and the current player is loaded with SignInSuccessCallback.
 */
package com.hg.framework;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import signin.SignInHelper;
import signin.SignInListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.hg.framework.manager.SocialGamingBackend;
import com.hg.framework.manager.SocialGamingManager;
import com.hg.framework.manager.SocialGamingManager.ImageRequestType;
import com.hg.framework.manager.SocialGamingScore.Context;
import com.hg.framework.manager.SocialGamingScore.Timescope;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialGamingBackendGooglePlay
implements SignInListener, SocialGamingBackend, IActivityResultListener
{
	/**
	 * Set by init and cleared by dispose; while it is null, isAuthorized reports signed out.
	 */
	private SignInHelper helper;
	
	private AchievementTracker achievementsController;
	private LeaderboardMapping leaderboardsController;
	
	final String moduleIdentifier;
	final boolean debugLogging;
	private final int popupGravity;
	/**
	 * Kept so init can pass the configuration to the achievement and leaderboard controllers.
	 */
	private final HashMap properties;
	
	Player playerInformation;
	/**
	 * Holds every image callback created by requestImage; this class only adds to it.
	 */
	ArrayList imageRequests;
	
	public SocialGamingBackendGooglePlay(String identifier, HashMap properties)
	{
		moduleIdentifier = identifier;
		debugLogging = FrameworkWrapper.getBooleanProperty("googleplay.debug.logs", properties, false);
		
		// Defaults to horizontally centered at the top. An unknown value falls back to center on
		// that axis, e.g. "right" with "middle" gives END | CENTER_VERTICAL.
		String horizontal = FrameworkWrapper.getStringProperty("googleplay.popup.gravity.horizontal", properties, "center");
		String vertical = FrameworkWrapper.getStringProperty("googleplay.popup.gravity.vertical", properties, "top");
		
		int horizontalGravity = Gravity.CENTER_HORIZONTAL;
		if("left".equals(horizontal)) horizontalGravity = Gravity.START;
		else if("right".equals(horizontal)) horizontalGravity = Gravity.END;
		
		int verticalGravity = Gravity.CENTER_VERTICAL;
		if("top".equals(vertical)) verticalGravity = Gravity.TOP;
		else if("bottom".equals(vertical)) verticalGravity = Gravity.BOTTOM;
		
		popupGravity = horizontalGravity | verticalGravity;
		
		this.properties = properties;
		
		// These set static SignInManager flags shared by every user of the manager; this
		// constructor only sets them to true and never clears them.
		if(FrameworkWrapper.getBooleanProperty("googleplay.request.game.api", properties, false))
		{
			SignInManager.silentSignIn = true;
		}
		
		if(FrameworkWrapper.getBooleanProperty("googleplay.request.cloud.api", properties, false))
		{
			SignInManager.showPopup = true;
		}
	}

	@Override
	public void dispose()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): dispose()" + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// Unregistering before dropping the helper stops further sign-in callbacks, and any later
		// request sees isAuthorized as false.
		SignInManager.getInstance().unregisterListener(this);
		this.helper = null;
	}

	@Override
	public void init()
	{
		// Each init creates fresh collections and controllers, so state from an earlier session is
		// not carried over.
		this.imageRequests = new ArrayList();
		
		this.achievementsController = new AchievementTracker(this, this.properties, this.debugLogging);
		this.leaderboardsController = new LeaderboardMapping(this, this.properties, this.debugLogging);
		
		// Registration returns the helper used for sign-in, sign-out and the signed-in check.
		this.helper = SignInManager.getInstance().registerListener(this);
		this.helper.setDebugLogging(debugLogging);
		
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): init()" + "\n"
					+ "    PopupGravity: " + popupGravity + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void login()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): login()" + "\n"
					+ "    Helper: " + helper + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// Without init the helper is null, and the login is reported as failed at once rather than
		// attempted.
		if(this.helper != null)
		{
			this.helper.signIn();
		}
		else
		{
			SocialGamingManager.fireOnLoginFailed(this.moduleIdentifier);
		}
	}

	@Override
	public void logout()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): logout()" + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// The logout event fires right away even when nobody was signed in; onSignOutSuccessful
		// fires the same event if the helper reports a sign-out.
		if(isAuthorized())
		{
			//try to sign out the user
			this.helper.signOut();
		}
		SocialGamingManager.fireOnLogout(this.moduleIdentifier);
	}

	public void onClosedUI()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): onClosedUI()" + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		SocialGamingManager.fireOnSocialGamingUIClosed(moduleIdentifier);
	}
	
	@Override
	public void onPlayServicesWillStop()
	{
	}
	
	@Override
	public void onSignInFailed()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): onSignInFailed()" + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		// Reported under this module's identifier, the same failure event login uses when no
		// helper exists.
		SocialGamingManager.fireOnLoginFailed(moduleIdentifier);
	}

	@Override
	public void onSignInSuccessful(GoogleSignInAccount account)
	{
		// Clears achievement tracker state before the new account's session starts.
		this.achievementsController.reset();
		
		GamesClient gamesGlient = Games.getGamesClient(FrameworkWrapper.getActivity(), account);
		// The games client anchors its popups to the activity's content view, at the gravity
		// computed in the constructor.
		gamesGlient.setViewForPopups(FrameworkWrapper.getActivity().findViewById(android.R.id.content));
		gamesGlient.setGravityForPopups(popupGravity);
		
		Games.getPlayersClient(FrameworkWrapper.getActivity(), account).getCurrentPlayer().g(FrameworkWrapper.getActivity(), new SignInSuccessCallback(this));
	}

	@Override
	public void onSignOutSuccessful()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): onSignOut()" + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		SocialGamingManager.fireOnLogout(moduleIdentifier);
	}

	@Override
	public void requestAchievements()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): requestAchievements()" + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		if(isAuthorized())
		{
			this.achievementsController.fetchAchievements();
		}
		else
		{
			SocialGamingManager.fireOnFailedToReceiveAchievements(moduleIdentifier);
		}
	}

	@Override
	public void requestImage(String playerIdentifier, ImageRequestType type,
			String url)
	{
		if(this.debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): requestAvatar()" + "\n"
					+ "    PlayerIdentifier: " + playerIdentifier + "\n"
					+ "    ImageURL: " + url + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}

		// The callback carries the module, player and image type, so the result can be routed back
		// to the requesting player.
		ImageLoadCallback callback = new ImageLoadCallback(this, moduleIdentifier, playerIdentifier, type);
		this.imageRequests.add(callback);
		
		if(url.startsWith("content://")) ImageManager.create(FrameworkWrapper.getActivity()).loadImage(callback, Uri.parse(url));
		else new DownloadImageTask(callback).execute(url);
	}

	@Override
	public void requestScores(String leaderboardName, Context context, Timescope scope, boolean globalRanking)
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): requestScores()" + "\n"
					+ "    Leaderboard: " + leaderboardName + "\n"
					+ "    Leaderboard Context: " + context + "\n"
					+ "    Leaderboard Timescope: " + scope + "\n"
					+ "    Include Player: " + globalRanking + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// When not signed in, the request fails at once through SocialGamingManager rather than
		// waiting for sign-in.
		if(isAuthorized())
		{
			this.leaderboardsController.loadScores(leaderboardName, context, scope, globalRanking);
		}
		else
		{
			SocialGamingManager.fireOnFailedToReceiveScores(this.moduleIdentifier, leaderboardName);
		}
	}

	@Override
	public void sendScore(String leaderboardName, long score)
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): sendScore()" + "\n"
					+ "    Leaderboard: " + leaderboardName + "\n"
					+ "    Score: " + score + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		if(isAuthorized())
		{
			this.leaderboardsController.submitScore(leaderboardName, score);
		}
		else
		{
			SocialGamingManager.fireOnFailedToSubmitScore(this.moduleIdentifier, leaderboardName, score);
		}
	}

	@Override
	public void setAchievementProgress(String achievement, int progress, boolean countInterval)
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): setAchievementProgress()" + "\n"
					+ "    AchievementId: " + achievement + "\n"
					+ "    Steps: " + progress + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		if(isAuthorized())
		{
			// Progress is passed to the tracker as a step count.
			this.achievementsController.submitAchievement(achievement, progress);
		}
		else
		{
			SocialGamingManager.fireOnFailedToSubmitAchievement(this.moduleIdentifier, achievement);
		}
	}

	@Override
	public void showAchievements()
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): showAchievements()" + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// Unlike the request methods, the show methods do nothing without sign-in and fire no
		// failure event.
		if(isAuthorized())
		{
			this.achievementsController.showAchievements();
		}
	}

	@Override
	public void showLeaderboard(String leaderboardName, Context context, Timescope scope)
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): showLeaderboard()" + "\n"
					+ "    Leaderboard: " + leaderboardName + "\n"
					+ "    Leaderboard Context: " + context + "\n"
					+ "    Leaderboard Timescope: " + scope + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		if(isAuthorized())
		{
			this.leaderboardsController.showLeaderboard(leaderboardName);
		}
	}

	@Override
	public void unlockAchievement(String achievementName, boolean showHint)
	{
		if(debugLogging)
		{
			FrameworkWrapper.logDebug("SocialGamingBackendGooglePlay(): unlockAchievement()" + "\n"
					+ "    AchievementId: " + achievementName + "\n"
					+ "    Authorized: " + isAuthorized() + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		if(isAuthorized())
		{
			this.achievementsController.completeAchievement(achievementName);
		}
		else
		{
			SocialGamingManager.fireOnFailedToSubmitAchievement(this.moduleIdentifier, achievementName);
		}
	}
	
	/**
	 * True only after init, before dispose, and while the helper reports a signed-in account.
	 */
	private boolean isAuthorized()
	{
		return (this.helper != null) && this.helper.isSignedIn();
	}
	
	/**
	 * The check runs only when debug logging is on; otherwise the method returns without checking.
	 */
	final void ensureMainThread()
	{
		if(this.debugLogging)
		{
			boolean isMainThread = FrameworkWrapper.isRunningOnMainThread();
			
			if(!isMainThread)
			{
				throw new IllegalStateException("This method must be called from the main UI thread.");
			}
		}
	}
	
	public GoogleSignInAccount getGoogleSignInAccount()
	{
		// Null when no helper is registered; otherwise the account the helper reports.
		return helper != null ? helper.getSignInAccount() : null;
	}
	
	public String getModuleIdentifier()
	{
		return moduleIdentifier;
	}
	
	/**
	 * The field is not assigned in this class; this returns whatever the package-visible field
	 * currently holds.
	 */
	public Player getPlayerInformation()
	{
		return this.playerInformation;
	}
}
