/*
 * Hosts a conversation list and a friend list as two fragments in one frame, with two tabs that
 * switch between them by hiding one and adding or showing the other. onCreate binds views and
 * click handlers through xUtils, then InitFragment reuses fragments the manager restored or
 * creates new ones. switchFirstContent then shows the conversation fragment with no animation. Tab
 * clicks restyle the tabs, set IsLeft to pick the slide direction and call switchContent. mContent
 * holds the fragment last switched to, so a repeated tap does nothing. onResume shows the user's
 * head image and logs in to messaging; tapping the head opens a QR code dialog.
 */
package cn.fj.ty.daixe.business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.FragmentBaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.fragment.ConversionFragment;
import cn.fj.ty.daixe.business.fragment.FriendFragment;
import cn.fj.ty.daixe.widget.QRCodeDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息通信
 *
 */
@ContentView(R.layout.activity_conversion)
public class ConversionActivity extends FragmentBaseActivity implements ConversionFragment.OnUpdateMsgUnreadCountsListener {

	/**
	 * These tags are given to fragments when they are added, and InitFragment uses them to find
	 * restored fragments again.
	 */
	public static final String FRAGMENT_CONVERSION = "FRAGMENT_CONVERSION";
	public static final String FRAGMENT_FRIEND = "FRAGMENT_FRIEND";

	ConversionFragment conversionFragment;
	FriendFragment friendFragment;

	@ViewInject(R.id.tab_conversion)
	private TextView tab_conversion;
	@ViewInject(R.id.tab_friend)
	private TextView tab_friend;

	@ViewInject(R.id.current_login_user)
	private ImageView current_login_user;

	/**
	 * Compared by reference with the target fragment, so switching to the fragment already shown
	 * commits no transaction.
	 */
	private Fragment mContent;
	private FragmentManager mFragMgr;

	/**
	 * The tab handlers set this before calling switchContent: true (conversation tab) slides
	 * push_left_in/push_right_out, false slides the other way.
	 */
	public boolean IsLeft = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection binds the @ViewInject fields and the @Event click handlers, so it must run
		// before onResume or any click touches the tab views.
		x.view().inject(this);
		InitFragment();

