/*
 * Displays the images listed in a FilePreviewInfo intent extra in a ViewPager, one Glide-loaded
 * ImageView per page, with a current/total indicator. onCreate builds the adapter, registers the
 * activity as page-change listener and sets the start page; onPageSelected keeps currentPosition
 * in step so the indicator follows swipes. A touch listener on the pager closes the activity when
 * a finger lifts close to where it went down.
 */
package com.zs0760.ime.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zs0760.ime.helper.model.FilePreviewInfo;

import app.ui.binding.ImagePreviewBinding;
import app.dialog.Logger;

import java.util.List;

// 图片预览与轻点关闭交互 Activity
public final class ImagePreviewActivity
    extends AppCompatActivity
    implements ViewPager.OnPageChangeListener
{
	public static final Companion Companion = new Companion();
	private ImagePreviewBinding binding;
	/**
	 * Zero-based index of the shown page; the indicator prints it plus one.
	 */
	private int currentPosition;

	private View.OnTouchListener pageTouchListener = new PageTouchListener();

	// 进入时读取 Intent 中的 FilePreviewInfo，设置 ViewPager 的 ImagePagerAdapter、监听页选中并设定初始位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImagePreviewBinding binding = ImagePreviewBinding.inflate(getLayoutInflater());
		this.binding = binding;
		setContentView(binding.getRoot());

		// With no extra or a null file list, onCreate stops here, leaving an empty pager and the
		// indicator text untouched.
		FilePreviewInfo previewInfo = (FilePreviewInfo) getIntent().getParcelableExtra("previewInfo");
		if (previewInfo == null) {
			return;
		}

		List<String> filePathes = previewInfo.getFiles();

		if (filePathes == null) {
			return;
		}

		// 配置 ViewPager 显示并注册页选中回调
		ImagePagerAdapter adapter2 = new ImagePagerAdapter(filePathes);
		ViewPager viewPager = this.binding.vpPreview;
		viewPager.setAdapter(adapter2);
		viewPager.addOnPageChangeListener(this);
		// The touch listener always returns false, so the pager still gets every event and swiping
		// keeps working alongside tap-to-close.
		viewPager.setOnTouchListener(pageTouchListener);

		// 初始位置优先使用 previewInfo.index，否则默认第 0 页
		Integer position = previewInfo.getIndex();
		// A missing index falls back to the first page; index 2 opens the third image.
		this.currentPosition = (position != null) ? position.intValue() : 0;

		// Selecting page 0 on a fresh adapter changes nothing, so onPageSelected does not fire and
		// the indicator is refreshed directly below.
		viewPager.setCurrentItem(this.currentPosition);
		// 同步页指示器状态
		updatePageIndicator();
	}

	// 更新页指示器，格式为 (currentPosition + 1)/总页数
	private final void updatePageIndicator() {
		// 获取当前页码与总页数信息，输出指示器文本
		ImagePreviewBinding binding = this.binding;
		TextView textView = binding.tvIndicator;
		StringBuilder sb = new StringBuilder();
		sb.append(this.currentPosition + 1);
		sb.append('/');
		ImagePreviewBinding binding2 = this.binding;
		PagerAdapter adapter = binding2.vpPreview.getAdapter();
		// The total comes from the adapter, or 0 if none is set; currentPosition 1 with four files
		// reads 2/4.
		sb.append((adapter != null) ? adapter.getCount() : 0);
		textView.setText(sb.toString());
	}

	// 当前页选中时记录位置并刷新页指示器
	@Override
	public void onPageSelected(int position) {
		Logger.logError("ImagePreviewActivity", "onPageSelected position is " + position);

		int safePosition = position;
		this.currentPosition = safePosition;
		updatePageIndicator();
	}

	// ViewPager 页面适配器，使用 Glide 加载图片并记录最近页码
	public static final class ImagePagerAdapter
			extends PagerAdapter {
		private final List<String> data;
		private int currentPosition;

		public ImagePagerAdapter(List<String> data) {
			this.data = data;
		}

		// 返回页面总数
		@Override
		public int getCount() {
			return this.data.size();
		}

		// 校验视图与对象是否匹配
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches its
			// view by equality.
			return view.equals(object);
		}

		// 创建页面视图，加载图片并记录当前页码
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建 ImageView 并通过 Glide 加载图片资源
			ImageView imageView = new ImageView(container.getContext());
			// Each string in data is handed straight to Glide as the load source, and Glide fills
			// the view asynchronously.
			Glide.with(imageView.getContext()).load(this.data.get(position))
					.into(imageView);

			this.currentPosition = position;

			container.addView(imageView);

			return imageView;
		}

		// 销毁指定位置的页面视图
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}
	}

	// 页滚动回调，空实现
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	// 滚动状态回调，空实现
	@Override
	public void onPageScrollStateChanged(int state) {}

	// 轻点区域检测，若移动位移小于阈值则关闭预览
	private final class PageTouchListener implements View.OnTouchListener {
		/**
		 * Coordinates of the latest ACTION_DOWN, truncated to whole pixels and compared on
		 * ACTION_UP.
		 */
		private int downX;
		private int downY;

		// 捕获按下/抬起位置，判断位移是否视为点击
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.downX = (int) event.getX();
					this.downY = (int) event.getY();
					return false;
				case MotionEvent.ACTION_UP:
					int upX = (int) event.getX();
					int upY = (int) event.getY();
					// A tap means both axes moved under 50 pixels: down (100,200) and up (130,240)
					// closes the preview; up (160,200) counts as a swipe.
					if (Math.abs(upX - this.downX) < 50 && Math.abs(upY - this.downY) < 50) {
						finish();
					}

					return false;
			}
			return false;
		}
	}

	public static final class Companion {
		private Companion() {}
	}
}
