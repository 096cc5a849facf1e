/*
 * Shows the logged-in user's name and avatar from shared preferences, or a "立即登录" prompt when the
 * stored id is 0, and routes taps on six rows to other screens. showUser reloads userId each time
 * the fragment resumes and each time it is shown again. onClick and openForUser use that cached
 * value to choose between opening the course, collect or record screen and showing a login dialog.
 * Download and setting open whether or not anyone is logged in.
 */
package com.talneren.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.apliction.BaseFragment;
import com.talneren.rendajingji.ActivityDownloadList;
import com.talneren.rendajingji.ActivityMyCourse;
import com.talneren.rendajingji.ActivitySetting;
import com.talneren.rendajingji.Activity_Collect;
import com.talneren.rendajingji.Activity_Login;
import com.talneren.rendajingji.Activity_PlayRecord;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

/**
 * 我的：用户名和头像（未登录时为登录入口），以及我的课程、收藏、播放记录、下载、设置。
 */
public class FragmentMine extends BaseFragment {

	private View rootView;
	private ImageView avatar;
	private TextView name;
	/**
	 * Cached by showUser. A value of 0 means nobody is logged in, and it is also what the
	 * preferences read returns when no id is stored.
	 */
	private int userId;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so that addOnClick can find the clickable rows later.
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		return rootView;
	}

	@Override
	public void initView(View layoutView) {
		avatar = (ImageView) layoutView.findViewById(R.id.mine_avatar);
		name = (TextView) layoutView.findViewById(R.id.mine_name);
	}

	@Override
	public void addOnClick() {
		// Each id in this array must exist in fragment_mine, because a missing one makes
		// findViewById return null and setOnClickListener throw.
		int[] ids = {R.id.mine_user, R.id.mine_course, R.id.mine_collect,
				R.id.mine_record, R.id.mine_download, R.id.mine_setting};
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
	}

	// 登录、退出登录后回到本页时刷新
	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Needed as well as onResume, because hiding and showing a fragment does not call
		// onResume.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showUser();
		}
	}

	private void showUser() {
		// Uses getActivity directly, so this must only run while the fragment is attached.
		Context context = getActivity();
		userId = context.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
		if (userId == 0) {
			name.setText("立即登录");
			// Clears any earlier picture so that a logged-out view does not keep the last user's
			// avatar.
			avatar.setImageDrawable(null);
			return;
		}
		name.setText(context.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", ""));
		String photo = context.getSharedPreferences("UserPhoto", Context.MODE_PRIVATE).getString("avatar", null);
		// Both a missing entry (null) and an empty string leave the avatar blank.
		if (TextUtils.isEmpty(photo)) {
			avatar.setImageDrawable(null);
		} else {
			// 微信头像是完整地址，服务器头像是相对路径
			ImageLoader.getInstance().displayImage(photo.startsWith("http") ? photo : Address.IMAGE_NET + photo,
					avatar, ShowUtils.getImgDisPlay());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_user:
			// When a user is already logged in, tapping this row does nothing.
			if (userId == 0) {
				startActivity(new Intent(getActivity(), Activity_Login.class));
			}
			break;
		case R.id.mine_course:
			openForUser(ActivityMyCourse.class);
			break;
		case R.id.mine_collect:
			openForUser(Activity_Collect.class);
			break;
		case R.id.mine_record:
			openForUser(Activity_PlayRecord.class);
			break;
		case R.id.mine_download:
			startActivity(new Intent(getActivity(), ActivityDownloadList.class));
			break;
		case R.id.mine_setting:
			startActivity(new Intent(getActivity(), ActivitySetting.class));
			break;
		}
	}

	/**
	 * For example, with userId 0 a tap on my courses shows a dialog given Activity_Login as its
	 * target; with a stored id, ActivityMyCourse opens.
	 */
	private void openForUser(Class<?> cls) {
		if (userId == 0) {
			ShowUtils.showDiaLog(getActivity(), "温馨提示", "您还没有登录，请前去登录!", Activity_Login.class);
		} else {
			startActivity(new Intent(getActivity(), cls));
		}
	}
}
