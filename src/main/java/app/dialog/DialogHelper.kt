/*
 * Builds and shows the app's dialogs and bottom sheets, each from its own view binding, and passes
 * the user's choice back through a Kotlin callback. Centered dialogs go through applyWindowStyle
 * before show(), which sets a transparent background, a screen-relative width and a dimmed
 * backdrop. Bottom sheets use BottomSheetDialog with R.style.BottomSheetDialog and skip that
 * styling. Only showLoadingDialog, showConfirmDialog and showChoiceDialog return their Dialog, so
 * only those can be dismissed by the caller.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import app.ime.support.ClickDebouncer
import app.ui.binding.ConfirmDialogBinding
import app.ui.binding.ItemChooseDialogBinding
import app.ui.binding.ItemDialogChooseBinding
import app.ui.binding.ItemSwitchOrgBinding
import app.ui.binding.LoadingDialogBinding
import app.ui.binding.NoticeDialogBinding
import app.ui.binding.ShareAppDialogBinding
import app.ui.binding.StartPermissionDialogBinding
import app.ui.binding.SwitchOrgDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zs0760.ime.R
import com.zs0760.ime.api.model.MyOrgInfo
import com.zs0760.ime.viewmodel.DialogChooseItem

/**
 * 业务层统一弹窗封装：
 * - ViewBinding inflate → setContentView → applyWindowStyle → show()
 */
object DialogHelper {

    // ==================== 加载提示 ====================

    fun showLoadingDialog(ctx: Context, msg: String = ""): Dialog {
        // Nothing here dismisses the dialog, so the caller must keep the returned Dialog and close
        // it when loading ends.
        val dialog = Dialog(ctx)
        val binding = LoadingDialogBinding.inflate(LayoutInflater.from(ctx))
        if (msg.isNotEmpty()) binding.tvMsg.text = msg
        dialog.setContentView(binding.root)
        // setWidth false keeps the layout's own width for the loading view.
        applyWindowStyle(dialog, setWidth = false)
        dialog.show()
        return dialog
    }

    // ==================== 通用确认/选择 ====================

