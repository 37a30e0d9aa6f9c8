/*
 * Builds an o_2 pending result for the given client, hands the status to its e method, and returns
 * it as c_2<Status>.
 */
package app.status;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.o_2;
import com.google.android.gms.common.internal.a_2;
import app.status.c_2;

public final class PendingResults {
    public static c_2<Status> immediatePendingResult(Status status, d_2 googleApiClient) {
        a_2.k(status, "Result must not be null");
        BasePendingResult<Status> statusBasePendingResult = new o_2(googleApiClient);
        statusBasePendingResult.e(status);
        // The BasePendingResult is returned through the c_2<Status> type, so o_2's hierarchy must
        // implement c_2 for this to compile.
        return statusBasePendingResult;
    }
}
