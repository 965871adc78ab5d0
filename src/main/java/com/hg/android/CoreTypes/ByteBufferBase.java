/*
 * Base type pairing a public byte array with an int size.
 */
package com.hg.android.CoreTypes;

abstract class ByteBufferBase {
    public byte[] bytes;
    public int size;
}
