/*
 * Interface for a turn-based multiplayer backend, covering init, login, logout and dispose, match
 * start, turn exchange and finish. Matches and participants are named by string ids, and turn
 * state travels as raw byte arrays.
 */
package com.hg.framework.manager;

import java.util.ArrayList;

public interface MultiplayerBackend {

  void checkGames();

  boolean canRematch(String id);

  void cancelTurnBasedGame(String id);

  void dispose();

  void requestAvatar(String url, String authUrl, boolean highRes);

  void finishTurnBasedGame(String matchId, byte[] data, ArrayList results);

  /**
   * Answers with a MultiplayerTypes.MultiplayerParticipantState for one participant in one match,
   * both given by string id.
   */
  MultiplayerTypes.MultiplayerParticipantState getParticipantStatus(String matchId,
      String participantId);

  String getPendingMatch();

  void init();

  void leaveTurnBasedGame(String id);

  void login();

  void logout();

  void requestResumableMatches();

  void requestRematch(String id);

  void sendTurnData(String matchId, String participantId, byte[] data);

  void startTurnBasedGame(boolean showInviteDialog, int minPlayers, int maxPlayers, long gameMode,
      int exclusiveBitMask);

}
