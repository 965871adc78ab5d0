/*
 * Static helpers that send Google Play Games snapshot requests through SnapshotsClient and return
 * the resulting Task. Each helper first requires a non-null backend whose f() is true, then a
 * non-null account from e(). When either check fails it returns null without calling the client,
 * so every caller must handle a null Task.
 */
package com.hg.framework;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

final class SnapshotRequests {
    private static boolean isAvailable(T1.d_2 backend) {
        return (backend != null && backend.f());
    }

    /**
     * Unlike the other helpers, this one logs any exception thrown while building the request and
     * returns null.
     */
    static Task deleteSnapshot(T1.d_2 backend, SnapshotMetadata snapshotMetadata) {
        Task result = null;
        try {
            if (isAvailable(backend)) {
                GoogleSignInAccount account = backend.e();
                if (account != null) {
                    result = Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                            .delete(snapshotMetadata);
                }
            }
        } catch (Exception e) {
            FrameworkWrapper.logError(new StringBuilder()
                    .append("Error getting deleting snapshot: ")
                    .append(e.getMessage())
                    .toString());
        }
        return result;
    }

    static Task commitSnapshot(T1.d_2 backend, Snapshot snapshot, SnapshotMetadataChange metadataChange, byte[] data) {

        if (!isAvailable(backend)) {
            return null;
        }

        GoogleSignInAccount account = backend.e();
        if (account != null) {
            // The bytes are written into the snapshot's contents before commitAndClose so that the
            // commit carries them; with no account nothing is written.
            snapshot.getSnapshotContents().writeBytes(data);
            return Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                    .commitAndClose(snapshot, metadataChange);
        }

        return null;
    }

    static Task selectSnapshotIntent(T1.d_2 backend, String title, boolean showCreate, boolean showDelete) {
        if (!isAvailable(backend)) {
            return null;
        }

        GoogleSignInAccount account = backend.e();
        if (account != null) {
            // DISPLAY_LIMIT_NONE puts no cap on how many snapshots the picker lists, while
            // showCreate and showDelete control its create and delete options.
            return Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                    .getSelectSnapshotIntent(title, showCreate, showDelete, SnapshotsClient.DISPLAY_LIMIT_NONE);
        }

        return null;
    }

    static Task loadSnapshots(T1.d_2 backend, boolean forceReload) {
        if (!isAvailable(backend)) {
            return null;
        }

        GoogleSignInAccount account = backend.e();
        if (account != null) {
            // A true forceReload asks the client to fetch fresh data from the server instead of
            // using cached data.
            return Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                    .load(forceReload);
        }

        return null;
    }

    static Task openSnapshot(T1.d_2 backend, String snapshotId, boolean createIfNotFound) {
        if (!isAvailable(backend)) {
            return null;
        }

        GoogleSignInAccount account = backend.e();

        if (account != null) {
            // With createIfNotFound a missing snapshot is created, and conflicts are settled
            // automatically by keeping the most recently modified version.
            return Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                    .open(snapshotId, createIfNotFound, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
        }

        return null;
    }

    static Task resolveConflict2(T1.d_2 backend, String conflictId, String snapshotId, SnapshotMetadataChange metadataChange, SnapshotContents contents) {
        if (!isAvailable(backend)) {
            return null;
        }

        GoogleSignInAccount account = backend.e();
        if (account != null) {
            // Settles a conflict reported by an earlier open by supplying the chosen metadata
            // change and contents for that conflict id.
            return Games.getSnapshotsClient(FrameworkWrapper.getActivity(), account)
                    .resolveConflict(conflictId, snapshotId, metadataChange, contents);
        }

        return null;
    }
}
