/*
 * A key that shows the editor's IME action as its label and lights up, through the selected state,
 * whenever an action is set.
 */
package com.zs0760.ime.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zs0760.ime.R;

/**
 * 回车键：显示编辑框的动作（无、前往、完成、搜索、下一步、发送），有动作时高亮。
 */
public class EnterKeyView extends KeyButton {
    private int toggleState;

    public EnterKeyView(Context context) {
        this(context, null);
    }

    public EnterKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imeAction 0 none (new line), 1 go, 2 done, 3 search, 4 next, 5 send
     */
    public void setToggleState(int imeAction) {
        // The raw value is kept and returned by getToggleState, even a value outside 0 to 5.
        toggleState = imeAction;
        int label;
        switch (imeAction) {
            case 1:
                label = R.string.ime_action_go;
                break;
            case 2:
                label = R.string.ime_action_done;
                break;
            case 3:
                label = R.string.ime_action_search;
                break;
            case 4:
                label = R.string.ime_action_next;
                break;
            case 5:
                label = R.string.ime_action_send;
                break;
            default:
                label = R.string.ime_action_none;
        }
        setText(label);
        // The highlight depends only on imeAction being non-zero: 6 gets the none label yet is
        // still selected.
        setSelected(imeAction != 0);
    }

    public int getToggleState() {
        return toggleState;
    }
}
