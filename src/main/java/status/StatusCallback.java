/*
 * Callback that receives a status string through its single method, onResult.
 */
package status;

public interface StatusCallback {
    void onResult(String status);
}
