/*
 * Runnable that keeps a cloud storage backend and five values from its constructor, then passes
 * them in the same order to resolveSnapshotConflict when run. The byte array is kept by reference,
 * so later changes to it reach the backend.
 */
package com.hg.framework.manager;

final class ResolveSnapshotConflictTask implements Runnable
{
  final CloudStorageBackend backend;
  final String snapshotId;
  final String localTag;
  final String remoteTag;
  final long timestamp;
  final byte[] data;
  
  ResolveSnapshotConflictTask(CloudStorageBackend backend, String snapshotId, String localTag, String remoteTag, long timestamp, byte[] data)
  {
    this.backend = backend;
    this.snapshotId = snapshotId;
    this.localTag = localTag;
    this.remoteTag = remoteTag;
    this.timestamp = timestamp;
    this.data = data;
  }
  
  @Override
  public final void run()
  {
    backend.resolveSnapshotConflict(snapshotId, localTag, remoteTag, timestamp, data);
  }
}
