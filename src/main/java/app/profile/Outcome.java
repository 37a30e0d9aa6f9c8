/*
 * Two possible results of an operation: OK or CANCEL.
 */
package app.profile;

public enum Outcome {
    OK,
    CANCEL
}
