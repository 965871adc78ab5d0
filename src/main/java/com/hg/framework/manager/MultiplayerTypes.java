/*
 * Enums for match results, match states and participant states, exchanged with native code as
 * ordinal numbers.
 */
package com.hg.framework.manager;

public class MultiplayerTypes {

  /**
   * MultiplayerParticipantResult decodes these from ints by ordinal.
   */
  public static enum MultiplayerMatchResult {
    MATCH_RESULT_NONE,
    MATCH_RESULT_LOSS,
    MATCH_RESULT_TIE,
    MATCH_RESULT_WIN
  }

  /**
   * The ordinals are sent as strings, so inserting or reordering constants changes the numbers
   * received.
   */
  public static enum MultiplayerMatchStatus {
    MATCH_STATUS_UNKNOWN,
    MATCH_STATUS_CANCELED,
    MATCH_STATUS_COMPLETE,
    MATCH_STATUS_EXPIRED,
    MATCH_STATUS_MY_TURN,
    MATCH_STATUS_THEIR_TURN
  }

  /**
   * PARTICIPANT_STATUS_UNKNOWN, ordinal 7, is returned when no backend is registered.
   */
  public static enum MultiplayerParticipantState {
    PARTICIPANT_STATUS_NOT_INVITED_YET,
    PARTICIPANT_STATUS_INVITED,
    PARTICIPANT_STATUS_JOINED,
    PARTICIPANT_STATUS_DECLINED,
    PARTICIPANT_STATUS_LEFT,
    PARTICIPANT_STATUS_FINISHED,
    PARTICIPANT_STATUS_UNRESPONSIVE,
    PARTICIPANT_STATUS_UNKNOWN
  }

}
