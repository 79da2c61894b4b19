// Stand-in for io.github.rockerhieu:emojicon (the fork whose EmojiconsView the keyboard uses; the
// served 1.4.1 has another API on the old support library): one emoji and its category numbers.
package io.github.rockerhieu.emojicon.emoji;

public class Emojicon {
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_PEOPLE = 1;
    public static final int TYPE_NATURE = 2;
    public static final int TYPE_OBJECTS = 3;
    public static final int TYPE_PLACES = 4;
    public static final int TYPE_SYMBOLS = 5;

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public String toString() {
        return emoji;
    }
}
