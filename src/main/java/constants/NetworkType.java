/*
 * Plain enum with no fields; the ordinal order is WIFI, DATA, ALL, NONE.
 */
package constants;

/** Networks on which received files are downloaded automatically. */
public enum NetworkType {
    WIFI, DATA, ALL, NONE
}
