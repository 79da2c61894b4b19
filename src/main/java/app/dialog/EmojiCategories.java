/*
 * Builds the list of emoji pages, one per category, with numeric ids 1 to 5, each with its own
 * icon resource. The dark-mode flag is passed into every page.
 */
package app.dialog;

import com.zs0760.ime.R;

import java.util.List;

import io.github.rockerhieu.emojicon.EmojiconPage;
import kotlin.collections.CollectionsKt;

public final class EmojiCategories {
    public static final EmojiCategories instance = new EmojiCategories();

    private EmojiCategories() {
    }

    public final List<EmojiconPage> getEmojiCategories(boolean isDarkMode) {
        // The list is rebuilt on every call. Each page is given the light-variant icon resource,
        // whatever the isDarkMode value.
        return CollectionsKt.listOf(new EmojiconPage[]{new EmojiconPage(1, null, isDarkMode, R.drawable.ic_emoji_people_light), new EmojiconPage(2, null, isDarkMode, R.drawable.ic_emoji_nature_light), new EmojiconPage(3, null, isDarkMode, R.drawable.ic_emoji_objects_light), new EmojiconPage(4, null, isDarkMode, R.drawable.ic_emoji_places_light), new EmojiconPage(5, null, isDarkMode, R.drawable.ic_emoji_symbols_light)});
    }
}
