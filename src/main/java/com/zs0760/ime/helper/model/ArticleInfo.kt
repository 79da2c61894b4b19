/*
 * Holds an article's action code, content, thumbnail, title and URL. They are parceled as one Int
 * and four strings in a fixed order that writeToParcel and Creator must share.
 */
package com.zs0760.ime.helper.model

import android.os.Parcel
import android.os.Parcelable

data class ArticleInfo(
    val action: Int,
    var content: String,
    val thumb: String,
    val title: String,
    val url: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(action)
        parcel.writeString(content)
        parcel.writeString(thumb)
        parcel.writeString(title)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ArticleInfo> {
        /**
         * Reads the values in the same order as writeToParcel. Each !! throws NullPointerException
         * if the parcel holds null where a string is expected.
         */
        override fun createFromParcel(parcel: Parcel): ArticleInfo {
            return ArticleInfo(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ArticleInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleInfo> = Creator()
    }
}
