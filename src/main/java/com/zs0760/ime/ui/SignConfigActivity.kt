/*
 * A list screen for the user's folding signs. It fetches them in onResume, so every return from
 * the editor reloads, and it refills the adapter each time the view model delivers a list. Pull to
 * refresh fetches again. The title's add button opens an empty editor. Each row's edit button
 * opens the editor with that sign, and its delete button asks for confirmation before deleting.
 */
package com.zs0760.ime.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogHelper
import app.ui.binding.ActivitySignConfigBinding
import app.util.LaunchUtils
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.gyf.immersionbar.ImmersionBar
import com.zs0760.ime.R
import com.zs0760.ime.adapter.MyFoldingSignAdapter
import com.zs0760.ime.api.model.FoldingSignBean
import viewmodel.SignConfigViewModel

/**
 * The user's folding signs (AccountNavigator.openSignConfig): the list from the server, pull to
 * refresh, add and edit (SignAddActivity), and delete after a confirmation.
 */
class SignConfigActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySignConfigBinding
    private lateinit var viewModel: SignConfigViewModel
    /**
     * Created with the activity and attached in onCreate; the observer replaces its data on every
     * delivered list.
     */
    private val signAdapter = MyFoldingSignAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = LaunchUtils.getViewModel(this, SignConfigViewModel::class.java)

        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        binding.titleBar.title.text = getString(R.string.str_my_sign)
        binding.titleBar.backIcon.setOnClickListener { finish() }
        binding.titleBar.rightText.text = getString(R.string.str_add_sign)
        binding.titleBar.rightText.setOnClickListener { openSignAdd(null) }

        binding.rcvSign.layoutManager = LinearLayoutManager(this)
        binding.rcvSign.adapter = signAdapter
        signAdapter.setOnItemChildClickListener { _, view, position ->
            val sign = signAdapter.getItem(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.imgEdit -> openSignAdd(sign)
                R.id.imgDelete -> confirmDelete(sign)
            }
        }
        // Load-more is turned off; onLoadMore still completes at once if it is ever called.
        binding.erlSign.setLoadMoreModel(LoadModel.NONE)
        binding.erlSign.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override fun onRefreshing() {
                viewModel.fetchMySigns()
            }

            override fun onLoadMore() {
                // The server returns the whole list at once: there is nothing more to load.
                binding.erlSign.loadMoreComplete()
            }
        })

        // Every delivered list ends the pull spinner, including lists fetched by onResume.
        viewModel.mySigns.observe(this) { signs ->
            binding.erlSign.refreshComplete()
            // A null list shows as empty, and the copy gives the adapter a new mutable list.
            signAdapter.setNewData((signs ?: emptyList()).toMutableList())
        }
    }

    override fun onResume() {
        super.onResume()
        // Also picks up a sign added or edited on SignAddActivity.
        viewModel.fetchMySigns()
    }

    private fun openSignAdd(sign: FoldingSignBean?) {
        val intent = Intent(this, SignAddActivity::class.java)
        if (sign != null) {
            // The id selects edit mode there, and the content fills the field before the server's
            // copy arrives.
            intent.putExtra(SignAddActivity.EXTRA_SIGN_ID, sign.id)
            intent.putExtra(SignAddActivity.EXTRA_SIGN_CONTENT, sign.content)
        }
        // With sign null no extras are set, so the editor reads id 0 and creates a new sign.
        startActivity(intent)
    }

    private fun confirmDelete(sign: FoldingSignBean) {
        DialogHelper.showAlertDialog(this, getString(R.string.str_confirm_delete_sign)) {
            // Only confirming runs deleteSign. The list shown changes only when the view model
            // delivers a new one.
            viewModel.deleteSign(sign.id)
        }
    }
}
