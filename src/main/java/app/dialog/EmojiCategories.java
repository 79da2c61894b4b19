package app.dialog;

import com.zs0760.ime.R;

import java.util.List;

import u6.EmojiCategory;
import y6.CollectionUtils;

public final class EmojiCategories {
    public static final EmojiCategories instance = new EmojiCategories();

    private EmojiCategories() {
    }

    /**
     * Returns five categories with ids 1 to 5 in this fixed order. Each gets isDarkMode, but the
     * light drawable is passed whichever mode is active.
     */
    public final List<EmojiCategory> getEmojiCategories(boolean isDarkMode) {
        return CollectionUtils.toList(new EmojiCategory[]{new EmojiCategory(1, null, isDarkMode, R.drawable.ic_emoji_people_light), new EmojiCategory(2, null, isDarkMode, R.drawable.ic_emoji_nature_light), new EmojiCategory(3, null, isDarkMode, R.drawable.ic_emoji_objects_light), new EmojiCategory(4, null, isDarkMode, R.drawable.ic_emoji_places_light), new EmojiCategory(5, null, isDarkMode, R.drawable.ic_emoji_symbols_light)});
    }
}
