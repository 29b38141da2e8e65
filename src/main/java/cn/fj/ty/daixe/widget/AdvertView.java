/*
 * An advertising banner that shows one image per IndexAd in a ViewPager, with a row of indicator
 * dots overlaid at the bottom right. BindData must run before autoChange or GetCurrent, because it
 * builds the pager, the dots and the adapter from the list. The runnable moves to the next page
 * every 5 seconds, wraps to the first, and reschedules itself. onPageSelected keeps currentItem
 * and the dot highlight in step with both timer moves and swipes. onDetachedFromWindow removes the
 * pending runnable, and a tap on an image reports its index to the onAdvertClick listener.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.IndexAd;
import cn.fj.ty.daixe.utils.DisplayUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends FrameLayout implements
		ViewPager.OnPageChangeListener {
	private List<IndexAd> dataList;
	private List<ImageView> imageViews;
	private LinearLayout dot_linear_layout;
	private LinearLayout dot_container;
	private ViewPager viewPager;
	/**
	 * Index of the visible page, shared by the runnable, onPageSelected and GetCurrent.
	 */
	private int currentItem = 0;
	private int dot_focus_background;
	private int dot_background;
	private List<View> dots;
	onAdvertClick clickListener;
	private Context context;
	final Handler handler = new Handler();
	/**
	 * With 3 ads, currentItem 2 wraps to 0 and 0 moves to 1; each run posts itself again 5000 ms
	 * later, so the loop continues until the callback is removed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			synchronized (viewPager) {
				if (currentItem == imageViews.size() - 1) {
					currentItem = 0;
				} else {
					currentItem++;
				}
				viewPager.setCurrentItem(currentItem);
			}
			handler.postDelayed(this, 5000);
		}
	};

	public interface onAdvertClick {
		void onClick(int index);
	}

	public AdvertView(Context context) {
		super(context);
		this.context = context;
		this.dot_focus_background = R.drawable.dot_focused;
		this.dot_background = R.drawable.dot_nomarl;
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.dot_focus_background = R.drawable.dot_focused;
		this.dot_background = R.drawable.dot_nomarl;
	}

	public AdvertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.dot_focus_background = R.drawable.dot_focused;
		this.dot_background = R.drawable.dot_nomarl;
	}

	/**
	 * initView must come first, because initDot adds dots to dot_linear_layout and sets the
	 * adapter on the viewPager that initView creates.
	 */
	public void BindData(List<IndexAd> dataList, onAdvertClick onClickListener) {
		initView();
		this.dataList = dataList;
		this.clickListener = onClickListener;
		initDot();
	}
	public IndexAd GetCurrent(){
		// Needs at least one bound ad, since currentItem indexes dataList directly.
		return this.dataList.get(currentItem);
	}
	public void autoChange() {
		// The first page change happens 5 seconds after this call.
		handler.postDelayed(runnable, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The closed screen's carousel stops here; the runnable would re-post itself forever.
		handler.removeCallbacks(runnable);
	}

	private void initView() {
		viewPager = new ViewPager(context);
		viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets user swipes update currentItem and the dots, so the timer continues from the swiped
		// page.
		viewPager.setOnPageChangeListener(this);

		// The container fills the view with bottom-right gravity and 20 px padding; it is added
		// after the pager, so the dots draw on top of the images.
		dot_container = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		dot_container.setLayoutParams(lp);
		dot_container.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		dot_container.setOrientation(LinearLayout.VERTICAL);
		dot_container.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		dot_container.setPadding(0, 0, 20, 20);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dot_linear_layout = new LinearLayout(context);
		dot_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		lp1.topMargin = DisplayUtil.dip2px(context, 5);
		dot_linear_layout.setLayoutParams(lp1);
		dot_container.addView(dot_linear_layout);

		addView(viewPager);
		addView(dot_container);
		// Keeps up to five pages on each side attached, so nearby images are not removed and added
		// again on every swipe.
		viewPager.setOffscreenPageLimit(5);
	}

	private void initDot() {
		this.imageViews = new ArrayList<>();

		this.dots = new ArrayList<View>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Dot size and margins are raw pixels, unlike the dip-converted top margin.
		lp.width = 16;
		lp.height = 16;
		lp.leftMargin = 2;
		lp.rightMargin = 2;

		for (int i = 0; i < dataList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			View dot = new View(context);
			// The dot's id equals its position in dots and dataList.
			dot.setId(i);
			dot.setBackgroundResource(R.drawable.dot_nomarl);
			dot.setLayoutParams(lp);
			dot_linear_layout.addView(dot);
			dots.add(dot);
		}
		// Highlights the first dot only when the list is not empty, so an empty list leaves no
		// dots and no highlight.
		if (dataList.size() != 0) {
			dots.get(currentItem).setBackgroundResource(R.drawable.dot_focused);
		}

		viewPager.setAdapter(new AdAdapter());
	}

	private class AdAdapter extends PagerAdapter {

		// 加载在容器中，加入图片
		@Override
		public Object instantiateItem(View container, int position) {

			// Reuses the ImageView made in initDot for this position; destroyItem removes it from
			// the pager, so it can be added again later.
			ImageView view = imageViews.get(position);
			((ViewPager) container).addView(view);
			String url = dataList.get(position).pic;
			try {
				// A failure to load the image is caught, so the page is still added and clickable.
				ImageLoader.getInstance().displayImage(url, view);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The position is stored in the tag and parsed back in onClick to report which ad was
			// tapped.
			view.setTag(position);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Clicking is turned off only for the duration of the synchronous listener
					// call.
					v.setClickable(false);
					int tagCurr=Integer.parseInt(v.getTag().toString());
					clickListener.onClick(tagCurr);
					v.setClickable(true);
				}
			});
			return view;
		}

		// 销毁图片
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public int getCount() {
			// The page count is the number of ImageViews, one for each bound ad.
			return imageViews.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Updates the shared index so the timer's next step starts from this page.
		currentItem = position;
		for (int i = 0; i < dots.size(); i++) {
			if (i == position) {
				dots.get(i).setBackgroundResource(dot_focus_background);
			} else {
				dots.get(i).setBackgroundResource(dot_background);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
