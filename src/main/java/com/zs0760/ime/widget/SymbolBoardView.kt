/*
 * Shows the symbols of one category as swipeable pages, sixteen symbols to a page in a four-column
 * grid. A tab click reads the category index from the tab's tag and loads that category's symbols
 * in a coroutine on the view's main scope. It then cuts the list into pages and hands them to the
 * pager's adapter. Tapping a cell reports the symbol through onSymbolClick and then saves it as
 * recent. previousPage and nextPage move the pager one page at a time.
 */
package com.zs0760.ime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zs0760.ime.R
import app.ui.binding.ViewSymbolBoardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.helper.ime.SymbolLoadHelper
import app.helper.ime.SymbolType
import app.dialog.Logger

class SymbolBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), CoroutineScope by MainScope() {
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout.
     */
    private val binding: ViewSymbolBoardBinding = ViewSymbolBoardBinding.inflate(LayoutInflater.from(context), this, true)
    private val symbolLoadHelper = SymbolLoadHelper(context)
    private var pageSize = 16
    private val symbolAdapter: SymbolAdapter

    init {
        // 为每个分类按钮设置点击事件
        binding.fblTab.children.forEach { child ->
            child.setOnClickListener { onTabClick(it) }
        }
        // The lambda reads onSymbolClick only when a cell is tapped, so a handler assigned after
        // construction is the one called.
        symbolAdapter = SymbolAdapter(context) { symbol ->
            onSymbolClick.invoke(symbol)
            // Saving runs in a coroutine on the view's main scope, after the caller has already
            // been notified.
            launch { symbolLoadHelper.saveRecentSymbol(symbol) }
        }
        binding.symbolPager.adapter = symbolAdapter
    }

    var onSymbolClick: (String) -> Unit = {}

    private fun onTabClick(view: View) {
        // A missing or non-numeric tag falls back to 0, the first SymbolType; a tag of "2" selects
        // the third.
        val symbolType = (view.tag as String?)?.toIntOrNull() ?: 0
        updateSymbols(SymbolType.values()[symbolType])
        selectTab(view)
    }

    private fun selectTab(view: View) {
        binding.fblTab.children.forEach { it.isSelected = it == view }
    }

    private fun updateSymbols(symbolType: SymbolType) {
        launch {
            val result = symbolLoadHelper.loadSymbolsByType(symbolType)
            Logger.logError("SymbolBoardView", "getSymbols symbolType is $symbolType , result size is ${result.size}")
            // With 16 per page, 37 symbols become pages of 16, 16 and 5; an empty result gives no
            // pages.
            val pages = result.chunked(pageSize)
            symbolAdapter.setNewData(pages)
        }
    }

    internal class SymbolAdapter(private val context: Context, private val onSymbolChoose: (String) -> Unit) :
        BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.symbol_page_item) {

        override fun convert(helper: BaseViewHolder, item: List<String>?) {
            val grid = helper.getView<GridLayout>(R.id.symbolGrid)
            // Page holders are reused, so cells from a previously bound page are cleared first.
            grid.removeAllViews()
            item?.forEachIndexed { i, s ->
                val textView = TextView(context).apply {
                    text = s
                    gravity = Gravity.CENTER
                    setBackgroundResource(R.drawable.bg_symbol_item)
                    setOnClickListener {
                        onSymbolChoose(s)
                    }
                }
                val lp = GridLayout.LayoutParams().apply {
                    width = 0
                    height = 0
                    // Zero size with weight 1 makes cells share the grid evenly; index 5 lands in
                    // row 1, column 1, and 16 symbols fill a 4 by 4 grid.
                    rowSpec = GridLayout.spec(i / 4, 1f)
                    columnSpec = GridLayout.spec(i % 4, 1f)
                }
                grid.addView(textView, lp)
            }
        }
    }

    fun clickTab(index: Int) {
        // performClick runs the same listener as a user tap, so it loads symbols and marks the tab
        // selected.
        binding.fblTab.getChildAt(index).performClick()
    }

    fun previousPage() {
        // Stays on the first page.
        if (binding.symbolPager.currentItem == 0) return
        binding.symbolPager.setCurrentItem(binding.symbolPager.currentItem - 1, true)
    }

    fun nextPage() {
        // Stays on the last page.
        if (binding.symbolPager.currentItem == symbolAdapter.itemCount - 1) return
        binding.symbolPager.setCurrentItem(binding.symbolPager.currentItem + 1, true)
    }
}
