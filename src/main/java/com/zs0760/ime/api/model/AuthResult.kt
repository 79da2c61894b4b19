/*
 * Carries two token strings and an optional UserInfo, and writes them into a Parcel by hand.
 * createFromParcel must read the fields back in the same order they were written, or later values
 * are misread.
 */
package com.zs0760.ime.api.model

import android.os.Parcel
import android.os.Parcelable

data class AuthResult(
    var acess_token: String,
    var refresh_token: String,
    var user: UserInfo?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(acess_token)
        dest.writeString(refresh_token)
        // A leading flag marks whether a user follows
        val user = user
        if (user == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            user.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AuthResult> {
        /**
         * Reads both tokens, then the flag. A flag of 0 gives a null user. Any other value lets
         * UserInfo read the bytes that follow. A null token string throws here through !!.
         */
        override fun createFromParcel(parcel: Parcel): AuthResult =
            AuthResult(
                acess_token = parcel.readString()!!,
                refresh_token = parcel.readString()!!,
                user = if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<AuthResult?> = arrayOfNulls(size)
    }
}
