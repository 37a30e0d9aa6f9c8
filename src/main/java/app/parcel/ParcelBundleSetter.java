/*
 * Contract for putting an Android Parcelable under a string key.
 */
package app.parcel;

import android.os.Parcelable;

public interface ParcelBundleSetter {
        void putParcel (String key, Parcelable parcel);

}
