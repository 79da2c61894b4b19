/*
 * Holds a nullable type, a nullable list of file strings and a nullable index, and makes them
 * parcelable so they can travel between Android components.
 */
package com.zs0760.ime.helper.model

import android.os.Parcel
import android.os.Parcelable

data class FilePreviewInfo(
    val type: Int?,
    val files: List<String>?,
    val index: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable Int is written as a presence flag and then the value. For example, index 2
        // writes 1 and then 2, while null writes only 0.
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        // writeStringList records a null list itself, so no separate flag is needed, and
        // createStringArrayList gives null back for it.
        parcel.writeStringList(files)
        if (index == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(index)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<FilePreviewInfo> {
        override fun createFromParcel(parcel: Parcel): FilePreviewInfo {
            // Reads in write order: the flag and type, then the list, then the flag and index. Any
            // mismatch with writeToParcel would shift every later read.
            return FilePreviewInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FilePreviewInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilePreviewInfo> = Creator()
    }
}
