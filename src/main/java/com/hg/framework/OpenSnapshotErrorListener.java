/*
 * Failure listener for openSnapshot: with debugLogs on it logs the exception message under the
 * backend id, then reports an open failure for name to CloudStorageManager. None of the owner's
 * maps change.
 */
package com.hg.framework;

import com.hg.framework.manager.CloudStorageManager;

final class OpenSnapshotErrorListener implements s1.e_2
{
	final CloudStorageBackendGooglePlay owner;
	final String name;

	@Override
	public final void c(Exception ex)
	{
		if (owner.debugLogs == true) {
			StringBuilder message = new StringBuilder();
			message.append("CloudStorageBackendGooglePlay(");
			message.append(owner.backendId);
			message.append("): openSnapshot()\n");
			message.append("    on Failure: ");
			message.append(ex.getMessage());

			FrameworkWrapper.logDebug(message.toString());
		}

		CloudStorageManager.fireOnOpenSnapshotFailure(owner.backendId, this.name);
	}

	OpenSnapshotErrorListener(CloudStorageBackendGooglePlay psOwner, String psName)
	{
		this.owner = psOwner;
		this.name = psName;
	}
}
