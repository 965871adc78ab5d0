/*
 * Bridges native game code and pluggable multiplayer backends. Backends are built by reflection in
 * create and kept in a static map by id. Each command method looks up its backend and, when found,
 * hands a task to the activity's UI thread; unknown ids are ignored, and a few queries answer
 * synchronously with a default. Results travel back through the fire and create methods, which
 * call NativeMessageHandler.fireNativeCallback with the id stored by configure plus a numeric
 * event code. So configure should come before any event, and create must come before the other
 * calls for an id.
 */
package com.hg.framework.manager;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiplayerManager {

    /**
     * Raw map from backend id to MultiplayerBackend; entries are added by create and removed by
     * dispose.
     */
    private static HashMap backends = new HashMap();

    /**
     * Callback target passed with every event; it stays 0 until configure runs.
     */
    private static int nativeCallbackId = 0;

    /**
     * Instantiates backendClass through its public (String, HashMap) constructor, passing in the
     * id and params. Each listed reflective failure, including an exception thrown by the
     * constructor, is printed and yields false with nothing registered. A class that builds but is
     * not a MultiplayerBackend fails the cast with a ClassCastException, which is not caught here.
     */
    public static boolean create(String backendId, String backendClass, HashMap params) {
        MultiplayerBackend instance = null;

        try {
            instance = (MultiplayerBackend) Class.forName(backendClass).getConstructor(new Class[] { String.class, HashMap.class })
                            .newInstance(new Object[] { backendId, params });
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        } catch (NoSuchMethodException e5) {
            e5.printStackTrace();
        } catch (ClassNotFoundException e6) {
            e6.printStackTrace();
        }

        if(instance == null) {
            return false;
        }

        // A second create with the same id replaces the earlier backend without disposing it.
        backends.put(backendId, instance);
        return true;
    }

    /**
     * Runs on the caller's thread and answers false when no backend is registered for the id.
     */
    public static boolean canRematch(String backendId, String matchId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            return backend.canRematch(matchId);
        }

        return false;
    }

    /**
     * Fire-and-forget: the cancel runs later on the UI thread, so this returns before it happens;
     * an unregistered id does nothing.
     */
    public static void cancelTurnBasedGame(String backendId, String matchId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            // Android's runOnUiThread runs the task at once if the caller is already on the UI
            // thread, otherwise posts it to that thread's queue.
            FrameworkWrapper.getActivity().runOnUiThread(new CancelTurnBasedTask(backend, matchId));
        }
    }

    /**
     * Queued on the UI thread like the other commands; nothing is returned and an unknown id is
     * ignored.
     */
    public static void checkGames(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new AdOrMultiplayerInitTask(backend, 1));
        }
    }

    /**
     * Stores the callback id used by every fire and create method; events sent before this call
     * carry 0.
     */
    public static void configure(int nativeCallbackId) {
        MultiplayerManager.nativeCallbackId = nativeCallbackId;
    }

    /**
     * Fires event code 26 at once on the caller's thread, with the player id as the only string
     * and data as the byte payload.
     */
    public static void createAvatar(String backendId, String playerId, byte[] data) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                26,
                                                backendId,
                                                new String[] { playerId },
                                                data);
    }

    /**
     * Code 25; the five strings are sent in parameter order, participantId first and status last.
     */
    public static void createMultiplayerParticipant(String backendId, String participantId, String displayName,
                                                    String participantStatus, String role, String status) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                25,
                                                backendId,
                                                new String[] { participantId, displayName, participantStatus, role, status });
    }

    /**
     * Code 24 with a string array laid out as matchId, variant, status ordinal and turn flag ("1"
     * or "0"), then each participant id from index 4 on. For example, two participants with
     * variant 3, MATCH_STATUS_MY_TURN and myTurn true give ["m", "3", "4", "1", "p1", "p2"].
     */
    public static void createTurnbasedMatch(String backendId,
                                            String matchId,
                                            String[] participantIds,
                                            int variant,
                                            MultiplayerTypes.MultiplayerMatchStatus status,
                                            byte[] data,
                                            boolean myTurn) {
        // participantIds must not be null; an empty array yields just the four header fields.
        int paramsLength = participantIds.length + 4;
        String[] params = new String[paramsLength];
        params[0] = matchId;
        params[1] = String.valueOf(variant);
        // Sends the ordinal, so the constant order in MultiplayerMatchStatus is part of the
        // message format.
        params[2] = String.valueOf(status.ordinal());
        params[3] = myTurn ? "1" : "0";

        for(int i=0; i<participantIds.length; ++i) {
            params[i + 4] = participantIds[i];
        }

        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                24,
                                                backendId,
                                                params,
                                                data);
    }

    /**
     * The entry is removed at once, so calls made before the dispose task runs already find no
     * backend; disposing an unknown id does nothing.
     */
    public static void dispose(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.remove(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new MultiplayerDisposeTask(backend));
        }
    }

    /**
     * results holds MultiplayerMatchResult ordinals, matched to participantIds by index, and must
     * be at least as long. Ranks are 1-based array positions, so ids {a, b} with results {3, 1}
     * give a a WIN at rank 1 and b a LOSS at rank 2.
     */
    public static void finishTurnBasedGame(String backendId,
                                           String matchId,
                                           byte[] data,
                                           String[] participantIds,
                                           int[] results) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);
        // The list is built before the backend check, so an out-of-range result ordinal throws
        // even for an unknown id.
        ArrayList participantResults = new ArrayList(participantIds.length);
        int rank = 0;

        for(int i=0; i<participantIds.length; ++i) {
            participantResults.add(new MultiplayerParticipantResult(participantIds[i], results[i], ++rank));
        }

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new FinishTurnBasedTask(backend, matchId, data, participantResults));
        }
    }

    /**
     * Each fire method sends one event code plus any ids as strings. Counting the create methods,
     * the codes run 0 to 26 with none reused. They run on the caller's thread and don't check that
     * the backend is registered.
     */
    public static void fireOnCancelMatchFailure(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                19,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnCancelMatchSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                18,
                                                backendId,
                                                new String[] { matchId });
    }

    /**
     * Events with no extra data, such as this code 3, pass only the backend id.
     */
    public static void fireOnCloseUI(String backendId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                3,
                                                backendId);
    }

    public static void fireOnFinishMatchFailure(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                15,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnFinishMatchSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                14,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnInvitationReceived(String backendId, String invitationId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                22,
                                                backendId,
                                                new String[] { invitationId });
    }

    public static void fireOnInvitationRemoved(String backendId, String invitationId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                23,
                                                backendId,
                                                new String[] { invitationId });
    }

    public static void fireOnLeaveMatchFailure(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                17,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnLeaveMatchSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                16,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnLoginFailure(String backendId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                1,
                                                backendId);
    }

    public static void fireOnLoginSuccess(String backendId, String playerId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                0,
                                                backendId,
                                                new String[] { playerId });
    }

    public static void fireOnLogoutSuccess(String backendId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                2,
                                                backendId);
    }

    public static void fireOnMatchReceived(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                20,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnMatchRemoved(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                21,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnRequestRematchFailure(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                13,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnRequestRematchSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                12,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnRequestResumableMatchesFailure(String backendId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                7,
                                                backendId);
    }

    /**
     * The count travels as a decimal string, so 5 becomes "5".
     */
    public static void fireOnRequestResumableMatchesSuccess(String backendId, int matchCount) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                6,
                                                backendId,
                                                new String[] { String.valueOf(matchCount) });
    }

    /**
     * The boolean is encoded as "1" for true and "0" for false, the same as in
     * fireOnStartTurnbasedGameFailure.
     */
    public static void fireOnResumeMatchFailure(String backendId, boolean rematch) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                11,
                                                backendId,
                                                new String[] { rematch ? "1" : "0" });
    }

    public static void fireOnResumeMatchSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                10,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnSendTurndataFailure(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                9,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnSendTurndataSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                8,
                                                backendId,
                                                new String[] { matchId });
    }

    public static void fireOnStartTurnbasedGameFailure(String backendId, boolean rematch) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                5,
                                                backendId,
                                                new String[] { rematch ? "1" : "0" });
    }

    public static void fireOnStartTurnbasedGameSuccess(String backendId, String matchId) {
        NativeMessageHandler.fireNativeCallback(MultiplayerManager.nativeCallbackId,
                                                4,
                                                backendId,
                                                new String[] { matchId });
    }

    /**
     * Synchronous; returns the state's ordinal, or 7 (PARTICIPANT_STATUS_UNKNOWN) when no backend
     * is registered.
     */
    public static int getParticipantStatus(String backendId, String matchId, String participantId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            return backend.getParticipantStatus(matchId, participantId).ordinal();
        }

        return MultiplayerTypes.MultiplayerParticipantState.PARTICIPANT_STATUS_UNKNOWN.ordinal();
    }

    /**
     * Synchronous; returns null both when the id is unknown and when the backend itself returns
     * null.
     */
    public static String getPendingMatch(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            return backend.getPendingMatch();
        }

        return null;
    }

    /**
     * Queues the backend's start-up task on the UI thread; nothing happens for an unregistered id.
     */
    public static void init(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new BackendTaskRunnable(backend, 1));
        }
    }

    public static void leaveTurnBasedGame(String backendId, String matchId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new LeaveTurnBasedTask(backend, matchId));
        }
    }

    public static void login(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new MultiplayerLoginTask(backend));
        }
    }

    public static void logout(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new MultiplayerLogoutTask(backend));
        }
    }

    /**
     * playerId, cacheName and highResolution are handed to the task unchanged; the request runs
     * later on the UI thread.
     */
    public static void requestAvatar(String backendId, String playerId, String cacheName, boolean highResolution) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new RequestAvatarTask(backend, playerId, cacheName, highResolution));
        }
    }

    public static void requestRematch(String backendId, String matchId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new RematchRequestTask(backend, matchId));
        }
    }

    /**
     * Queued like the other commands; this call returns no count itself.
     */
    public static void requestResumableMatches(String backendId) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new AdDisposeOrResumableMatchesTask(backend, 1));
        }
    }

    /**
     * data is handed to the task by reference, so the caller should not change the array before
     * the UI thread runs it.
     */
    public static void sendTurnData(String backendId, String matchId, String participantId, byte[] data) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new SendTurnDataTask(backend, matchId, participantId, data));
        }
    }

    /**
     * All limits and the bitmask go to the task unchanged; nothing here checks ranges, so
     * inviteMin above inviteMax is not rejected.
     */
    public static void startTurnBasedGame(String backendId, boolean rematch, int inviteMax, int inviteMin, long exclusiveBitmask, int variant) {
        MultiplayerBackend backend = (MultiplayerBackend)backends.get(backendId);

        if(backend != null) {
            FrameworkWrapper.getActivity().runOnUiThread(new StartTurnBasedGameTask(backend, rematch, inviteMax, inviteMin, exclusiveBitmask, variant));
        }
    }

}
