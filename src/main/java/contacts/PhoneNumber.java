/*
 * Wraps one contact-card value and renders it for JSON trimmed, with null rendered as an empty
 * string.
 */
package contacts;

/** One entry of a contact card (a number or its label), as it goes into the card's JSON. */
public class PhoneNumber {
    private final String value;

    public PhoneNumber(String value) {
        this.value = value;
    }

    public String toJsonValue() {
        return value == null ? "" : value.trim();
    }
}
