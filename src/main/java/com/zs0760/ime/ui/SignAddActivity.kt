/*
 * An editor for one folding sign. With no id it starts empty; with an id it shows the content
 * passed in at once, then the server's copy when fetchSignDetail delivers it. A live character
 * count follows the field, and save sends the trimmed text with the id to editSign. The page
 * closes after a success toast once editSuccess turns true, and the loading dialog follows
 * loading.
 */
package com.zs0760.ime.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.dialog.DialogHelper
import app.dialog.MessageUtils
import app.ui.binding.ActivitySignAddBinding
import app.util.LaunchUtils
import com.gyf.immersionbar.ImmersionBar
import com.zs0760.ime.R
import viewmodel.SignConfigViewModel

/**
 * Writes one folding sign: a new one, or (with EXTRA_SIGN_ID) an existing one, loaded from the
 * server. Saving sends it through SignConfigViewModel.editSign and closes on success.
 */
class SignAddActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent keys that SignConfigActivity fills from the tapped sign. Without them this page
         * creates a new sign.
         */
        const val EXTRA_SIGN_ID = "signId"
        const val EXTRA_SIGN_CONTENT = "signContent"
    }

    private lateinit var binding: ActivitySignAddBinding
    private lateinit var viewModel: SignConfigViewModel
    private var signId = 0
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = LaunchUtils.getViewModel(this, SignConfigViewModel::class.java)
        // 0 means a new sign (editSign creates it).
        signId = intent.getIntExtra(EXTRA_SIGN_ID, 0)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        binding.titleBar.title.text = getString(if (signId == 0) R.string.str_add_sign else R.string.str_edit_sign)
        binding.titleBar.backIcon.setOnClickListener { finish() }
        binding.titleBar.rightText.text = getString(R.string.str_save)
        binding.titleBar.rightText.setOnClickListener { saveSign() }

        binding.edtContent.doAfterTextChanged { showLength() }
        showLength()

        viewModel.signDetail.observe(this) { sign ->
            sign ?: return@observe
            binding.edtContent.setText(sign.content)
            // Each delivered detail replaces whatever has been typed in the field.
            binding.edtContent.setSelection(sign.content.length)
        }
        viewModel.editSuccess.observe(this) { success ->
            if (success == true) {
                MessageUtils.showToast(this, getString(R.string.str_save_success), 0)
                finish()
            }
        }
        viewModel.loading.observe(this) { loading ->
            if (loading == true) {
                // The dialog reference is kept so that loading false or onDestroy can cancel it.
                loadingDialog = DialogHelper.showLoadingDialog(this)
            } else {
                loadingDialog?.cancel()
                loadingDialog = null
            }
        }

        // Runs only on a first create: after recreation, neither the intent text nor a new fetch
        // is applied.
        if (signId != 0 && savedInstanceState == null) {
            intent.getStringExtra(EXTRA_SIGN_CONTENT)?.let { binding.edtContent.setText(it) }
            viewModel.fetchSignDetail(signId)
        }
    }

    private fun showLength() {
        // The count is of the untrimmed text, so "  ab " shows 5 even though save sends "ab".
        binding.tvSignLength.text = getString(R.string.str_sign_length, binding.edtContent.text?.length ?: 0)
    }

    private fun saveSign() {
        val content = binding.edtContent.text.toString().trim()
        // Text made only of spaces also trims to empty, so nothing is sent.
        if (content.isEmpty()) {
            MessageUtils.showToast(this, "签名为空", 0)
            return
        }
        viewModel.editSign(signId, content)
    }

    override fun onDestroy() {
        loadingDialog?.cancel()
        super.onDestroy()
    }
}
