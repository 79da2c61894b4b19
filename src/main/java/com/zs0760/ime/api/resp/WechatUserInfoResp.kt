/*
 * Carries a user-profile reply so Android can pass it between components as a Parcelable.
 * writeToParcel flattens the fields in declaration order, and Creator.createFromParcel reads them
 * back in exactly that order, so the two must change together. The platform looks up the static
 * CREATOR field to rebuild an instance from a parcel.
 */
package com.zs0760.ime.api.resp

import android.os.Parcel
import android.os.Parcelable

data class WechatUserInfoResp(
    val errcode: Int?,
    val errmsg: String?,
    val city: String,
    val country: String,
    val headimgurl: String,
    val language: String,
    val nickname: String,
    val openid: String,
    val province: String,
    val sex: Int,
    val unionid: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Int becomes a 0/1 presence flag, and the value follows only when it is
        // present. For example, errcode 5 writes 1 and then 5, while null writes only 0.
        if (errcode == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(errcode)
        }
        parcel.writeString(errmsg)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headimgurl)
        parcel.writeString(language)
        parcel.writeString(nickname)
        parcel.writeString(openid)
        parcel.writeString(province)
        parcel.writeInt(sex)
        parcel.writeString(unionid)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<WechatUserInfoResp> {
        override fun createFromParcel(parcel: Parcel): WechatUserInfoResp {
            // The first readInt is the presence flag that decides whether a second Int follows.
            // Each non-null string is read with !!, so a parcel holding null in one of those
            // places throws NullPointerException.
            return WechatUserInfoResp(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WechatUserInfoResp?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WechatUserInfoResp> = Creator()
    }
}
