// Stand-in for io.github.rockerhieu:emojicon (the fork whose EmojiconsView the keyboard uses): one
// page (category) of emoji with its tab icon.
package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * With null data this stub builds the emoji from every code point in fixed ranges per type, and an
 * unknown type gives an empty array; the system-defaults flag is only stored.
 */
public class EmojiconPage {
    private final int type;
    private final Emojicon[] data;
    private final boolean useSystemDefaults;
    private final int icon;

    /**
     * @param data the page's emoji, or null for the built-in emoji of the type
     */
    public EmojiconPage(int type, Emojicon[] data, boolean useSystemDefaults, int icon) {
        this.type = type;
        this.data = data;
        this.useSystemDefaults = useSystemDefaults;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isUseSystemDefaults() {
        return useSystemDefaults;
    }

    public Emojicon[] getEmojicons() {
        return data != null ? data : builtIn(type);
    }

    /** The Unicode emoji blocks of each category. */
    private static Emojicon[] builtIn(int type) {
        int[][] ranges;
        switch (type) {
            case Emojicon.TYPE_PEOPLE:
                ranges = new int[][]{{0x1F600, 0x1F64F}, {0x1F466, 0x1F487}};
                break;
            case Emojicon.TYPE_NATURE:
                ranges = new int[][]{{0x1F400, 0x1F43E}, {0x1F330, 0x1F344}};
                break;
            case Emojicon.TYPE_OBJECTS:
                ranges = new int[][]{{0x1F380, 0x1F393}, {0x1F4BA, 0x1F4FC}};
                break;
            case Emojicon.TYPE_PLACES:
                ranges = new int[][]{{0x1F680, 0x1F6C5}, {0x1F3E0, 0x1F3F0}};
                break;
            case Emojicon.TYPE_SYMBOLS:
                ranges = new int[][]{{0x1F500, 0x1F53D}, {0x2648, 0x2653}};
                break;
            default:
                ranges = new int[0][];
        }
        List<Emojicon> list = new ArrayList<>();
        for (int[] r : ranges) {
            for (int cp = r[0]; cp <= r[1]; cp++) list.add(Emojicon.fromCodePoint(cp));
        }
        return list.toArray(new Emojicon[0]);
    }
}
