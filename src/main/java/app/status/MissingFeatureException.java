/*
 * Unchecked exception whose message is built on each call as "Missing " followed by the held
 * k4.c_2's string form.
 */
package app.status;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final k4.c_2 feature;

    public MissingFeatureException(k4.c_2 feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        return "Missing " + feature;
    }
}
