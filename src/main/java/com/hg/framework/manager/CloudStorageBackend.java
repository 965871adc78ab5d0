/*
 * Covers sign-in, browsing, opening, saving and deleting snapshots, cover images and conflict
 * resolution; saves carry a description, a progress value and image bytes.
 */
package com.hg.framework.manager;

/**
 * A cloud save backend that CloudStorageManager creates by class name.
 */
public interface CloudStorageBackend {

	void init();

	void dispose();

	void login();

	void logout();

	void showSnapshots(String title, boolean allowAdd, boolean allowDelete);

	void openSnapshot(String snapshotId, boolean createIfNotFound);

	void deleteSnapshot(String snapshotId);

	void loadSnapshots(boolean reloadAll);

	void saveSnapshot(String snapshotId, String description, long progressValue, byte[] imageData);

	void requestCoverImage(String imageId);

	boolean isCloudStorageAvailable();

	/**
	 * Takes the same description, progress and image arguments as saveSnapshot, plus two ids.
	 */
	void resolveSnapshotConflict(String metaId, String snapshotId, String description, long progress, byte[] imageData);
}
