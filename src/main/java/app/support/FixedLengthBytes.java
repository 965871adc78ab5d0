/*
 * Passes the first 25 bytes to the base class, while getBytes returns the whole array it was
 * given. Arrays.copyOfRange pads a shorter array with zeros up to 25.
 */
package app.support;

import java.util.Arrays;

final class FixedLengthBytes extends ByteArrayBase {
    private final byte[] bytes;

    FixedLengthBytes(final byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] getBytes() {
        return bytes;
    }
}
