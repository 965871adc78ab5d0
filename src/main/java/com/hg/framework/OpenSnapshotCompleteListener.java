/*
 * Completion listener for openSnapshot that only writes a debug line naming the backend when
 * debugLogs is on; it ignores the task's outcome and changes no state.
 */
package com.hg.framework;

import com.google.android.gms.tasks.Task;

final class OpenSnapshotCompleteListener implements s1.d_2
{
	final CloudStorageBackendGooglePlay owner;

	@Override
	public final void a(Task task)
	{
		if (owner.debugLogs == true) {
			StringBuilder message = new StringBuilder();
			message.append("CloudStorageBackendGooglePlay(");
			message.append(owner.backendId);
			message.append("): openSnapshot()\n");
			message.append("    onComplete: ");

			FrameworkWrapper.logDebug(message.toString());
		}
	}

	OpenSnapshotCompleteListener(CloudStorageBackendGooglePlay psOwner) {
		this.owner = psOwner;
	}
}
