/*
 * Checked exception that keeps the Status it was built from and exposes both it and its g() code.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    @Deprecated protected final Status status;

    public StatusException(Status status) {
        // The message is the g() code, a colon and space, then l() or nothing when l() is null;
        // for example, code 7 with a null l() gives "7: ".
        super(status.g() + ": " + ((status.l() != null) ? status.l() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.g();
    }
}
