/*
 * Finishes a successful sign-in: the Player result is stored in backend.playerInformation, then
 * the player is announced through fireOnCreatePlayer and the login through fireOnLogin, both under
 * backend.moduleIdentifier.
 */
package com.hg.framework;

import android.net.Uri;

import com.google.android.gms.games.Player;
import com.hg.framework.manager.SocialGamingManager;

final class SignInSuccessCallback implements s1.f_2 {

    final SocialGamingBackendGooglePlay backend;

    SignInSuccessCallback(SocialGamingBackendGooglePlay googlePlay) {
        backend = googlePlay;
    }

    @Override
    public final void b(Object result) {
        Player playerInfo = (Player) result;

        // The player is stored before any event fires, so code reacting to the events sees the new
        // player on the backend.
        backend.playerInformation = playerInfo;
        String playerId = playerInfo.getPlayerId();
        String playerName = playerInfo.getDisplayName();
        Uri playerAvatar = playerInfo.getIconImageUri();
        // A player without an icon image gets an empty avatar URL, never null.
        String avatarUrl = "";
        if (playerAvatar != null) {
            avatarUrl = playerAvatar.toString();
        }

        if (backend.debugLogging) {
            FrameworkWrapper.logDebug(new StringBuilder()
                    .append("SocialGamingBackendGooglePlay(): onSignInSucceeded()\n")
                    .append("    PlayerID: ").append(playerId).append("\n")
                    .append("    PlayerName: ").append(playerName).append("\n")
                    .append("    Avatar URL: ").append(playerAvatar).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }

        SocialGamingManager.fireOnCreatePlayer(
                backend.moduleIdentifier,
                playerId,
                playerName,
                avatarUrl);

        // Login fires only after the player has been created and stored on the backend.
        SocialGamingManager.fireOnLogin(
                backend.moduleIdentifier,
                playerId);
    }
}
