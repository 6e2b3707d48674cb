/*
 * Reordering or inserting constants would change the meaning of every value already stored or
 * sent.
 */
package constants;

/** Disappearing-message durations; the ordinal is what is stored and sent. */
public enum DisappearDuration {
    OFF, ONE_DAY, SEVEN_DAYS
}
