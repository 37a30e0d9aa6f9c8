/*
 * Callback contract receiving start and stop signals, plus names, string pairs, file results, form
 * fields and updates.
 */
package app.events;

import app.file.LocalFile;
import app.issueform.FormField;

public interface EventSink {

    void onStart ();

    void onName(String name);

    void onPair(String k, String v);

    void onResult(String filename, LocalFile localFile);

    void onStop();

    void onEvent(FormField formField);

    void onUpdate(String s, String value);


}
