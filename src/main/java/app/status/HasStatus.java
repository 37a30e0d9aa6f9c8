/*
 * Lets callers read a Status from any implementing object uniformly.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public interface HasStatus {
    Status getStatus();
}
