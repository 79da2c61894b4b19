/*
 * An immutable value for one script image: an id and two path strings. The paths are never null
 * once built, because the main constructor rejects a null path and the defaulting constructor
 * fills in "" for every masked argument. Equality, hashing and toString all use the same three
 * fields, so two Img values with equal id and paths are interchangeable as set members and map
 * keys.
 */
package com.zs0760.ime.api.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One image of a conversation script: img_path is its URL on the server, img_local_path a file
 * picked on the device and not uploaded yet. Both are "" when absent, never null (Gson keeps the
 * defaults of the no-argument constructor for missing keys).
 */
public final class Img {
    private final int id;
    private final String img_path;
    private final String img_local_path;

    public Img() {
        // Mask 7 takes every default: id 0 and both paths "".
        this(0, null, null, 7, null);
    }

    public Img(int id, String img_path, String img_local_path) {
        Intrinsics.checkNotNullParameter(img_path, "img_path");
        Intrinsics.checkNotNullParameter(img_local_path, "img_local_path");
        this.id = id;
        this.img_path = img_path;
        this.img_local_path = img_local_path;
    }

    /**
     * Each set bit of mask replaces its argument with the default: bit 1 id 0, bit 2 img_path "",
     * bit 4 img_local_path "".
     */
    public Img(int id, String img_path, String img_local_path, int mask, DefaultConstructorMarker marker) {
        // A clear bit passes its argument through, so a null path with a clear bit still fails the
        // null check. For example, mask 1 with ("a", "b") gives Img(0, a, b).
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : img_path, (mask & 4) != 0 ? "" : img_local_path);
    }

    public final int getId() {
        return id;
    }

    public final String getImg_path() {
        return img_path;
    }

    public final String getImg_local_path() {
        return img_local_path;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Img)) {
            return false;
        }
        Img img = (Img) other;
        return id == img.id && img_path.equals(img.img_path) && img_local_path.equals(img.img_local_path);
    }

    @Override
    public int hashCode() {
        // Example: id 1 with both paths "" gives (1 * 31 + 0) * 31 + 0 = 961.
        return (Integer.hashCode(id) * 31 + img_path.hashCode()) * 31 + img_local_path.hashCode();
    }

    @Override
    public String toString() {
        return "Img(id=" + id + ", img_path=" + img_path + ", img_local_path=" + img_local_path + ")";
    }
}
