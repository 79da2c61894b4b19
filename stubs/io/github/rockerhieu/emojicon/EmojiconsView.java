// Stand-in for io.github.rockerhieu:emojicon (the fork whose EmojiconsView the keyboard uses): the
// emoji keyboard, a grid of the current page's emoji above a row of page tabs and a delete key.
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard in this stub is a RecyclerView grid of eight columns above one row with a tab icon
 * per page and a delete key at the end; setPages builds the tabs and opens page 0, and showPage
 * swaps the grid's emoji.
 */
public class EmojiconsView extends LinearLayout {
    private static final int COLUMNS = 8;

    public interface OnDeleteListener {
        void onDelete();
    }

    /** The pages shown, in tab order. */
    public List<EmojiconPage> pages = new ArrayList<>();

    private EmojiconGridFragment.OnEmojiconClickedListener clickListener;
    private OnDeleteListener deleteListener;
    private final RecyclerView grid;
    private final LinearLayout tabs;
    private final GridAdapter adapter = new GridAdapter();
    private int currentPage = -1;

    public EmojiconsView(Context context) {
        this(context, null);
    }

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
    }

    /** Shows the pages, the first one open, and reports taps on emoji to the listener. */
    public void setPages(List<EmojiconPage> pages, EmojiconGridFragment.OnEmojiconClickedListener listener) {
        // The list is copied, so later changes to the caller's list do not put the pages out of
        // step with the tabs built below.
        this.pages = new ArrayList<>(pages);
        clickListener = listener;
        tabs.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(pages.get(i).getIcon());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setPadding(dp(8), dp(8), dp(8), dp(8));
            tab.setContentDescription("emoji page " + (i + 1));
            tab.setOnClickListener(v -> showPage(index));
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        TextView delete = new TextView(getContext());
        delete.setText("⌫");
        delete.setGravity(Gravity.CENTER);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        delete.setContentDescription("delete");
        delete.setOnClickListener(v -> {
            if (deleteListener != null) deleteListener.onDelete();
        });
        tabs.addView(delete, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        currentPage = -1;
        if (!pages.isEmpty()) showPage(0);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /** Index of the open page, or -1 without pages. */
    public int getCurrentPage() {
        return currentPage;
    }

    public void showPage(int index) {
        if (index < 0 || index >= pages.size()) return;
        currentPage = index;
        // The loop stops before the last child, the delete key, so only page tabs get the selected
        // state and highlight.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            tabs.getChildAt(i).setSelected(i == index);
            tabs.getChildAt(i).setBackgroundColor(i == index ? 0x22000000 : Color.TRANSPARENT);
        }
        adapter.setEmojicons(pages.get(index).getEmojicons());
        grid.scrollToPosition(0);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private final class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {
        private Emojicon[] emojicons = new Emojicon[0];

        final class Holder extends RecyclerView.ViewHolder {
            final TextView text;

            Holder(TextView text) {
                super(text);
                this.text = text;
            }
        }

        void setEmojicons(Emojicon[] emojicons) {
            this.emojicons = emojicons;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            return new Holder(text);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Emojicon emojicon = emojicons[position];
            holder.text.setText(emojicon.getEmoji());
            holder.text.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onEmojiconClicked(emojicon);
            });
        }

        @Override
        public int getItemCount() {
            return emojicons.length;
        }
    }
}
