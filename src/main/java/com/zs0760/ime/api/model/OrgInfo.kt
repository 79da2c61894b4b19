/*
 * Carries an organization's membership state, discount window and validity, and passes it between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel walk the fields
 * in the same order, so they must change together. The four membership getters cover each
 * combination of is_ever_pay and is_expire; when both flags are 0 or 1, exactly one getter is
 * true.
 */
package com.zs0760.ime.api.model

import android.os.Parcel
import android.os.Parcelable

data class OrgInfo(
    val discount_end_time: Int = 0,
    val discount_start_time: Int = 0,
    val is_ever_pay: Int = 0,
    val is_expire: Int = 0,
    val org_id: Int = 0,
    val org_uuid: String?,
    val org_name: String?,
    val userid: Int?,
    val validity_date: String? = "",
    val validity_time: Long = 0
):Parcelable {

    /**
     * Multiplies in Long arithmetic, so 1700000000 becomes 1700000000000 with no Int overflow.
     */
    val validity_timestamp get() = validity_time * 1000
    /**
     * 特权会员：
     * 从来没有过付费，并且没过期
     */
    val isExperienceVip get() = is_ever_pay == 0 && is_expire == 0
    /**
     * 普通用户：
     * 从来没有付费，并且过期
     */
    val isNormalUser get() = is_ever_pay == 0 && is_expire == 1
    /** 是vip且没有过期 */
    val isVip get() = is_ever_pay == 1 && is_expire == 0

    /**
     * 会员过期：
     * 付费过，并且已过期
     */
    val isVipExpire get() = is_ever_pay == 1 && is_expire == 1

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(discount_end_time)
        out.writeInt(discount_start_time)
        out.writeInt(is_ever_pay)
        out.writeInt(is_expire)
        out.writeInt(org_id)
        out.writeString(org_uuid)
        out.writeString(org_name)
        // Nullable userid is written behind a presence flag: null writes only 0, and a value
        // writes 1 then the id, so 42 becomes 1, 42. The reader takes the flag first and reads the
        // id only after a 1.
        if(userid == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(userid)
        }
        out.writeString(validity_date)
        out.writeLong(validity_time)
    }

    class Creator : Parcelable.Creator<OrgInfo> {
        override fun createFromParcel(parcel: Parcel) = OrgInfo(
            discount_end_time = parcel.readInt(),
            discount_start_time = parcel.readInt(),
            is_ever_pay = parcel.readInt(),
            is_expire = parcel.readInt(),
            org_id = parcel.readInt(),
            org_uuid = parcel.readString(),
            org_name = parcel.readString(),
            userid = if(parcel.readInt() == 0) null else parcel.readInt(),
            validity_date = parcel.readString(),
            validity_time = parcel.readLong()
        )
        override fun newArray(size: Int) = arrayOfNulls<OrgInfo>(size)

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<OrgInfo> = Creator()
    }
}
