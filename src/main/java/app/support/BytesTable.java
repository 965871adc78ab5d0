/*
 * Groups the primary and secondary certificate byte holders into one static array, in that order.
 */
package app.support;

final class BytesTable {
    static final ByteArrayBase[] entries =
            new ByteArrayBase[]{CertificateConstants.primary, CertificateConstants.secondary};
}
