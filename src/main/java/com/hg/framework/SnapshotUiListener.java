/*
 * Serves two callbacks for the snapshot UI. a starts the Intent held by a completed task, with the
 * owner's listenerId as request code, or reports the UI closed when task.q() is false. b starts a
 * given Intent under SignInManager's sign-in request code. a casts owner, so owner must be a
 * CloudStorageBackendGooglePlay there.
 */
package com.hg.framework;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.hg.framework.manager.CloudStorageManager;

final class SnapshotUiListener implements s1.d_2, s1.f_2
{
	final Object owner;

	@Override
	public final void a(Task task)
	{
		if (task.q() == true) {
			FrameworkWrapper.getActivity().startActivityForResult((Intent) task.n(), ((CloudStorageBackendGooglePlay) owner).listenerId);
		}
		else {
			CloudStorageManager.fireOnSnapshotUIClosed(((CloudStorageBackendGooglePlay) owner).backendId);
		}
	}

	public SnapshotUiListener(Object psOwner)
	{
		super();
		this.owner = psOwner;
	}

	@Override
	public final void b(Object result)
	{
		Intent intent = (Intent) result;
		int requestCode = SignInManager.getInstance().getSignInRequestCode();
		FrameworkWrapper.getActivity().startActivityForResult(intent, requestCode);
	}
}