		// On a first start the friend fragment is not added yet, so this only adds the conversation
		// fragment, with no animation (after a recreation it shows the restored one); mContent
		// becomes that fragment, so tapping the conversation tab right away does nothing.
		switchFirstContent(getFragmentByTag(FRAGMENT_FRIEND), getFragmentByTag(FRAGMENT_CONVERSION));

	}

	@Override
	protected void onResume() {
		// Only for a logged-in user; loginIM is called on every resume, and conversionFragment was
		// set in onCreate, which runs first.
		if (LoanApplication.getInstance().CurrentUser != null) {
			ImageLoader.getInstance().displayImage(LoanApplication.getInstance().CurrentUser.user_head, current_login_user);
			conversionFragment.loginIM();
		}

		super.onResume();
	}

	/**
	 * A fragment that was never added is added under its tag, and an added one is just shown. The
	 * tag is chosen by reference, so any fragment other than conversionFragment is tagged
	 * FRAGMENT_FRIEND.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			// 当dst没有被添加时,才添加
			mContent = to;
			FragmentTransaction transaction;
			if (IsLeft) {
				transaction = mFragMgr.beginTransaction().setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
			} else {
				transaction = mFragMgr.beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out);
			}
			// 隐藏src,显示dst
			if (!to.isAdded()) {
				// The source is hidden only if it was added; the friend fragment is not added
				// until its tab is first used.
				if (from.isAdded()) {
					transaction.hide(from).add(R.id.conversion_frame, to, to == conversionFragment ? FRAGMENT_CONVERSION : FRAGMENT_FRIEND);
				} else {
					transaction.add(R.id.conversion_frame, to, to == conversionFragment ? FRAGMENT_CONVERSION : FRAGMENT_FRIEND);
				}
			} else {
				transaction.hide(from).show(to);
			}
			transaction.commit();
		}
	}

	/**
	 * Same steps as switchContent but with no animations. It also covers a target that is already
	 * added while the source is not, which happens after a recreation.
	 */
	public void switchFirstContent(Fragment from, Fragment to) {
		if (mContent != to) {
			// 当dst没有被添加时,才添加
			mContent = to;
			FragmentTransaction transaction;
			if (IsLeft) {
				transaction = mFragMgr.beginTransaction();
			} else {
				transaction = mFragMgr.beginTransaction();
			}
			// 隐藏src,显示dst
			if (!to.isAdded()) {
				if (from.isAdded()) {
					transaction.hide(from).add(R.id.conversion_frame, to, to == conversionFragment ? FRAGMENT_CONVERSION : FRAGMENT_FRIEND);
				} else {
					transaction.add(R.id.conversion_frame, to, to == conversionFragment ? FRAGMENT_CONVERSION : FRAGMENT_FRIEND);
				}
			} else if (from.isAdded()) {
				transaction.hide(from).show(to);
			} else {
				// After a recreation the friend fragment may not be added yet; hiding it would keep it hidden once added.
				transaction.show(to);
			}
			transaction.commit();
		}
	}

	/**
	 * Returns the fields set in InitFragment, not a fresh manager lookup; an unknown tag gives
	 * null.
	 */
	private Fragment getFragmentByTag(String tag) {
		if (FRAGMENT_CONVERSION.equals(tag)) {
			return conversionFragment;
		} else if (FRAGMENT_FRIEND.equals(tag)) {
			return friendFragment;
		} else {
			return null;
		}
	}

	private void InitFragment() {
		mFragMgr = getSupportFragmentManager();
		// After a recreation the manager has restored the fragments added before, under their tags.
		conversionFragment = mFragMgr.findFragmentByTag(FRAGMENT_CONVERSION) != null ? (ConversionFragment) mFragMgr.findFragmentByTag(FRAGMENT_CONVERSION) : new ConversionFragment();
		friendFragment = mFragMgr.findFragmentByTag(FRAGMENT_FRIEND) != null ? (FriendFragment) mFragMgr.findFragmentByTag(FRAGMENT_FRIEND) : new FriendFragment();
	}

	/**
	 * The unread-count callback from ConversionFragment does nothing here.
	 */
	@Override
	public void OnUpdateMsgUnreadCounts() {
	}

	@Event(value = R.id.tab_conversion)
	private void OnConversionClick(View view) {
		// The chosen tab gets tab_bg text on its rounded white background, and the other tab goes
		// back to white text with no background (resource 0).
		tab_friend.setTextColor(Color.WHITE);
		tab_friend.setBackgroundResource(0);
		tab_conversion.setTextColor(getResources().getColor(R.color.tab_bg));
		tab_conversion.setBackgroundResource(R.drawable.tab_white_left);

		IsLeft = true;
		switchContent(getFragmentByTag(FRAGMENT_FRIEND), getFragmentByTag(FRAGMENT_CONVERSION));
	}

	@Event(value = R.id.tab_friend)
	private void OnFriendClick(View view) {
		tab_conversion.setTextColor(Color.WHITE);
		tab_conversion.setBackgroundResource(0);
		tab_friend.setTextColor(getResources().getColor(R.color.tab_bg));
		tab_friend.setBackgroundResource(R.drawable.tab_white_right);

		IsLeft = false;
		switchContent(getFragmentByTag(FRAGMENT_CONVERSION), getFragmentByTag(FRAGMENT_FRIEND));
	}

	@Event(value = R.id.current_login_user)
	private void OnHeadClick(View view) {
		// The dialog is built from the current application user.
		QRCodeDialog dialog = new QRCodeDialog(ConversionActivity.this, LoanApplication.getInstance().CurrentUser);
		dialog.show();
	}
}
