/*
 * Forwards an HTTP result to native code through NativeMessageHandler, tagged with the id and type
 * given at construction.
 */
package com.hg.framework;

final class NativeHttpCallback implements HttpRequestCallback
{
	final int nativeCallbackId;
	final int nativeCallbackType;

	NativeHttpCallback(int nativeCallbackId, int nativeCallbackType)
	{
		this.nativeCallbackId = nativeCallbackId;
		this.nativeCallbackType = nativeCallbackType;
	}

	@Override
	public final void onRequestFinished(int requestStatusCode, byte[] responseData)
	{
		// The status code travels as the single string argument, with an empty message and the
		// body bytes passed unchanged.
		NativeMessageHandler.fireNativeCallback(this.nativeCallbackId, this.nativeCallbackType, "", new String[] {String.valueOf(requestStatusCode)}, responseData);
	}
}
