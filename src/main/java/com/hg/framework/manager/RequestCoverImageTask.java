/*
 * Runnable that, when run, asks the stored cloud storage backend for the cover image with the
 * stored image id.
 */
package com.hg.framework.manager;

final class RequestCoverImageTask implements Runnable
{
  final CloudStorageBackend backend;
  final String imageId;
  
  RequestCoverImageTask(CloudStorageBackend backend, String imageId)
  {
    this.backend = backend;
    this.imageId = imageId;
  }
  
  @Override
  public final void run()
  {
    backend.requestCoverImage(imageId);
  }
}
