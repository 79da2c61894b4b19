/*
 * Holds the folding-sign settings, made up of a public-permission flag plus public and personal
 * sign texts, and carries them across Android components as a Parcelable. writeToParcel and the
 * Creator are a pair that must keep the same field order: an int flag, then the public text, then
 * the personal text. The setters and the three-argument constructor reject null texts with a
 * NullPointerException. Every construction path goes through that check.
 */
package com.zs0760.ime.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 折叠贴参数配置
 */
public final class FoldingSignConfig implements Parcelable {
    public static final Parcelable.Creator<FoldingSignConfig> CREATOR = new FoldingSignConfig.Creator();
    /** 公共折叠贴权限 */
    private boolean isPublic;
    /** 公共折叠贴内容 */
    private String publicSign;
    /** 个人折叠贴内容 */
    private String personalSign;

    public FoldingSignConfig() {
        // Mask 7 sets all three bits, so a config built with no arguments has isPublic true and
        // both texts empty. This differs from a bare boolean field default of false.
        this(false, null, null, 7, null);
    }

    public FoldingSignConfig(boolean isPublic, String publicSign, String personalSign) {
        Intrinsics.checkNotNullParameter(publicSign, "publicSign");
        Intrinsics.checkNotNullParameter(personalSign, "personalSign");

        this.isPublic = isPublic;
        this.publicSign = publicSign;
        this.personalSign = personalSign;
    }

    /**
     * Each mask bit replaces one argument with its default: bit 1 forces isPublic to true, bit 2
     * sets publicSign to "" and bit 4 sets personalSign to "". For example, mask 2 keeps the given
     * flag and personal text but empties the public one.
     */
    public FoldingSignConfig(boolean isPublic, String publicSign, String personalSign, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? true : isPublic,
                (mask & 2) != 0 ? "" : publicSign,
                (mask & 4) != 0 ? "" : personalSign
        );
    }

    /** 公共折叠贴权限 */
    public final boolean isPublic() { return isPublic; }

    /** 公共折叠贴权限 */
    public final void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /** 公共折叠贴内容 */
    public final String getPublicSign() { return publicSign; }

    /** 公共折叠贴内容 */
    public final void setPublicSign(String publicSign) {
        Intrinsics.checkNotNullParameter(publicSign, "<set-?>");
        this.publicSign = publicSign;
    }

    /** 个人折叠贴内容 */
    public final String getPersonalSign() { return personalSign; }

    /** 个人折叠贴内容 */
    public final void setPersonalSign(String personalSign) {
        Intrinsics.checkNotNullParameter(personalSign, "<set-?>");
        this.personalSign = personalSign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");

        // The flag is written as 1 or 0, and createFromParcel reads any non-zero int as true.
        out.writeInt(isPublic ? 1 : 0);
        out.writeString(publicSign);
        out.writeString(personalSign);
    }

    public static final class Creator implements Parcelable.Creator<FoldingSignConfig> {
        @Override
        public final FoldingSignConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FoldingSignConfig(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
            );
        }

        @Override
        public final FoldingSignConfig[] newArray(int i) {
            return new FoldingSignConfig[i];
        }
    }
}
