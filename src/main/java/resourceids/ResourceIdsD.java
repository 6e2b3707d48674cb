/*
 * Groups four fixed integer identifiers as public constants for other code to reference.
 */
package resourceids;

public final class ResourceIdsD {
    public static final int firstId = 0x7f08015c;
    public static final int secondId = 0x7f08015d;
    public static final int thirdId = 0x7f08015e;
    public static final int fourthId = 0x7f080160;
}
