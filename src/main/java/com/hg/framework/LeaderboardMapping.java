/*
 * Maps the game's leaderboard ids to Google Play store ids and runs leaderboard requests through
 * the Google Play Games LeaderboardsClient. The constructor fills the map once from configuration.
 * loadScores, submitScore2 and showLeaderboard translate the id through resolveStoreId and act
 * only when the backend returns a signed-in account; without one they do nothing and fire no
 * event. Loaded scores go on to LeaderboardScoresCallback, which reads backend and logEnabled from
 * this object.
 */
package com.hg.framework;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.SocialGamingManager;
import com.hg.framework.manager.SocialGamingScore;

import java.util.HashMap;

final class LeaderboardMapping {

    private HashMap leaderboardIds = new HashMap();
    SocialGamingBackendGooglePlay backend;
    boolean logEnabled;

    LeaderboardMapping(SocialGamingBackendGooglePlay googlePlay, HashMap conf, boolean log) {
        backend = googlePlay;
        logEnabled = log;

        StringBuilder logMessage = null;
        if (logEnabled) {
            logMessage = new StringBuilder()
                    .append("SocialGamingBackendGooglePlay(")
                    .append(backend.getModuleIdentifier())
                    .append("): Leaderboard Mappings:");
        }

        String gameId = null;
        int i = 0;

        // Entries are read from index 0 upward, and reading stops at the first missing gameId:
        // with keys for 0, 1 and 3, only 0 and 1 are loaded. A missing storeId maps the id to
        // itself, and a repeated gameId replaces the earlier mapping.
        while (true) {
            gameId = FrameworkWrapper.getStringProperty(
                    "googleplay.leaderboard." + i + ".gameId", conf, null);

            if (gameId == null) {
                break;
            }

            String storeId = FrameworkWrapper.getStringProperty(
                    "googleplay.leaderboard." + i + ".storeId", conf, gameId);

            leaderboardIds.put(gameId, storeId);

            if (logEnabled && logMessage != null) {
                logMessage.append("\n    ").append(gameId).append(" -> ").append(storeId);
            }

            i++;
        }
        if (logEnabled && logMessage != null) {
            FrameworkWrapper.logDebug(logMessage.toString());
        }
    }

    /**
     * Ids without a mapping pass through unchanged, so a game id may already be a store id.
     */
    private String resolveStoreId(String gameId) {
        String storeId = (String) leaderboardIds.get(gameId);
        if (storeId == null) {
            storeId = gameId;
        }

        return storeId;
    }

    final void loadScores(String gameId, SocialGamingScore.Context context, SocialGamingScore.Timescope span, boolean includeMyself) {
        String storeId = resolveStoreId(gameId);

        // the second and third score contexts load the friends collection
        int requestTimeScope = 0;
        switch (context.ordinal()) {
            case 1:
            case 2:
                requestTimeScope = LeaderboardVariant.COLLECTION_FRIENDS;
                break;
            default:
                requestTimeScope = LeaderboardVariant.COLLECTION_PUBLIC;
        }

        int requestTimespan = 0;
        // Ordinal 0 maps to daily, 1 to weekly, and any later ordinal to all-time.
        switch (span.ordinal()) {
            case 0:
                requestTimespan = LeaderboardVariant.TIME_SPAN_DAILY;
                break;
            case 1:
                requestTimespan = LeaderboardVariant.TIME_SPAN_WEEKLY;
                break;
            default:
                requestTimespan = LeaderboardVariant.TIME_SPAN_ALL_TIME;
                break;
        }

        GoogleSignInAccount account = backend.getGoogleSignInAccount();
        if (account != null) {
            // Requests at most 25 scores centred on the player. The callback receives gameId, not
            // storeId, so its events use the game's own id.
            Games.getLeaderboardsClient(FrameworkWrapper.getActivity(), account)
                    .loadPlayerCenteredScores(storeId,
                            requestTimespan,
                            requestTimeScope,
                            25)
                    .d(new LeaderboardScoresCallback(this, gameId, includeMyself));
        }
    }

    final void submitScore2(String gameId, long score) {
        String storeId = resolveStoreId(gameId);

        try {
            GoogleSignInAccount account = backend.getGoogleSignInAccount();
            if (account != null) {
                Games.getLeaderboardsClient(FrameworkWrapper.getActivity(), account)
                        .submitScore(storeId, score);

                // Success is fired right after submitScore is called, without waiting on the
                // returned task, so it only means the request was issued. Only an exception thrown
                // here fires the failure event.
                SocialGamingManager.fireOnScoreSubmitted(
                        backend.getModuleIdentifier(),
                        gameId,
                        score);
            }
        } catch (Exception e) {
            SocialGamingManager.fireOnFailedToSubmitScore(
                    backend.getModuleIdentifier(),
                    gameId,
                    score);
        }

    }

    final void showLeaderboard(String gameId) {
        GoogleSignInAccount account = backend.getGoogleSignInAccount();
        if (account != null) {
            LeaderboardsClient client = Games.getLeaderboardsClient(
                    FrameworkWrapper.getActivity(),
                    account);

            Task intentTask;
            s1.f_2 listener;

            // A null or empty id opens the list of all leaderboards with SnapshotUiListener; any
            // other id opens that one leaderboard with SnapshotsLoadedListener.
            if (gameId == null || "".equals(gameId)) {
                intentTask = client.getAllLeaderboardsIntent();
                listener = new SnapshotUiListener(this);
            } else {
                intentTask = client.getLeaderboardIntent(resolveStoreId(gameId));
                listener = new SnapshotsLoadedListener(this);
            }

            intentTask.i(listener);
        }
    }
}
