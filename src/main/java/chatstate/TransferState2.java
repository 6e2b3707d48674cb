/*
 * Three transfer controls whose declaration order is significant.
 */
package chatstate;

/** Transfer controls, in the order of the codes controlTransfer takes (0 pause, 1 resume, 2 cancel). */
public enum TransferState2 {
    PAUSE, RESUME, CANCEL
}
