/*
 * Single-method callback that receives the chosen ButtonItem as its result.
 */
package app.profile;

public interface ResultCallback {
    void onResult(ButtonItem buttonItem);
}
