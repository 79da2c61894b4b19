/*
 * Screen for creating a phrase or editing an existing one, with an optional grid of images. A
 * non-empty "contentId" extra makes it load that entry and fill the text field and grid when the
 * observed conversation arrives. The grid ends with an add tile built in setupViews; loaded and
 * picked images are inserted before it as preview views, each tagged with its Img. Saving collects
 * those tags in display order and passes them, with the trimmed text and the entry id, to the view
 * model. A true save result returns RESULT_OK, which the list screen uses to reload.
 */
package com.zs0760.ime.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import app.photopicker.PhotoPickerFacade;

import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.zs0760.ime.R;
import com.zs0760.ime.api.model.Img;
import com.zs0760.ime.api.model.MyConversationBean;

import app.ui.binding.ConversationAddBinding;

import app.util.LaunchUtils;

import app.view.ViewGroupKt;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ime.support.PermissionManager;

import app.dialog.Logger;
import app.dialog.DialogHelper;
import app.dialog.DisplayUtils;
import app.dialog.GlideImageLoader;

import kotlin.text.StringsKt;

import app.panel.ImagePreviewView;

import viewmodel.ConversationAddViewModel;

import androidx.core.content.ContextCompat;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * 常用语的新增与编辑页面。
 */
public final class ConversationAddActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Holds no members and has a private constructor, so this is its only instance.
     */
    public static final Companion Companion = new Companion();

    private ConversationAddBinding binding;
    private ConversationAddViewModel viewModel;
    /**
     * Created in setupViews; pickImages and onRequestPermissionsResult both depend on it being set
     * first.
     */
    private PermissionManager storagePermissionHelper;
    /**
     * Most recent dialog from showLoading, cancelled when loading turns false and again in
     * onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Last entry delivered by the view model; it stays null in add mode, which makes saving send
     * the id "0".
     */
    private MyConversationBean conversation;

    /**
     * Pixel sizes derived in setupViews from 90dp and 8dp; createImageParams reads them, so no
     * tile can be laid out before setupViews runs.
     */
    private int imageSize;
    private int imageMargin;

    /**
     * Static bridge so ImageDeleteCallback can reach the private onImageDelete on a given
     * activity.
     */
    public static void handleImageDelete(ConversationAddActivity activity, String path, ImagePreviewView imageUploadView) {
        activity.onImageDelete(path, imageUploadView);
    }

    /**
     * Lifecycle entry point that inflates bindings, initializes helpers and observes models.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ConversationAddBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = LaunchUtils.getViewModel(this, ConversationAddViewModel.class);
        initStatusBar();
        // Observers are registered before setupViews, and setupViews is what calls
        // loadConversation, so the loaded entry is observed.
        observeViewModel();
        setupViews();
    }

    private void observeViewModel() {
        viewModel.getConversation().observe(this, conversation -> {
            this.conversation = conversation;
            if (conversation != null) {
                binding.edtContent.setText(conversation.getContent());
                // Places the caret after the loaded text.
                binding.edtContent.setSelection(conversation.getContent().length());
                // Only moments type 1 shows the grid; any other type hides it with INVISIBLE,
                // which keeps its space in the layout.
                if (conversation.getMoments_type() != 1) {
                    binding.fblImage.setVisibility(View.INVISIBLE);
                } else {
                    binding.fblImage.setVisibility(View.VISIBLE);
                    List<Img> img_list = conversation.getImg_list();
                    if (img_list == null) {
                        // A null image list is treated as empty, so no preview views are added.
                        img_list = CollectionsKt.emptyList();
                    }
                    if (!img_list.isEmpty()) {
                        showImages(img_list);
                    }
                }
            }
            
        });

        viewModel.getSaveResult().observe(this, aBoolean -> {
            // A false result leaves the screen open so the user can try again.
            if (aBoolean) {
                setResult(RESULT_OK);
                finish();
            }
        });

        viewModel.getLoading().observe(this, aBoolean -> showLoading(aBoolean));
    }

    /**
     * 沉浸式调整状态栏样式。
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
     * 配置标题栏、图片选择器入口等，并在有常用语 ID 时加载详情信息。
     */
    private void setupViews() {
        storagePermissionHelper = new PermissionManager(this);

        binding.titleBar.backIcon.setOnClickListener(view -> finish());
        // The same null-or-empty test picks the title here and decides below whether to load an
        // existing entry.
        String contentId = this.getIntent().getStringExtra("contentId");
        int finishLabelRes = (contentId == null || contentId.length() == 0) ? R.string.str_add_my_conversation
                : R.string.str_edit_my_conversation;
        binding.titleBar.title.setText(getString(finishLabelRes));
        final TextView tvFinish = binding.titleBar.rightText;
        tvFinish.setText(getString(R.string.str_finished));
        tvFinish.setTextColor(ContextCompat.getColor(tvFinish.getContext(), R.color.blue));
        tvFinish.setOnClickListener(view -> {
            saveConversation();
        });

        DisplayUtils utils = DisplayUtils.instance;
        imageSize = utils.dpToPx(this, 90.0F);
        imageMargin = utils.dpToPx(this, 8.0F);
        // The add tile is built in code and is the grid's only child at this point; showImages
        // relies on it staying last.
        final ImageFilterView imageView = new ImageFilterView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setRound(utils.dpToPx(this, 6.0F));
        imageView.setBackgroundResource(R.drawable.bg_upload);
        imageView.setImageResource(R.mipmap.icon_add_black);
        int padding = utils.dpToPx(this, 25.0F);
        imageView.setPadding(padding, padding, padding, padding);
        binding.fblImage.addView(imageView, createImageParams());
        imageView.setOnClickListener(view -> pickImages());

        // 如果是编辑的参数，则加载编辑数据
        if (contentId != null && contentId.length() != 0) {
           viewModel.loadConversation(contentId);
        }
    }

    /**
     * 展示加载动画或关闭已显示的进度对话框。
     */
    private void showLoading(boolean isLoading) {
        if (isLoading) {
            loadingDialog = DialogHelper.INSTANCE.showLoadingDialog(this, "");
        } else if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * 读取文案与已选图片并调用 ViewModel 保存/更新常用语。
     */
    private void saveConversation() {
        Editable text = binding.edtContent.getText();
        // Leading and trailing whitespace is dropped, e.g. "  hi  " is saved as "hi".
        String content = StringsKt.trim(text).toString();
        List<Img> imageUrls = new ArrayList();

        // The add tile has no tag and is skipped, so the list holds only image tiles in on-screen
        // order.
        Iterator<View> it = ViewGroupKt.children(binding.fblImage).iterator();

        while (it.hasNext()) {
            View next = it.next();
            Img tag = (Img) next.getTag();
            if (tag != null) {
                imageUrls.add(tag);
            }
        }
        Logger.logError("ConversationAddActivity", "saveConversations content is " + content + ", imgs size is " + imageUrls.size());
        ConversationAddViewModel viewModel = this.viewModel;
        // "0" is sent in add mode; in edit mode the loaded entry's id is sent as text.
        String valueOf = conversation == null ? "0" : String.valueOf(conversation.getMy_content_id());
        viewModel.saveConversation(valueOf, content, imageUrls);
    }

    /**
     * 检查存储权限后启动相册选择器。
     */
    private void pickImages() {
        // The callback passed here opens the photo picker, limited to 9 photos per pick, with
        // request code 1, which onActivityResult matches.
        PermissionManager.requestStoragePermission$default(this.storagePermissionHelper,
                getString(R.string.str_upload_image_explain),
                null,
                new Function0() {
                    @Override
                    public Object invoke() {
                        PhotoPickerFacade.buildSelector(ConversationAddActivity.this, false, false,
                                        GlideImageLoader.getInstance()).setCount(9).setPuzzleMenu(false)
                                .setCleanMenu(false)
                                .start(1);
                        return Unit.INSTANCE;
                    }
                }, 2, null);
    }

    /**
     * 为每张图片创建上传视图并插入到布局中。
     */
    private void showImages(List<Img> list) {
        // 插入到最后一个子视图（添加按钮）之前
        int index = binding.fblImage.getChildCount() - 1;
        // Starts at the add tile's position. For example, with two images and the tile (3
        // children), the first new image goes to index 2 and the next to 3, pushing the tile to
        // the end.
        for (Img img : list) {
            ImagePreviewView view = new ImagePreviewView(this, null, 0, 0, 14, null);
            view.setOnImageDelete(new ImageDeleteCallback(this));
            String itemImagePath = img.getImg_path();
            // An empty remote path falls back to the local path, so both loaded and freshly picked
            // images can be previewed.
            if (itemImagePath.length() == 0) {
                itemImagePath = img.getImg_local_path();
            }
            view.loadImage(itemImagePath);
            // The tag is what saveConversation later reads back from each tile.
            view.setTag(img);
            binding.fblImage.addView(view,
                    index,
                    createImageParams());
            index++;
        }
    }

    /**取出图片选择的结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result (request code 1) is handled here, and then super is not
        // called; everything else goes to super.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            List<Photo> resultPhotos = data == null ? null : data.<Photo>getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos == null || resultPhotos.isEmpty()) {
                return;
            }
            ArrayList<Img> imgs = new ArrayList<>();
            for (Photo item : resultPhotos) {
                // Each picked photo becomes an Img built from its file path; it is shown at once
                // but only sent when the user saves.
                imgs.add(new Img(0, null, item.path, 3, null));
            }
            showImages(imgs);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The path is not used; removing the view also removes its tag, so the image is left out of
     * the next save.
     */
    private void onImageDelete(String path, ImagePreviewView view) {
        binding.fblImage.removeView(view);
    }

    private ViewGroup.MarginLayoutParams createImageParams() {
        // A new params object is made per tile, with right and bottom margins only, to space tiles
        // in the grid.
        ViewGroup.MarginLayoutParams marginlayoutparams = new ViewGroup.MarginLayoutParams(this.imageSize, this.imageSize);
        marginlayoutparams.bottomMargin = marginlayoutparams.rightMargin = this.imageMargin;
        return marginlayoutparams;
    }

    /**
     * Forwards the runtime permission result to the helper so it can proceed with the pending
     * storage permission request.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // The helper must receive the result to finish a pending storage request and run its
        // callback.
        this.storagePermissionHelper.onRequestPermissionsResult(i, strArr, iArr);
    }


    @Override
    protected void onDestroy() {
        //关闭对话框
        if (loadingDialog != null) {
            // Cancelled before super.onDestroy so the dialog does not outlive the activity's
            // window.
            loadingDialog.cancel();
        }
        super.onDestroy();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
