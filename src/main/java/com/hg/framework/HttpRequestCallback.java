package com.hg.framework;

/**
 * The result of an HttpDownloadTask: the HTTP status and the body read.
 */
public interface HttpRequestCallback {

	void onRequestFinished(int status, byte[] body);
}
