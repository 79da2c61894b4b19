/*
 * Binds each symbol string to the tvSymbol text of an item_symbol cell and passes a tapped symbol
 * to the callback given at construction.
 */
package com.zs0760.ime.widget

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zs0760.ime.R

class SymbolItemAdapter protected constructor(private val onSymbolClick: (String) -> Unit) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_symbol) {


    override fun convert(helper: BaseViewHolder, item: String) {
        // Runs on every bind of a recycled cell, so the text and the listener are set anew each
        // time.
        helper.getView<TextView>(R.id.tvSymbol).text = item
        // Sends the text shown in the tapped view, not a captured item, to the click handler.
        helper.setOnClickListener(R.id.tvSymbol) { view ->
            this.onSymbolClick.invoke((view as TextView).text.toString())
        }
    }
}
