/*
 * Contract for writing an Android Parcelable to an integer index position.
 */
package app.parcel;

import android.os.Parcelable;

public interface IndexedParcelWriter {
    void writeParcelAt (int ix, Parcelable parcelable);
}
