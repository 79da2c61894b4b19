/*
 * A screen that loads the user's organisations and shows the active one's name, membership type
 * and expiry. The pay button builds an order request from the typed real name and address. The
 * view model creates the order and publishes it; the activity then passes it to WeChat and sets
 * its result to OK. Loading state, toasts and the order all come back through the view model's
 * observed values, which are registered before the first fetch.
 */
package com.zs0760.ime.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.DialogHelper
import app.dialog.MessageUtils
import app.ui.binding.TitleBarBinding
import app.util.LaunchUtils
import com.gyf.immersionbar.ImmersionBar
import com.zs0760.ime.R
import com.zs0760.ime.api.model.PayParam
import viewmodel.SaleLetterViewModel
import wechat.WeChat

/**
 * The pay page (AccountNavigator.openPayPage, SaleHelper.openSaleLetter): the membership of the
 * active organisation as the server reports it, and an order for it that is handed to WeChat Pay.
 * Whether it is paid is the server's word alone: the page only shows what the server says.
 */
class SaleLetterActivity : AppCompatActivity() {

    private lateinit var viewModel: SaleLetterViewModel
    private lateinit var titleBar: TitleBarBinding
    private lateinit var tvOrgName: TextView
    private lateinit var tvVipType: TextView
    private lateinit var tvExpiredDate: TextView
    private lateinit var edtRealName: EditText
    private lateinit var edtAddress: EditText
    private lateinit var btnPay: TextView
    /**
     * Held so that a later loading false, or onDestroy, can cancel the dialog shown for loading
     * true. It is null while no dialog is shown.
     */
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sale_letter)
        titleBar = TitleBarBinding.bind(findViewById(R.id.titleBar))
        tvOrgName = findViewById(R.id.tvOrgName)
        tvVipType = findViewById(R.id.tvVipType)
        tvExpiredDate = findViewById(R.id.tvVipExpiredDate)
        edtRealName = findViewById(R.id.edtRealName)
        edtAddress = findViewById(R.id.edtAddress)
        btnPay = findViewById(R.id.btnPay)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        titleBar.title.text = getString(R.string.str_open_vip)
        titleBar.backIcon.setOnClickListener { finish() }
        titleBar.rightText.visibility = View.GONE

        viewModel = LaunchUtils.getViewModel(this, SaleLetterViewModel::class.java)
        observeViewModel()
        btnPay.setOnClickListener { createOrder() }
        viewModel.fetchMyOrg()
    }

    private fun observeViewModel() {
        viewModel.myOrgInfo.observe(this) { wrapper ->
            // The active organisation is the one the membership belongs to.
            val org = wrapper?.list?.firstOrNull { it.is_active == 1 }
            // A null wrapper, a null list or no entry with is_active 1 all end here, with the
            // no-organisation text and blank fields.
            if (org == null) {
                tvOrgName.text = getString(R.string.str_no_org)
                tvVipType.text = ""
                tvExpiredDate.text = ""
                return@observe
            }
            tvOrgName.text = org.org_name ?: ""
            tvVipType.text = org.vipTypeStr
            // The selected state marks a member, for the view's selected styling.
            tvVipType.isSelected = org.isVip
            tvExpiredDate.text = getString(R.string.str_expired_date, org.expiredDateStr)
        }
        // The button stays disabled while an order is being created, so a second tap cannot start
        // another order. A null value counts as not loading.
        viewModel.loading.observe(this) { loading ->
            btnPay.isEnabled = loading != true
            if (loading == true) {
                loadingDialog = DialogHelper.showLoadingDialog(this, getString(R.string.str_creating_order))
            } else {
                loadingDialog?.cancel()
                loadingDialog = null
            }
        }
        viewModel.message.observe(this) { message ->
            if (!message.isNullOrEmpty()) MessageUtils.showToast(this, message, 0)
        }
        viewModel.wechatOrder.observe(this) { order ->
            order ?: return@observe
            WeChat.instance.payWithOrder(order)
            // RESULT_OK means only that an order went to WeChat; the payment itself is not
            // confirmed here.
            setResult(RESULT_OK)
        }
    }

    private fun createOrder() {
        // Both fields are trimmed but not checked, so empty strings are still sent.
        val realName = edtRealName.text.toString().trim()
        val address = edtAddress.text.toString().trim()
        val payParam = PayParam(
            area_id = null,
            city_id = null,
            cloud_station_pre_pay_info = null,
            gold_id = null,
            province_id = null,
            realname = realName,
            user_addr = address,
            amount = null
        )
        // The callback does nothing here; the order reaches this page only through the wechatOrder
        // observer.
        viewModel.createPayOrder(payParam) {}
    }

    override fun onDestroy() {
        // A dialog that is still shown when the activity goes would outlive its window, so it is
        // cancelled first.
        loadingDialog?.cancel()
        super.onDestroy()
    }
}
