package com.hg.android.CoreTypes;

/** Base64 decoding of embedded payloads: hands on to android.util.Base64. */
public class Base64
{
	public static byte[] decode(String data, int flags) {
		return android.util.Base64.decode(data, flags);
	}
}
