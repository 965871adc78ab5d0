/*
 * Runnable that calls init on the cloud storage backend given to its constructor each time it
 * runs.
 */
package com.hg.framework.manager;

final class InitCloudStorageTask implements Runnable
{
  final CloudStorageBackend backend;
  
  InitCloudStorageTask(CloudStorageBackend backend)
  {
    this.backend = backend;
  }
  
  @Override
  public final void run()
  {
    backend.init();
  }
}
