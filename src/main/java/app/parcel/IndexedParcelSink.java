/*
 * Contract for storing an Android Parcelable at an integer index position.
 */
package app.parcel;

import android.os.Parcelable;

public interface IndexedParcelSink {
    void setParcelAt (int ix, Parcelable parcelable);
}
