/*
 * Holds a user's profile and organization list, and writes it into an Android Parcel field by
 * field. writeToParcel and CREATOR.createFromParcel must use the same order: userid, three
 * strings, org_status as a flag plus a value, org_list2 as a flag, a count and the entries, then
 * the two switches. Each MyOrgInfo entry is written with its own writeToParcel and read back
 * through MyOrgInfo.CREATOR.
 */
package com.zs0760.ime.api.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户信息实体类
 */
data class UserInfo(
    val userid: Int,
    var phone_number: String?,
    var full_name: String?,
    var head_img: String?,
    var org_status: Int?,
    var org_list2: MutableList<MyOrgInfo>?,
    var distributionSwitch: Int = 0,
    var openTeamShare: Int = 0,
) : Parcelable {
    /**
     * 获取当前激活的组织UUID
     */
    fun getActiveOrgUuid(): String? {
        // Returns the uuid of the first org whose is_active is 1. It returns null when the list is
        // null, empty or has no active entry.
        return org_list2?.find { it.is_active == 1 }?.org_uuid
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(userid)
        out.writeString(phone_number)
        out.writeString(full_name)
        out.writeString(head_img)
        // A leading 0/1 flag keeps a null org_status null after the round trip, because a bare Int
        // slot cannot hold null.
        if (org_status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(org_status!!)
        }
        if (org_list2 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size comes before the entries so the reader knows how many records to read. For
            // example, two orgs are written as 1, 2 and then both records.
            out.writeInt(org_list2!!.size)
            for (orgInfo in org_list2!!) {
                orgInfo.writeToParcel(out, flags)
            }
        }
        out.writeInt(distributionSwitch)
        out.writeInt(openTeamShare)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo {
                val userid = source.readInt()
                val phoneNumber = source.readString()
                val fullName = source.readString()
                val headImg = source.readString()

                var orgStatus: Int? = null
                if (source.readInt() != 0) {
                    orgStatus = source.readInt()
                }

                var orgList2: MutableList<MyOrgInfo>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    orgList2 = mutableListOf()
                    for (i in 0 until size) {
                        orgList2!!.add(MyOrgInfo.CREATOR.createFromParcel(source))
                    }
                }
                // The named arguments are evaluated in the order written, so the last two readInt
                // calls read distributionSwitch and then openTeamShare, matching the write order.
                return UserInfo(
                    userid = userid,
                    phone_number = phoneNumber,
                    full_name = fullName,
                    head_img = headImg,
                    org_status = orgStatus,
                    org_list2 = orgList2,
                    distributionSwitch = source.readInt(),
                    openTeamShare = source.readInt(),
                )
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