    fun showConfirmDialog(
        ctx: Context,
        title: String = "",
        msg: CharSequence = "",
        ok: String = "",
        cancel: String = "",
        cancelVisible: Boolean = true,
        cancelTouch: Boolean = true,
        listener: (Boolean) -> Unit = {},
    ): Dialog {
        // isOk is set only by the OK button and read by the cancel listener, so the single
        // listener call can tell OK apart from every other way of closing.
        var isOk = false
        val dialog = Dialog(ctx)
        val binding = NoticeDialogBinding.inflate(LayoutInflater.from(ctx))
        if (title.isNotEmpty()) binding.tvTitle.text = title
        if (msg.isNotEmpty()) binding.tvMsg.text = msg
        binding.tvMsg.movementMethod = LinkMovementMethod()
        if (ok.isNotEmpty()) binding.btnOk.text = ok
        // OK only records the choice and cancels; listener runs later from the cancel listener,
        // not from this click.
        binding.btnOk.setOnClickListener  {
            if (ClickDebouncer.instance.isDoubleClick(it)) return@setOnClickListener
            isOk = true
            dialog.cancel()
        }
        if (cancel.isNotEmpty()) binding.btnCancel.text = cancel
        // The cancel button is not debounced, and it leaves isOk false, so listener receives
        // false.
        binding.btnCancel.setOnClickListener { dialog.cancel() }
        if (!cancelVisible) binding.btnCancel.visibility = View.GONE
        if (!cancelTouch) {
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        // Back press and outside touch also cancel the dialog and report false; with cancelTouch
        // false both are blocked, so only the two buttons close it.
        dialog.setOnCancelListener { listener(isOk) }
        dialog.setContentView(binding.root)
        applyWindowStyle(dialog)
        dialog.show()
        return dialog
    }

    /**
     * Unlike showConfirmDialog, the buttons call listener themselves; closing by back press or
     * outside touch cancels without calling listener at all.
     */
    fun showChoiceDialog(
        ctx: Context,
        msg: CharSequence = "",
        ok: String = "",
        cancel: String = "",
        cancelTouch: Boolean = true,
        okCancel: Boolean = true,
        title: String = "",
        listener: ((Boolean) -> Unit)? = null,
    ): Dialog {
        val dialog = Dialog(ctx)
        val binding = ConfirmDialogBinding.inflate(LayoutInflater.from(ctx))
        if (title.isNotEmpty()) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = View.VISIBLE
        }
        if (msg.isNotEmpty()) binding.tvMsg.text = msg
        if (ok.isNotEmpty()) binding.btnOk.text = ok
        binding.btnOk.setOnClickListener  {
            if (ClickDebouncer.instance.isDoubleClick(it)) return@setOnClickListener
            // cancel() runs before listener, so the dialog is already closing when the callback
            // starts.
            dialog.cancel()
            listener?.invoke(true)
        }
        if (cancel.isNotEmpty()) binding.btnCancel.text = cancel
        binding.btnCancel.setOnClickListener  {
            dialog.cancel()
            listener?.invoke(false)
        }
        if (!okCancel) binding.btnCancel.visibility = View.GONE
        // cancelTouch false also hides the cancel button whatever okCancel says, so OK becomes the
        // only way out.
        if (!cancelTouch) {
            binding.btnCancel.visibility = View.GONE
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        dialog.setContentView(binding.root)
        applyWindowStyle(dialog)
        dialog.show()
        return dialog
    }

    // ==================== 底部菜单（分享） ====================

    fun showBottomSheetMenu(ctx: Context, itemClick: (View) -> Unit) {
        val sheet = BottomSheetDialog(ctx, R.style.BottomSheetDialog)
        val binding = ShareAppDialogBinding.inflate(LayoutInflater.from(ctx))
        // The clicked view is passed through unchanged, so the caller tells the three options
        // apart by the view it gets; the sheet closes after itemClick returns.
        val onItemClick = { v: View ->
            itemClick(v)
            sheet.cancel()
        }
        binding.sessionLayout.setOnClickListener { onItemClick(it) }
        binding.momentLayout.setOnClickListener { onItemClick(it) }
        binding.copyUrlLayout.setOnClickListener { onItemClick(it) }
        sheet.setContentView(binding.root)
        sheet.show()
    }

    // ==================== 组织切换底部菜单 ====================

    /** 底部弹窗列出组织，当前激活的组织标为选中 */
    fun showOrgPicker(ctx: Context, orgs: List<MyOrgInfo>, onOrgChoose: (MyOrgInfo) -> Unit) {
        val sheet = BottomSheetDialog(ctx, R.style.BottomSheetDialog)
        val binding = SwitchOrgDialogBinding.inflate(LayoutInflater.from(ctx))
        // With an empty list the sheet opens with no rows.
        for (org in orgs) {
            val itemOrgBinding = ItemSwitchOrgBinding.inflate(LayoutInflater.from(ctx))
            itemOrgBinding.orgName.text = org.org_name
            // The tag carries the org, and the click handler reads it back from the clicked view.
            itemOrgBinding.root.tag = org
            // Each org with is_active == 1 is marked, so several can show as selected at once.
            itemOrgBinding.orgName.isSelected = org.is_active == 1
            // INVISIBLE rather than GONE keeps the image's space, so names in marked and unmarked
            // rows stay lined up.
            itemOrgBinding.orgImage.visibility = if (org.is_active == 1) View.VISIBLE else View.INVISIBLE
            itemOrgBinding.root.setOnClickListener {
                // The sheet closes before onOrgChoose runs.
                sheet.cancel()
                onOrgChoose(it.tag as MyOrgInfo)
            }
            binding.root.addView(itemOrgBinding.root, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        sheet.setContentView(binding.root)
        sheet.show()
    }

    // ==================== 仅单按钮 ====================

    fun showOkDialog(ctx: Context, msg: CharSequence = "", ok: String = "", action: (() -> Unit)? = null) {
        val dialog = Dialog(ctx)
        val binding = StartPermissionDialogBinding.inflate(LayoutInflater.from(ctx))
        if (msg.isNotEmpty()) binding.tvMsg.text = msg
        if (ok.isNotEmpty()) binding.btnOk.text = ok
        binding.btnOk.setOnClickListener  {
            if (ClickDebouncer.instance.isDoubleClick(it)) return@setOnClickListener
            dialog.cancel()
            action?.invoke()
        }
        // With back press and outside touch blocked, the OK button is the only way to close this
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(binding.root)
        // Uses a wider ratio than the 0.88 default.
        applyWindowStyle(dialog, widthRatio = 0.96f)
        dialog.show()
    }

    // ==================== 标签选择 ====================

    fun showItemPicker(
        ctx: Context,
        title: String,
        okStr: String,
        items: List<DialogChooseItem>,
        itemSelectChange: (DialogChooseItem, TextView) -> Unit = { _, _ -> },
        itemChoose: (DialogChooseItem) -> Unit = {},
    ) {
        val dialog = Dialog(ctx)
        val binding = ItemChooseDialogBinding.inflate(LayoutInflater.from(ctx))
        binding.tvTitle.text = title
        if (okStr.isNotEmpty()) binding.btnOk.text = okStr
        binding.btnOk.setOnClickListener  {
            // btnOk.tag holds the current selection; it is null until an item is tapped, and then
            // a toast is shown and the dialog stays open.
            val item = binding.btnOk.tag as DialogChooseItem?
            if (item == null) {
                MessageUtils.showToast(ctx, "请选择一项", Toast.LENGTH_SHORT)
                return@setOnClickListener
            }
            itemChoose(item)
            dialog.cancel()
        }
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // One MarginLayoutParams with 8 dp right and bottom margins is used for every item added
        // below.
        layoutParams.rightMargin = DisplayUtils.instance.dpToPx(ctx, 8f)
        layoutParams.bottomMargin = DisplayUtils.instance.dpToPx(ctx, 8f)
        for (choose in items) {
            val itemDialogChooseBinding = ItemDialogChooseBinding.inflate(LayoutInflater.from(ctx))
            itemDialogChooseBinding.root.text = choose.title
            itemDialogChooseBinding.root.tag = choose
            itemDialogChooseBinding.root.setOnClickListener  {
                // Clearing every child before marking the tapped one keeps at most one item
                // selected.
                for (i in binding.flexItems.children) i.isSelected = false
                it.isSelected = true
                val dataChoose = itemDialogChooseBinding.root.tag as DialogChooseItem
                // Storing the item on the OK button is how the OK handler learns what was chosen.
                binding.btnOk.tag = dataChoose
                // The OK button itself is passed so the caller can change it, for example its
                // text, after each selection.
                itemSelectChange(dataChoose, binding.btnOk)
            }
            binding.flexItems.addView(itemDialogChooseBinding.root, layoutParams)
        }
        // The dialog cannot be closed by back press or outside touch; only OK with a selection
        // closes it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(binding.root)
        applyWindowStyle(dialog)
        dialog.show()
    }

    // ==================== 确认弹窗 ====================

    fun showAlertDialog(
        ctx: Context,
        msg: CharSequence = "",
        ok: String = "",
        cancel: String = "",
        cancelTouch: Boolean = true,
        title: String = "",
        action: (() -> Unit)? = null,
    ) {
        val dialog = Dialog(ctx)
        val binding = ConfirmDialogBinding.inflate(LayoutInflater.from(ctx))
        if (title.isNotEmpty()) {
            binding.tvTitle.text = title
            binding.tvTitle.visibility = View.VISIBLE
        }
        if (msg.isNotEmpty()) binding.tvMsg.text = msg
        if (ok.isNotEmpty()) binding.btnOk.text = ok
        // Same layout and OK handling as showChoiceDialog, but action runs only on OK, and nothing
        // is reported when the dialog is cancelled.
        binding.btnOk.setOnClickListener  {
            if (ClickDebouncer.instance.isDoubleClick(it)) return@setOnClickListener
            dialog.cancel()
            action?.invoke()
        }
        if (cancel.isNotEmpty()) binding.btnCancel.text = cancel
        binding.btnCancel.setOnClickListener { dialog.cancel() }
        // cancelTouch false hides the cancel button and blocks back press and outside touch,
        // leaving OK as the only exit.
        if (!cancelTouch) {
            binding.btnCancel.visibility = View.GONE
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }
        dialog.setContentView(binding.root)
        applyWindowStyle(dialog)
        dialog.show()
    }

    // ==================== helpers ====================

    private fun applyWindowStyle(
        dialog: Dialog,
        dimAmount: Float = 0.4f,
        setWidth: Boolean = true,
        widthRatio: Float = 0.88f,
    ) {
        // The transparent drawable replaces the window's default background, so only the content
        // view's own background is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // attributes is null when the dialog has no window; then no width or dim is set.
        val attrs = dialog.window?.attributes
        if (setWidth && attrs != null) {
            // Width is the screen width times widthRatio, truncated: 1080 px × 0.88 gives 950, and
            // × 0.96 gives 1036. With setWidth false the layout's own width is kept.
            attrs.width = (DisplayUtils.instance.getScreenWidth(dialog.context) * widthRatio).toInt()
        }
        // dimAmount runs from 0 (no dimming) to 1 (fully dark); the 0.4 default darkens what is
        // behind the dialog partly.
        if (attrs != null) attrs.dimAmount = dimAmount
        // The attributes are assigned back to the window so the width and dim changes take effect.
        dialog.window?.attributes = attrs
        // dimAmount only has an effect while FLAG_DIM_BEHIND is set.
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
