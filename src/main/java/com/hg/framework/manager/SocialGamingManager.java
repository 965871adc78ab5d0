/*
 * Static bridge between callers and pluggable social-gaming backends. create() builds a backend by
 * reflection and stores it in a map under its id. The request methods that reach a backend look it
 * up by that id and post a task object wrapping it to the activity's UI thread; they quietly do
 * nothing for an unknown id. The fire methods carry results the other way: each flattens its
 * values into a String array, sometimes with a byte payload, and sends them through
 * NativeMessageHandler.fireNativeCallback under the id set by configure() and a numeric code from
 * SocialGamingCallbackMethods.
 */
package com.hg.framework.manager;

import android.util.Log;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class SocialGamingManager {
	
	/**
	 * Receiver id passed as the first argument of every fireNativeCallback call in this class. It
	 * stays 0 until configure() sets it. Each fire method reads it at call time, so a later
	 * configure() redirects only the callbacks sent after it.
	 */
	private static int callbackId = 0;
	/**
	 * Registered backends, keyed by the id string given to create(). It is a plain HashMap with no
	 * synchronization, and the dispatch methods read it on whichever thread calls them, so
	 * concurrent calls need outside coordination.
	 */
	private static HashMap backends = new HashMap();
	
	/**
	 * Kind of image a request concerns. fireOnImageLoaded sends the ordinal, so PLAYER_AVATAR goes
	 * out as "0", QUEST_ICON as "1" and QUEST_BANNER as "2". Inserting or reordering constants
	 * changes those numbers.
	 */
	public enum ImageRequestType {
		PLAYER_AVATAR,
		QUEST_ICON,
		QUEST_BANNER,
	}
	
	/**
	 * Instantiates className through its public (String, HashMap) constructor, passing the id and
	 * parameter map, then registers the result under backendID. Any failure is caught and printed
	 * and returns false with nothing stored: a missing class, a missing constructor, an exception
	 * thrown while constructing, or a class that is not a SocialGamingBackend. A later successful
	 * create() with the same id overwrites the earlier map entry.
	 */
	public static boolean create(String backendID, String className, HashMap parameters)
	{
		boolean success = false;
		SocialGamingBackend backend = null;
		try {
			Class theClass = Class.forName(className);
			Constructor constructor = theClass.getConstructor(
					new Class[] {String.class, HashMap.class});
			backend = (SocialGamingBackend) constructor.newInstance(backendID, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// backend is non-null only if construction and the cast both succeeded, so a failed create
		// never leaves an entry behind.
		if (backend != null) {
			backends.put(backendID, backend);
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Stores the receiver id used by every fire method. Call it before any backend can report
	 * results, or those reports go out under id 0.
	 */
	public static void configure(int callbackId) {
		SocialGamingManager.callbackId = callbackId;
	}
	
	/**
	 * Dispatch pattern shared by the methods below: fetch the backend for the id and, if one
	 * exists, hand a task wrapping it to runOnUiThread. An unknown id is ignored without logging.
	 * runOnUiThread runs the task at once when already on the UI thread and queues it otherwise,
	 * so the backend work may happen before or after this method returns. The shared task here is
	 * given the backend together with the code 1.
	 */
	public static void init(String backendID) {
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new AnalyticsDisposeOrSocialInitTask(backend, 1));
		}
	}
	
	/**
	 * Unlike the other dispatchers, this removes the entry first. Once dispose is queued, the id
	 * no longer resolves and later calls with it do nothing until create() registers it again. The
	 * removed backend is still handed to the dispose task.
	 */
	public static void dispose(String backendID) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.remove(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new SocialGamingDisposeTask(backend));
		}
	}
	
	/**
	 * Same lookup-and-post pattern as init, with a login task; an unknown id does nothing.
	 */
	public static void login(String backendID) {
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new SocialGamingLoginTask(backend));			
		}
	}
	
	/**
	 * Same lookup-and-post pattern as login, with a logout task.
	 */
	public static void logout(String backendID) {
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new SocialGamingLogoutTask(backend));			
		}
	}
	
	/**
	 * Passes url, the image kind and metaData unchanged to the task. The kind arrives as a plain
	 * int and is not checked against ImageRequestType here.
	 */
	public static void requestImage(String backendID, String url, int type,
			String metaData) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new EventOrImageTask(backend, url, type, metaData));			
		}
	}
	
	public static void claimQuest(String backendID, String questID, String rewardID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "claimQuest: Not Implemented");
	}
	
	public static void showRequests(String backendID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "showRequests: Not Implemented");
	}
	
	public static void getRequests(String backendID, boolean personalized) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "getRequests: Not Implemented");
	}
	
	public static void acceptQuest(String backendID, String questID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "acceptQuest: Not Implemented");
	}
	
	public static void loadQuests(String backendID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "loadQuests: Not Implemented");
	}
	
	public static void showQuests(String backendID, String questID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "showQuests: Not Implemented");
	}
	
	public static void sendRequest(String backendID, int receiptent, byte[] content,
			byte[] info, String text) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "sendRequest: Not Implemented");
	}
	
	public static void acceptRequest(String backendID, String requestID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "acceptRequest: Not Implemented");
	}
	
	public static void dismissRequest(String backendID, String requestID) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "dismissRequest: Not Implemented");
	}
	
	/**
	 * Forwards the achievement id, the progress value and the increment flag unchanged; no range
	 * check is made on newProgress at this level.
	 */
	public static void setAchievementProgress(String backendID, String achievementIdentifier,
			int newProgress, boolean increment) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(
					new SetAchievementProgressTask(backend, achievementIdentifier, newProgress, increment));			
		}		
	}
	
	/**
	 * Posts the shared achievements task class built with the backend and the code 1.
	 */
	public static void showAchievements(String backendID) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new AnalyticsInitOrAchievementsTask(backend, 1));			
		}
	}
	
	public static void sendQuestEvent(String backendID, String questID, float value) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "sendQuestEvent: Not Implemented");
	}
	
	public static void sendQuestEvent(String backendID, String questID, int value) {
		// TODO Not Implemented
		Log.d("SocialGamingManager", "sendQuestEvent: Not Implemented");
	}
	
	/**
	 * The long score and the leaderboard id go to the task as given; nothing is validated before
	 * posting.
	 */
	public static void sendScore(String backendID, String leaderboardID, long score) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new SendScoreTask(backend,
					leaderboardID, score));			
		}
	}
	
	/**
	 * instantUnlock is passed through to the task untouched, alongside the achievement id.
	 */
	public static void unlockAchievement(String backendID, String achievementIdentifier, boolean instantUnlock) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new UnlockAchievementTask(backend,
					achievementIdentifier, instantUnlock));			
		}
	}
	
	/**
	 * context and time arrive as plain ints and are passed through without validation.
	 */
	public static void showLeaderboard(String backendID, String leaderboardID, int context,
			int time) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);		
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(
					new ShowLeaderboardTask(backend, leaderboardID, context, time));			
		}		
	}
	
	/**
	 * Posts the shared task class built with the backend and the code 1, the same pattern as
	 * showAchievements.
	 */
	public static void requestAchievements(String backendID) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);		
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new BillingDisposeOrAchievementsTask(backend, 1));			
		}
	}
	
	/**
	 * Leaderboard id, context, time and the personalized flag are all forwarded as given.
	 */
	public static void requestScores(String backendID, String leaderboardID, int context,
			int time, boolean personalized) {
		
		SocialGamingBackend backend = (SocialGamingBackend) backends.get(backendID);		
		if (backend != null) {
			FrameworkWrapper.getActivity().runOnUiThread(new RequestScoresTask(backend,
					leaderboardID, context, time, personalized));			
		}
	}
		
	// callback methods
	
	public static void fireOnAchievementSubmitted(String backendID, String achievementID) {
		// Each fire method has this shape: pick a code from SocialGamingCallbackMethods, add the
		// backend id, and pack any values as strings, with an extra byte array only where a
		// payload exists.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACHIEVEMENT_SUBMITTED, backendID,
				new String[] {achievementID});		
	}
	
	public static void fireOnAchievementsReceived(String backendID,
			ArrayList achievements) {
		
		// Flattens the achievements into four strings per entry, in list order: id,
		// lastKnownSteps, totalSteps, and the pending flag as "1" or "0". For two achievements the
		// array has 8 slots, and the second fills indices 4 to 7. An empty list sends an empty
		// array. A null list throws at size(), and an element that is not a
		// SocialGamingAchievement fails the cast.
		String[] data = new String[achievements.size() * 4];
		for (int i = 0, y = achievements.size(); i < y; i++) {
			SocialGamingAchievement achievement = (SocialGamingAchievement) achievements.get(i);
			data[4 * i + 0] = achievement.id;
			data[4 * i + 1] = String.valueOf(achievement.lastKnownSteps);
			data[4 * i + 2] = String.valueOf(achievement.totalSteps);
			data[4 * i + 3] = String.valueOf(achievement.hasPendingUpdate ? 1 : 0);
		}
		
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACHIEVEMENTS_RECEIVED, backendID, data);
	}
	
	public static void fireOnAchievementUnlocked(String backendID, String achievementID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACHIEVEMENT_UNLOCKED, backendID,
				new String[] {achievementID});
	}
	
	public static void fireOnAddNativeRequestRecipient(String backendID, String requestID,
			String recipientID, SocialGamingRequest.RecipientStatus status, boolean violation) {
		
		// Sends the recipient's status as its RecipientStatus ordinal ("0" pending, "1" accepted)
		// and the boolean as "1" or "0". SocialGamingRequest.createNativeRequest passes each
		// recipient's pending flag into this boolean.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_RECIPIENT_ADDED, backendID,
				new String[] {requestID, recipientID, String.valueOf(status.ordinal()),
						(violation ? "1" : "0")});		
	}
	
	public static void fireOnCreateNativeRequest(String backendID, String requestID,
			String senderID, SocialGamingRequest.RequestType requestType, byte[] payload) {
		
		// The request type goes out as its ordinal, so GIFT is "0" and WISH is "1". The payload
		// travels as the separate byte array, not as a string.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_CREATED, backendID,
				new String[] {requestID, senderID, String.valueOf(requestType.ordinal())},
				payload);
	}
	
	public static void fireOnCreatePlayer(String backendID, String id, String displayName,
			String imageURL) {
		
		// Three strings in fixed order: id, display name, image URL. A null argument is placed in
		// the array as null.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_CREATE_PLAYER, backendID,
				new String[] {id, displayName, imageURL});
	}
	
	public static void fireOnFailedToAcceptQuest(String backendID, String questId) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACCEPT_QUEST_FAILED, backendID,
				new String[] {questId});
		
	}
	
	public static void fireOnFailedToAcceptRequest(String backendID, String requestID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACCEPT_REQUEST_FAILED, backendID,
				new String[] {requestID});		
	}

	public static void fireOnFailedToClaimQuest(String backendID, String questID,
			String rewardID) {

		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_CLAIM_QUEST_FAILED, backendID,
				new String[] {questID, rewardID});
	}
	
	public static void fireOnFailedToDismissRequest(String backendID, String requestID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_DISMISS_REQUEST_FAILED, backendID,
				new String[] {requestID});		
	}
	
	public static void fireOnFailedToLoadQuests(String backendID) {
		// Callbacks with nothing to report pass null for the data rather than an empty array.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_LOAD_QUESTS_FAILED, backendID, null);		
	}
	
	public static void fireOnFailedToSendRequest(String backendID, boolean type) {
		// Flags are encoded as "1" for true and "0" for false, the same encoding used for every
		// boolean this class sends.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_SEND_REQUEST_FAILED, backendID,
				new String[] {String.valueOf(type ? 1 : 0)});		
	}
	
	public static void fireOnFailedToSubmitAchievement(String backendID, String achievementID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACHIEVEMENT_SUBMIT_FAILED, backendID,
				new String[] {achievementID});		
	}
	
	public static void fireOnFailedToReceiveRequests(String backendID, boolean personalized) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUESTS_FAILED, backendID,
				new String[] {String.valueOf(personalized ? 1 : 0)});		
	}
	
	public static void fireOnFailedToReceiveAchievements(String backendID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_ACHIEVEMENTS_FAIL, backendID, null);		
	}
	
	public static void fireOnFailedToReceiveScores(String backendID, String leaderboardID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_SCORE_REQUEST_FAILED, backendID,
				new String[] {leaderboardID});		
	}
	
	public static void fireOnFailedToSubmitScore(String backendID, String leaderboardID, long score) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_SCORE_SUBMIT_FAILED, backendID,
				new String[] {leaderboardID, String.valueOf(score)});		
	}
	
	public static void fireOnImageLoaded(String backendID, String id, ImageRequestType type, int width, int height, byte[] bytes) {
		// Sends id, the kind's ordinal, then width and height as decimal strings, with the image
		// bytes as the payload. A 64 by 64 avatar goes out as {id, "0", "64", "64"}.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_IMAGE_LOADED, backendID,
				new String[] {id, String.valueOf(type.ordinal()), String.valueOf(width), String.valueOf(height)}, bytes);		
	}
	
	public static void fireOnLogin(String backendID, String playerID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_LOGIN, backendID,
				new String[] {playerID});		
	}
	
	public static void fireOnLoginFailed(String backendID) {
		// Uses the fireNativeCallback form without a data argument, so no array is passed at all;
		// fireOnLogout does the same.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_LOGIN_FAILED, backendID);		
	}
	
	public static void fireOnLogout(String backendID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_LOGOUT, backendID);		
	}
	
	public static void fireOnQuestAccepted(String backendID, String questID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_QUEST_ACCEPTED, backendID,
				new String[] {questID});				
	}
	
	public static void fireOnQuestClaimed(String backendID, String questID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_QUEST_CLAIMED, backendID,
				new String[] {questID});				
	}
	
	public static void fireOnQuestCompleted(String backendID, String questID, String rewardID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_QUEST_COMPLETED, backendID,
				new String[] {questID, rewardID});				
	}
	
	public static void fireOnQuestReceived(String backendID, String id, String name, String description, String iconURL, long startMillis, long endMillis, String bannerURL, String state, long maxProgress, long currentProgress, int rewardCount, byte[] rewardIDs) {
		// Eleven strings in this order: id, name, description, icon URL, start millis, end millis,
		// banner URL, state, max progress, current progress, reward count. The reward ids travel
		// separately as the byte array.
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_QUEST_RECEIVED, backendID,
				new String[] {id, name, description, iconURL, String.valueOf(startMillis), String.valueOf(endMillis), bannerURL, state, String.valueOf(maxProgress), String.valueOf(currentProgress), String.valueOf(rewardCount)}, rewardIDs);				
	}
	
	public static void fireOnQuestsLoaded(String backendID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_LOAD_QUESTS_OK, backendID, null);				
	}
	
	public static void fireOnReceivedRequests(String backendID, boolean personalized,
			ArrayList requests) {
		
		// Slot 0 holds the personalized flag, followed by one request id per request, so three
		// requests give a four-element array.
		String[] data = new String[requests.size() + 1];
		data[0] = String.valueOf(personalized ? 1 : 0);
		for (int i = 0, y = requests.size(); i < y; i++) {
			SocialGamingRequest request = (SocialGamingRequest) requests.get(i);
			// createNativeRequest fires CALLBACK_REQUEST_CREATED and one CALLBACK_RECIPIENT_ADDED
			// per recipient for each request. Those callbacks therefore reach the receiver before
			// this list of ids does.
			request.createNativeRequest();
			data[i + 1] = request.getRequestIdentifier();
		}
		
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUESTS_RECEIVED, backendID, data);		
	}
	
	public static void fireOnRequestAccepted(String backendID, String requestID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_ACCEPTED, backendID,
				new String[] {requestID});
	}
	
	public static void fireOnRequestDismissed(String backendID, String requestID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_DISMISSED, backendID,
				new String[] {requestID});
	}
	
	public static void fireOnRequestReceived(String backendID, SocialGamingRequest request) {
		// Same ordering for a single request: its creation and recipient callbacks are fired
		// first, then CALLBACK_REQUEST_RECEIVED carrying only its id.
		request.createNativeRequest();		
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_RECEIVED, backendID,
				new String[] {request.getRequestIdentifier()});
	}
	
	public static void fireOnRequestRemoved(String backendID, String requestID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_REMOVED, backendID,
				new String[] {requestID});
	}
	
	public static void fireOnRequestSent(String backendID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUEST_SENT, backendID, null);		
	}
	
	public static void fireOnRequestsSelected(String backendID, ArrayList requests, boolean violation) {
		
		// Same layout as fireOnReceivedRequests, except slot 0 holds the violation flag instead of
		// the personalized flag.
		String[] data = new String[requests.size() + 1];
		data[0] = String.valueOf(violation ? 1 : 0);
		for (int i = 0, y = requests.size(); i < y; i++) {
			SocialGamingRequest request = (SocialGamingRequest) requests.get(i);
			request.createNativeRequest();
			data[i + 1] = request.getRequestIdentifier();
		}
		
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_REQUESTS_SELECTED, backendID, data);				
	}
	
	public static void fireOnScoreSubmitted(String backendID, String leaderboardID, long score) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_SCORE_SUBMITTED, backendID,
				new String[] {leaderboardID, String.valueOf(score)});
	}
	
	public static void fireOnScoresReceived(String backendID, String leaderboardID, ArrayList scores) {
		
		// One leading slot for the leaderboard id, then two per score: player id, then value. With
		// three scores the array has 7 entries, and score index 2 lands at 2*2+1 = 5 and 6. An
		// empty list sends just the leaderboard id.
		String[] data = new String[2 * scores.size() + 1];
		data[0] = leaderboardID;
		for (int i = 0, y = scores.size(); i < y; i++) {
			SocialGamingScore score = (SocialGamingScore) scores.get(i);
			data[2 * i + 1 + 0] = score.playerId;
			data[2 * i + 1 + 1] = String.valueOf(score.value);
		}
		
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_SCORES_RECEIVED, backendID, data);		
	}
	
	public static void fireOnSocialGamingUIClosed(String backendID) {
		NativeMessageHandler.fireNativeCallback(callbackId,
				SocialGamingCallbackMethods.CALLBACK_DISMISS_SOCIAL_GAMING_UI, backendID, null);		
	}
	
	// SocialGamingCallbackMethods
	
	private static final class SocialGamingCallbackMethods {
		/**
		 * Numeric codes sent as the second argument of fireNativeCallback. They run from 0 to 35
		 * without gaps or repeats, and whatever decodes them relies on exactly these values, so
		 * changing or reusing one breaks that mapping.
		 */
		public static final int CALLBACK_LOGIN = 0;
		public static final int CALLBACK_LOGIN_FAILED = 1;
		public static final int CALLBACK_LOGOUT = 2;
		public static final int CALLBACK_CREATE_PLAYER = 3;
		public static final int CALLBACK_IMAGE_LOADED = 4;
		public static final int CALLBACK_DISMISS_SOCIAL_GAMING_UI = 5;
		public static final int CALLBACK_SCORE_SUBMITTED = 6;
		public static final int CALLBACK_SCORE_SUBMIT_FAILED = 7;
		public static final int CALLBACK_SCORES_RECEIVED = 8;
		public static final int CALLBACK_SCORE_REQUEST_FAILED = 9;
		public static final int CALLBACK_ACHIEVEMENTS_RECEIVED = 10;
		public static final int CALLBACK_ACHIEVEMENTS_FAIL = 11;
		public static final int CALLBACK_ACHIEVEMENT_UNLOCKED = 12;
		public static final int CALLBACK_ACHIEVEMENT_SUBMITTED = 13;
		public static final int CALLBACK_ACHIEVEMENT_SUBMIT_FAILED = 14;
		public static final int CALLBACK_REQUEST_CREATED = 15;
		public static final int CALLBACK_RECIPIENT_ADDED = 16;
		public static final int CALLBACK_REQUEST_SENT = 17;
		public static final int CALLBACK_SEND_REQUEST_FAILED = 18;
		public static final int CALLBACK_REQUEST_ACCEPTED = 19;
		public static final int CALLBACK_ACCEPT_REQUEST_FAILED = 20;
		public static final int CALLBACK_REQUEST_DISMISSED = 21;
		public static final int CALLBACK_DISMISS_REQUEST_FAILED = 22;
		public static final int CALLBACK_REQUESTS_RECEIVED = 23;
		public static final int CALLBACK_REQUESTS_FAILED = 24;
		public static final int CALLBACK_REQUEST_RECEIVED = 25;
		public static final int CALLBACK_REQUEST_REMOVED = 26;
		public static final int CALLBACK_REQUESTS_SELECTED = 27;
		public static final int CALLBACK_QUEST_ACCEPTED = 28;
		public static final int CALLBACK_ACCEPT_QUEST_FAILED = 29;
		public static final int CALLBACK_QUEST_CLAIMED = 30;
		public static final int CALLBACK_CLAIM_QUEST_FAILED = 31;
		public static final int CALLBACK_QUEST_RECEIVED = 32;
		public static final int CALLBACK_LOAD_QUESTS_OK = 33;
		public static final int CALLBACK_LOAD_QUESTS_FAILED = 34;
		public static final int CALLBACK_QUEST_COMPLETED = 35;
	}
}
