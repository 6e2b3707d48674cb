/*
 * Holds one fixed integer identifier as a public constant for other code.
 */
package resourceids;

public final class ResourceIdsF {
    public static final int resourceId = 0x7f0d00cc;
}
