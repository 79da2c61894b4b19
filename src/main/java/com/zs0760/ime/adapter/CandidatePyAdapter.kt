/*
 * Shows strings as tappable TextViews and reports each tap with a flag: true when the list came
 * from setCandidates, false for the fixed punctuation set loaded by setPunctuation.
 */
package com.zs0760.ime.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zs0760.ime.R

class CandidatePyAdapter(
    private var isSpelling: Boolean = false,
    private val onCandidatePyChoose: (Boolean, String) -> Unit = { _, _ -> }
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_candidate_py) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        (helper.itemView as TextView).text = item ?: ""

        helper.itemView.setOnClickListener {
            // isSpelling is read when the tap happens, so it matches whichever list was loaded
            // last; a null item is passed on as an empty string.
            onCandidatePyChoose(isSpelling, item ?: "")
        }
    }

    fun setCandidates(list: MutableList<String>) {
        isSpelling = true
        setNewData(list)
    }

    fun setPunctuation() {
        isSpelling = false
        setNewData(mutableListOf("，", "。", "？", "！", "；", "：", "“"))
    }
}
