/*
 * Collects feedback text and an optional phone number, checks them, and hands them to the view
 * model, whose commitResult LiveData reports the outcome back as a snackbar. onCreate must inflate
 * the binding before it observes the view model or wires listeners, because both of those steps
 * use the binding. A success code closes the screen after a short delay run on the main-thread
 * handler, which onDestroy clears. A separate contact row asks for confirmation and then opens the
 * dialer with the hotline number.
 */
package com.zs0760.ime.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.zs0760.ime.App
import com.zs0760.ime.R
import app.util.LaunchUtils
import app.ui.binding.FeedbackBinding
import app.ime.support.ClickDebouncer
import app.dialog.MessageUtils
import viewmodel.FeedbackActivityViewModel

class FeedbackActivity : AppCompatActivity() {

    /**
     * Lazy main-thread handler that holds only the delayed finish. onDestroy removes its callbacks
     * so finish cannot run after the activity is destroyed.
     */
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private lateinit var binding: FeedbackBinding

    private lateinit var viewModel: FeedbackActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = LaunchUtils.getViewModel(this, FeedbackActivityViewModel::class.java)
        setupStatusBar()
        observeViewModel()
        bindListeners()
    }

    // 1: submitted, 2: daily submit limit reached, 3: submit failed
    private fun handleSubmitResult(it: Int?) {
        // Any other code, including null, matches no branch and shows nothing.
        when (it) {
            1 -> {
                showMessage("提交成功，感谢您的反馈")
                // The 1200 ms delay keeps the success snackbar visible before the activity closes.
                mainHandler.postDelayed({ finish() }, 1200)
            }
            2 -> {
                showMessage("你当日提交次数已超过3次，请等待我们处理")
            }
            3 -> {
                showMessage("提交失败,请稍后重试!")
            }
        }
    }

    private fun submitFeedback() {
        // Both checks use the trimmed text, so whitespace-only content counts as empty. For
        // example, 302 characters with two leading spaces trims to 300 and passes.
        val contentText = binding.edtContent.text.trim().toString()
        var phone = binding.edtTel.text.trim().toString()
        if (contentText.isEmpty()) {
            showMessage("请填写反馈内容")
            return
        }
        if (contentText.length > 300) {
            showMessage("反馈内容最多300字")
            return
        }
        if (phone.isEmpty()) {
            // A blank phone field falls back to the signed-in user's phone number. It becomes an
            // empty string when there is no auth result or no user.
            phone = App.getInstance().authResult?.user?.phone_number ?: ""
        }

        viewModel.commitFeedBack(contentText, phone)
        // The keyboard is hidden right after dispatch. The outcome arrives later through the
        // commitResult observer, not as a return value.
        hideKeyboard()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        // Drops the debouncer's stored click state for the commit button along with the activity.
        ClickDebouncer.instance.clearClick(binding.btnCommit)
    }

    private fun hideKeyboard() {
        val currentFocusView = this.currentFocus
        // Nothing has focus, so there is no window token and no keyboard to hide.
        if (currentFocusView != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
        }
    }

    private fun observeViewModel() {
        // Bound to this activity's lifecycle, so results are delivered only while the activity is
        // at least started.
        viewModel.commitResult.observe(this@FeedbackActivity) { handleSubmitResult(it) }
    }


    private fun setupStatusBar() {
        ImmersionBar.with(this@FeedbackActivity)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
    }

    private fun bindListeners() {
        binding.titleBar.backIcon.setOnClickListener { finish() }
        binding.titleBar.title.setText(getString(R.string.str_feedback))
        binding.btnCommit.setOnClickListener {
            // Taps that ClickDebouncer judges to be repeats are ignored, so one press leads to one
            // submission.
            if (ClickDebouncer.instance.isDoubleClick(it)) {
                return@setOnClickListener
            }
            submitFeedback()
        }

        binding.rlContactUs.setOnClickListener {
            AlertDialog.Builder(this@FeedbackActivity)
                .setMessage("是否拨打客服热线？")
                .setPositiveButton("确认" ) { _, _ ->
                    val hotline = getString(R.string.str_consumer_hotline)
                    val callIntent =
                        Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL only opens the dialer with the number filled in. It places no
                    // call itself.
                    callIntent.data = Uri.parse("tel:$hotline")

                    // A null result means no installed app handles dialing. The toast replaces the
                    // ActivityNotFoundException that startActivity would otherwise throw.
                    if (callIntent.resolveActivity(this@FeedbackActivity.packageManager) != null) {
                        this@FeedbackActivity.startActivity(callIntent)
                    } else {
                        Toast.makeText(this@FeedbackActivity, "无法拨打电话", Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton("取消", null)
                .show()

        }

    }


    private fun showMessage(message: String) {
        MessageUtils.showSnackbar(binding.root, message, 0)
    }
}
