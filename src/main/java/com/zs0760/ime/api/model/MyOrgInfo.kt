/*
 * Carries one user's organization membership record and passes it between Android components as a
 * Parcelable. writeToParcel writes all eleven fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so any field change must update
 * both; CREATOR exposes Creator to the framework. Getters turn the seconds-based validity_date
 * into a formatted expiry date, and the expiry and payment flags into a membership label.
 */
package com.zs0760.ime.api.model

import android.os.Parcel
import android.os.Parcelable
import app.dialog.DateFormatter

data class MyOrgInfo(
    val is_active: Int,
    val is_admin_vip: Int,
    val is_vip: Int,
    val org_id: Int,
    val org_name: String?,
    val org_uuid: String?,
    val relation_id: Int,
    val userid: Int,
    val validity_date: Int = 0,
    val is_ever_pay: Int = 0,
    val is_expire: Int = 0
): Parcelable {
    // validity_date is in seconds
    val expiredDateStr get() = with(DateFormatter.Companion) { formatMillis(validity_date * 1000L, "yyyy年MM月dd日") }
    /**
     * Expiry is checked first, so is_expire 1 gives the expired label even when is_ever_pay is 1;
     * otherwise a paid record reads VIP and any other record reads trial.
     */
    val vipTypeStr get() = if(is_expire == 1) "已过期" else if(is_ever_pay == 1) "VIP会员" else "试用会员"
    val isVip get() = is_ever_pay == 1

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(is_active)
        out.writeInt(is_admin_vip)
        out.writeInt(is_vip)
        out.writeInt(org_id)
        out.writeString(org_name)
        out.writeString(org_uuid)
        out.writeInt(relation_id)
        out.writeInt(userid)
        out.writeInt(validity_date)
        out.writeInt(is_ever_pay)
        out.writeInt(is_expire)
    }

    class Creator : Parcelable.Creator<MyOrgInfo> {
        override fun createFromParcel(parcel: Parcel) = MyOrgInfo(
            is_active = parcel.readInt(),
            is_admin_vip = parcel.readInt(),
            is_vip = parcel.readInt(),
            org_id = parcel.readInt(),
            org_name = parcel.readString(),
            org_uuid = parcel.readString(),
            relation_id = parcel.readInt(),
            userid = parcel.readInt(),
            validity_date = parcel.readInt(),
            is_ever_pay = parcel.readInt(),
            is_expire = parcel.readInt()
        )
        override fun newArray(size: Int) = arrayOfNulls<MyOrgInfo>(size)

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MyOrgInfo> = Creator()
    }
}
