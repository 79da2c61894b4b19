// Stand-in for io.github.rockerhieu:emojicon (the fork whose EmojiconsView the keyboard uses): holds
// the listener of a tap on an emoji of the grid, the only member the keyboard uses.
package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Only the nested listener can be used here, since nothing can make an instance; the library's
 * EmojiconGridFragment is a Fragment that shows the emoji grid.
 */
public final class EmojiconGridFragment {
    private EmojiconGridFragment() {
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
