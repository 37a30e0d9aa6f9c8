/*
 * Image size limits and quality that can be passed in a Bundle; create gives 720 by 1280 with
 * quality 90 unless another quality is given.
 */
package model

import android.os.Parcel
import android.os.Parcelable

data class ImageCompressionOptions(val maxHeight: Int, val maxWidth: Int, val compressionQuality: Int) : Parcelable {

    companion object{
        @JvmField
        val CREATOR = object:Parcelable.Creator<ImageCompressionOptions>{
            override fun createFromParcel(parcel: Parcel)=
                ImageCompressionOptions(parcel.readInt(), parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<ImageCompressionOptions>(size)
        }

        fun create(quality: Int = 90) = ImageCompressionOptions(720, 1280, quality)
    }

    override fun describeContents() = 0

    /**
     * Written in the same order that createFromParcel reads them; changing one order without the
     * other swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(maxHeight)
        out.writeInt(maxWidth)
        out.writeInt(compressionQuality)
    }
}
