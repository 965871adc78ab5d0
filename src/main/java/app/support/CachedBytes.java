/*
 * Base for byte holders whose full content is built on demand by createBytes and then held only
 * weakly. The garbage collector may drop it, and getBytes then rebuilds it on the next call.
 */
package app.support;

import java.lang.ref.WeakReference;

abstract class CachedBytes extends ByteArrayBase {
    /**
     * Shared empty reference whose get returns null, so the first getBytes call always runs
     * createBytes.
     */
    private static final WeakReference EMPTY_REF = new WeakReference<>(null);
    private WeakReference cachedBytes = EMPTY_REF;

    CachedBytes(final byte[] paramArrayOfByte) {
        super(paramArrayOfByte);
    }

    protected abstract byte[] createBytes();

    @Override
    final byte[] getBytes() {
        // Locking on the instance stops two threads from both rebuilding the bytes and replacing
        // the reference at once.
        synchronized (this) {
            byte[] cachedBytesValue = (byte[]) cachedBytes.get();

            // Recreate the bytes once the weakly held copy has been collected
            if (cachedBytesValue == null) {
                cachedBytesValue = createBytes();
                cachedBytes = new WeakReference(cachedBytesValue);
            }

            return cachedBytesValue;
        }
    }
}
