/*
 * Defines a SUCCESS status code of 0, set in a static initializer.
 */
package app.support;

public final class GoogleApiStatus extends com.google.android.gms.common.a_2 {

    public static final int SUCCESS;

    static {
        SUCCESS = 0;
    }
}
