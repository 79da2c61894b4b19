/*
 * Shows the user's saved phrases as a paged list and lets them add, edit or delete entries. Pages
 * are requested from the view model, and each result either replaces the adapter data or is
 * appended to it, depending on its load-more flag. The page field is shared by pull-to-refresh,
 * load-more, the reload event and the add screen's result. Load-more increments it, and the other
 * three reset it to 1. The add screen is started for result with request code 100, and only an OK
 * result reloads the first page.
 */
package com.zs0760.ime.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ajguan.library.EasyRefreshLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.zs0760.ime.R;
import com.zs0760.ime.adapter.MyConversationAdapter;
import com.zs0760.ime.api.model.MyConversationBean;

import app.ui.binding.ConversationBinding;

import app.util.LaunchUtils;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import com.ajguan.library.LoadModel;

import app.dialog.DialogHelper;
import app.dialog.MessageUtils;

import viewmodel.ConversationViewModel;

/**
 * 我的常用语页面。
 */
public final class ConversationActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Holds no members and cannot be instantiated from outside, so this single instance is the
     * only one.
     */
    public static final Companion Companion = new Companion();

    /**
     * 当前分页页码，加载更多时会递增。
     */
    private int page = 1;
    /**
     * View binding inflated in onCreate; every view on this screen is reached through it.
     */
    private ConversationBinding binding;
    /**
     * Obtained in onCreate and the only source of list results and reload events; it also performs
     * deletions.
     */
    private ConversationViewModel viewModel;
    /**
     * 列表适配器，负责承载常用语数据。
     */
    private MyConversationAdapter conversationAdapter;

    /**
     * 每页条目数量。
     */
    private final int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ConversationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = LaunchUtils.getViewModel(this, ConversationViewModel.class);
        initStatusBar();
        viewModel.loadConversations(page, pageSize);
        setupViews();
        // Observers are attached after setupViews, so conversationAdapter is already assigned when
        // onConversationsLoaded first runs.
        observeViewModel();
        // Only the edit command (ConversationEditAction, which always puts "orgUuid") opens the add
        // screen on top, and only on the first creation. A non-empty "contentId" extra opens it in
        // edit mode; otherwise it opens in add mode.
        if (savedInstanceState == null && getIntent().hasExtra("orgUuid")) {
            startAddActivity(this.getIntent().getStringExtra("contentId"));
        }
    }

    private void observeViewModel() {
        // Every page result, from the first load, a refresh or load-more, goes through
        // onConversationsLoaded.
        viewModel.getListResult().observe(this, this::onConversationsLoaded);
        viewModel.getReloadEvent().observe(this, reload -> {
            // Only a true event reloads, from page 1, so the list is replaced as a whole.
            if (!reload) return;
            loadFirstPage();
        });
    }

    /**
     * Shared by refresh, the reload event and the add screen's OK result, so all of them restart
     * paging at page 1 and replace the list.
     */
    private void loadFirstPage() {
        page = 1;
        viewModel.loadConversations(page, pageSize);
    }

    /**
     * 设置沉浸式状态栏样式。
     */
    private void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 初始化标题栏、下拉刷新组件以及列表适配器。
     */
    private void setupViews() {
        binding.titleBar.title.setText(getString(R.string.str_my_conversation));
        binding.titleBar.backIcon.setOnClickListener(view -> finish());
        // Passing null leaves out the id extra, so the add screen opens in add mode.
        binding.imgAdd.setOnClickListener(view -> startAddActivity(null));

        // Held in a local so the click lambdas can capture it; the field is only assigned further
        // down.
        MyConversationAdapter conversationAdapter = new MyConversationAdapter(this);
        this.binding.lvConversation.setLayoutManager(new LinearLayoutManager(this));
        binding.lvConversation.setAdapter(conversationAdapter);
        conversationAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
            MyConversationBean conversationBean = conversationAdapter.getItem(position);
            // A missing item opens the add screen in add mode; otherwise the numeric id is passed
            // as text, e.g. 42 becomes "42".
            startAddActivity(conversationBean == null ? null : String.valueOf(conversationBean.getMy_content_id()));
        });
        conversationAdapter.setOnItemLongClickListener((baseAdapter, view, position) -> {
            confirmDelete(conversationAdapter.getItem(position));
            // Returning true marks the long press as handled.
            return true;
        });
        this.conversationAdapter = conversationAdapter;
        binding.erlConversation.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                // The page is reset before the request so that later increments in onLoadMore continue
                // from the first page.
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // load more
                page = page + 1;
                // For example, after the first page the next load-more asks for page 2 with the
                // same page size.
                viewModel.loadConversations(page, pageSize);
            }
        });
    }

    /**
     * 弹窗确认是否删除当前常用语条目。
     */
    private void confirmDelete(MyConversationBean conversation) {
        // A long press on a position with no item shows no dialog.
        if (conversation == null) return;
        // The list is not edited here; it changes only when the view model later emits a result or
        // a reload event.
        DialogHelper.INSTANCE.showAlertDialog(this, getResources().getString(R.string.str_confirm_delete),
                "", "", true, "", new Function0() {
                    @Override
                    public Object invoke() {
                        // Runs only from the dialog's confirm callback, with the entry's id
                        // converted to text.
                        viewModel.deleteConversation(String.valueOf(conversation.getMy_content_id()));
                        return Unit.INSTANCE;
                    }
                }
        );
    }

    /**
     * A null or empty id omits the "contentId" extra, which the add screen reads to choose between
     * add and edit mode.
     */
    private void startAddActivity(String contentId) {
        Activity activity = this;
        Intent intent = new Intent(activity, ConversationAddActivity.class);
        if (contentId != null&&  contentId.length() > 0) {
            intent.putExtra("contentId", contentId);
        }
        // Request code 100 is the one onActivityResult checks before reloading.
        activity.startActivityForResult(intent, 100);
    }

    /**取出返回结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or back-pressed add screen leaves the list as it is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadFirstPage();
        }
    }

    private void onConversationsLoaded(ConversationViewModel.ConversationListResult result) {
        // Both indicators are stopped on every result, whichever gesture started the request.
        binding.erlConversation.refreshComplete();
        binding.erlConversation.loadMoreComplete();

        if (result.isLoadMore()) {
            conversationAdapter.addData(result.getList());
            // A short batch, e.g. 12 items against a page size of 30, means the end was reached,
            // so a toast tells the user.
            if (result.getList().size() < pageSize) {
                String string = getString(R.string.str_no_more_data);
                MessageUtils.showToast$default(this, string, 0, 4, null);
            }
        } else {
            conversationAdapter.setNewData(result.getList());
        }

        // Load-more stays enabled only after a full batch; if the last full page had exactly 30
        // items, the next empty batch disables it and also shows the toast.
        binding.erlConversation.setLoadMoreModel(result.getList().size() < pageSize ? LoadModel.NONE : LoadModel.COMMON_MODEL);
    }

    /**
     * Has no members; the private constructor limits it to the single instance above.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
