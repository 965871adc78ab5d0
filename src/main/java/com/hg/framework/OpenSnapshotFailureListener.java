/*
 * Reports an open failure for name to CloudStorageManager on any exception, without logging and
 * without touching the owner's maps.
 */
package com.hg.framework;

import com.hg.framework.manager.CloudStorageManager;

final class OpenSnapshotFailureListener implements s1.e_2
{
	final CloudStorageBackendGooglePlay owner;
	final String name;

	OpenSnapshotFailureListener(CloudStorageBackendGooglePlay psOwner, String psName) {
		this.owner = psOwner;
		this.name = psName;
	}

	@Override
	public final void c(Exception ex)
	{
		CloudStorageManager.fireOnOpenSnapshotFailure(owner.backendId, this.name);
	}
}
