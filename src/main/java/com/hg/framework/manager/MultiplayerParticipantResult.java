/*
 * Immutable outcome of one participant in a finished match: the id, the result decoded from an
 * ordinal, and the rank.
 */
package com.hg.framework.manager;

public class MultiplayerParticipantResult {

  private final String participantId;
  private final MultiplayerTypes.MultiplayerMatchResult result;
  private final int rank;

  public MultiplayerParticipantResult(String participantId, int result, int rank) {
    this.participantId = participantId;
    // result must be 0 to 3, a MultiplayerMatchResult ordinal; 3 gives MATCH_RESULT_WIN, and any
    // other value throws ArrayIndexOutOfBoundsException.
    this.result = MultiplayerTypes.MultiplayerMatchResult.values()[result];
    this.rank = rank;
  }

  public String getParticipantId() {
    return participantId;
  }

  public int getRank() {
    return rank;
  }

  public MultiplayerTypes.MultiplayerMatchResult getResult() {
    return result;
  }

}
