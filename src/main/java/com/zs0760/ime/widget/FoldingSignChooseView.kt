/*
 * A view that shows one folding sign at a time, switching between public and personal through the
 * view model's resolveSign, which answers with the kind in use and its sign. Each answer selects
 * the matching tab, records the sign, and shows it either as a single row or, when it is empty, as
 * the empty text. Tapping that row hands the recorded sign to the commit listener, and the
 * settings link or a row button calls the config listener. Loading starts when the view is
 * attached while visible, or becomes visible while attached; the view model is cancelled on
 * detach.
 */
package com.zs0760.ime.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zs0760.ime.R
import com.zs0760.ime.adapter.MyFoldingSignAdapter
import com.zs0760.ime.api.model.FoldingSignBean
import viewmodel.FoldingSignChooseViewModel

/**
 * Chooser of the folding sign in the paste dialog: the public sign or the user's personal one.
 * Picking a tab makes that kind the one in use (stored under folding_config by the view model)
 * and lists its sign; tapping the sign commits it, and "签名设置" or the sign's edit and delete
 * buttons open the sign settings.
 */
class FoldingSignChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each view owns its own view model and adapter, created together with the view.
     */
    private val viewModel = FoldingSignChooseViewModel()
    private val adapter = MyFoldingSignAdapter()
    private val tvPublic: TextView
    private val tvPersonal: TextView
    private val tvEmpty: TextView

    private var onConfigListener: (() -> Unit)? = null
    private var onCommit: ((String) -> Unit)? = null

    /** The sign now listed, "" while none is. */
    private var currentSign = ""

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_folding_sign_choose, this, true)
        tvPublic = findViewById(R.id.tvSignPublic)
        tvPersonal = findViewById(R.id.tvSignPersonal)
        tvEmpty = findViewById(R.id.tvSignEmpty)
        val list: RecyclerView = findViewById(R.id.rcvFoldingSign)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The list holds at most one row, so the click commits currentSign without reading the
        // position.
        adapter.setOnItemClickListener { _, _, _ -> onCommit?.invoke(currentSign) }
        // Any row button opens the sign settings instead of acting on the sign here.
        adapter.setOnItemChildClickListener { _, _, _ -> onConfigListener?.invoke() }
        tvPublic.setOnClickListener { chooseSign(true) }
        tvPersonal.setOnClickListener { chooseSign(false) }
        findViewById<View>(R.id.tvSignConfig).setOnClickListener { onConfigListener?.invoke() }
    }

    /** Called when the user asks for the sign settings. */
    fun setOnConfigListener(listener: () -> Unit) {
        onConfigListener = listener
    }

    /** Called with the listed sign when the user picks it. */
    fun setOnCommit(listener: (String) -> Unit) {
        onCommit = listener
    }

    /**
     * Lists the sign of the given kind; null keeps the kind stored last. Nothing happens while
     * logged out (the view model answers only with a login).
     */
    private fun chooseSign(isPublic: Boolean?) {
        viewModel.resolveSign(isPublic) { public, sign -> showSign(public, sign) }
    }

    private fun showSign(isPublic: Boolean, sign: String) {
        tvPublic.isSelected = isPublic
        tvPersonal.isSelected = !isPublic
        currentSign = sign
        if (sign.isEmpty()) {
            adapter.setNewData(mutableListOf())
            tvEmpty.visibility = VISIBLE
        } else {
            // Only this row's text is used; the item click reads currentSign.
            adapter.setNewData(mutableListOf(FoldingSignBean(0, sign)))
            tvEmpty.visibility = GONE
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The chooser starts hidden in the paste dialog and loads when it is shown.
        if (changedView == this && visibility == VISIBLE && isAttachedToWindow) {
            // Reached only for this view's own change, not an ancestor's. A view made visible
            // before attach is left to onAttachedToWindow.
            chooseSign(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) {
            chooseSign(null)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach, a later attach while visible loads the sign again.
        viewModel.cancel()
    }
}
