/*
 * Turns the result of a player-centred leaderboard load into SocialGamingScore events. On failure
 * it fires fireOnFailedToReceiveScores and frees any result. On success it fires
 * fireOnCreatePlayer for each listed player, builds the score list, frees the score buffer and
 * then fires fireOnScoresReceived with the game's leaderboard id. includeSelf decides whether the
 * signed-in player is dropped from the list or guaranteed to appear in it.
 */
package com.hg.framework;

import android.net.Uri;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.SocialGamingManager;
import com.hg.framework.manager.SocialGamingScore;

import java.util.ArrayList;

final class LeaderboardScoresCallback implements s1.d_2 {

    final LeaderboardMapping owner;
    final String leaderboardId;
    final boolean includeSelf;

    LeaderboardScoresCallback(LeaderboardMapping o, String id, boolean self) {
        owner = o;
        leaderboardId = id;
        includeSelf = self;
    }

    @Override
    public final void a(Task task) {
        if (!task.q()) {
            SocialGamingManager.fireOnFailedToReceiveScores(
                    owner.backend.getModuleIdentifier(), leaderboardId);

            try {
                // The result is released only when the failure is not a
                // FriendsResolutionRequiredException and the annotated data holds a value.
                if (task.m().getClass() != FriendsResolutionRequiredException.class
                        && ((AnnotatedData) task.n()).get() != null) {
                    ((LeaderboardsClient.LeaderboardScores) ((AnnotatedData) task.n()).get()).release();
                }
            } catch (RuntimeException e) {
                // A failed task has no result to release.
            }

            return;
        }

        LeaderboardsClient.LeaderboardScores scores =
                (LeaderboardsClient.LeaderboardScores) ((AnnotatedData) task.n()).get();
        LeaderboardScoreBuffer buffer = scores.getScores();

        if (owner.logEnabled) {
            FrameworkWrapper.logDebug(new StringBuilder()
                    .append("SocialGamingBackendGooglePlay(): onScoresLoaded()\n")
                    .append("    Thread: ")
                    .append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }

        // The local player is matched against each score holder by player id.
        Player myPlayer = owner.backend.getPlayerInformation();
        boolean found = false;

        int bufferSize = buffer.getCount();
        ArrayList<SocialGamingScore> sgs = new ArrayList<>(bufferSize);
        for (int i = 0; i < bufferSize; i++) {
            LeaderboardScore next = buffer.get(i);
            boolean isMe = myPlayer.getPlayerId().equals(next.getScoreHolder().getPlayerId());

            // With includeSelf false the player's own row is skipped, so 25 loaded rows that
            // include the player give 24 scores.
            if (!includeSelf && isMe) {
                continue;
            }

            if (isMe) {
                found = true;
            }

            // A holder without an icon is reported with an empty avatar URL rather than null.
            String avatarUrl = "";
            Uri uri = next.getScoreHolderIconImageUri();
            if (uri != null) {
                avatarUrl = uri.toString();
            }

            SocialGamingManager.fireOnCreatePlayer(
                    owner.backend.getModuleIdentifier(),
                    next.getScoreHolder().getPlayerId(),
                    next.getScoreHolder().getDisplayName(),
                    avatarUrl);

            sgs.add(new SocialGamingScore(
                    next.getScoreHolder().getPlayerId(),
                    next.getScoreHolder().getDisplayName(),
                    next.getRawScore()));
        }

        // With includeSelf true and the player outside the loaded rows, a row with score 0 is
        // appended last, so 25 loaded rows give 26 scores.
        if (!found && includeSelf) {
            sgs.add(new SocialGamingScore(
                    myPlayer.getPlayerId(),
                    myPlayer.getDisplayName(),
                    0L));
        }

        // Release happens after every value has been read from the buffer; no buffer entry may be
        // touched after this call.
        scores.release();

        SocialGamingManager.fireOnScoresReceived(
                owner.backend.getModuleIdentifier(),
                leaderboardId,
                sgs);
    }
}
