/*
 * Contract for writing an Android Parcelable identified by a string name.
 */
package app.parcel;

import android.os.Parcelable;

public interface ParcelWriter {

        void writeParcel(String name, Parcelable parcel);

}
