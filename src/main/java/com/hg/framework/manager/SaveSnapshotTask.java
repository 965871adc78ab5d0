/*
 * Runnable that stores a cloud storage backend with a snapshot's name, description, played time
 * and data, and hands all four to saveSnapshot when run.
 */
package com.hg.framework.manager;

final class SaveSnapshotTask implements Runnable {

  final CloudStorageBackend backend;
  final String snapshotName;
  final String description;
  final long playedTime;
  final byte[] data;

  SaveSnapshotTask(CloudStorageBackend backend, String snapshotName, String description,
      long playedTime, byte[] data) {
    this.backend = backend;
    this.snapshotName = snapshotName;
    this.description = description;
    this.playedTime = playedTime;
    // The array reference is stored as passed, so changes the caller makes to it before run are
    // what gets saved.
    this.data = data;
  }

  @Override
  public final void run() {
    this.backend.saveSnapshot(this.snapshotName, this.description, this.playedTime, this.data);

  }

}
