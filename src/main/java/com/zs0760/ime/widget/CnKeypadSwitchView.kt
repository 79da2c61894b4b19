/*
 * A flexbox row that lets the user pick a Chinese keypad layout, 9-key or 26-key, each shown as an
 * inflated text-and-icon item tagged with its key count. Clicking an item stores that count under
 * "cn_key_type" in KeyValueStore, refreshes the highlight, then asks the injected
 * InputModeSwitcher for CN mode with T9 or QWERTY. The highlight is always re-read from the store,
 * defaulting to 26. Until setInputModeSwitcher is called, clicks only persist and highlight.
 */
package com.zs0760.ime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.children
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexboxLayout
import app.ui.binding.ViewTextImageBinding
import app.dialog.DisplayUtils
import app.dialog.KeyValueStore
import app.dialog.Logger
import com.zs0760.ime.InputModeSwitcher
import com.zs0760.ime.R

class CnKeypadSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FlexboxLayout(context, attrs, defStyle) {

    private var inputModeSwitcher: InputModeSwitcher? = null

    init {
        alignItems = AlignItems.FLEX_START
        addKeyItems()
    }

    /**
     * The root's tag carries keyType so that onKeyItemClick and updateSelection can tell which
     * layout an item stands for.
     */
    private fun createKeyItem(keyType: Int, @StringRes titleRes: Int, @DrawableRes iconRes: Int): View {
        val binding = ViewTextImageBinding.inflate(LayoutInflater.from(context)).apply {
            root.tag = keyType
            root.setOnClickListener { onKeyItemClick(it) }
            tvTitle.setText(titleRes)
            imgMenu.setImageResource(iconRes)
        }
        return binding.root
    }

    private fun addKeyItems() {
        val keyIcons = listOf(
            R.drawable.selector_input_py9,
            R.drawable.selector_input_py26
        )
        // These three lists are parallel by index (item i uses keyTypes[i], titles[i],
        // keyIcons[i]), so they must keep the same length.
        val keyTypes = listOf(9, 26)
        val titles = listOf(
            R.string.str_9_key,
            R.string.str_26_key
        )
        // One params instance is shared by both items, giving each a 28dp end margin.
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMarginEnd(DisplayUtils.instance.dpToPx(context, 28f))
        }

        for (i in keyIcons.indices) {
            val child = createKeyItem(
                keyTypes[i],
                titles[i],
                keyIcons[i]
            )
            addView(child, lp)
        }
        // Highlights the stored choice at construction, before any click happens.
        updateSelection()
    }

    private fun onKeyItemClick(view: View?) {
        // A missing or non-Int tag gives null, which matches neither branch, so the click is only
        // logged.
        val key = view?.tag as Int?

        Logger.logError("cnkeypadswitch"," switchKeyType :${key}")

        when (key) {
            9 -> {
                KeyValueStore.instance.putInt("cn_key_type", 9)
                updateSelection()

                inputModeSwitcher?.switchMode(
                    InputModeSwitcher.InputMode.CN,
                    InputModeSwitcher.KeyboardType.T9
                )
            }
            26 -> {
                KeyValueStore.instance.putInt("cn_key_type", 26)
                updateSelection()

                inputModeSwitcher?.switchMode(
                    InputModeSwitcher.InputMode.CN,
                    InputModeSwitcher.KeyboardType.QWERTY
                )
            }
        }
    }

    private fun updateSelection() {
        children.forEach {
            // Each direct child is cast to ViewGroup, and isSelected is set on that item's own
            // children rather than on the item itself.
            val itemLayout = it as ViewGroup
            val itemType = itemLayout.tag as Int?
            itemLayout.children.forEach { keyItemView ->
                keyItemView.isSelected = itemType != null && itemType == cnKeyType
            }
        }
    }

    /**
     * Falls back to 26 when nothing is stored, so the 26-key item starts selected.
     */
    private val cnKeyType: Int
        get() = KeyValueStore.instance.getInt("cn_key_type", 26)

    fun setInputModeSwitcher(inputModeSwitcher: InputModeSwitcher) {
        this.inputModeSwitcher = inputModeSwitcher
    }
}
