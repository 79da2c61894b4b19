/*
 * Read-only permission value filled from the key is_can_use_prevent_folding into a final int that
 * has no setter.
 */
package com.zs0760.ime.api.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class MomentDisposePerm {
    /** 是否可以使用防折叠 */
    @SerializedName("is_can_use_prevent_folding")
    private final int momentFolding;

    public MomentDisposePerm() {
        this(0, 1, null);
    }

    public MomentDisposePerm(int momentFolding) {
        this.momentFolding = momentFolding;
    }

    /**
     * Bit 1 of the mask replaces the argument with 0, which is how the no-argument constructor
     * ends up with 0.
     */
    public MomentDisposePerm(int momentFolding, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0 : momentFolding);
    }

    public final int getMomentFolding() {
        return momentFolding;
    }
}
