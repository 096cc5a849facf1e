/*
 * Hosts two download lists, finished and in-progress, in one frame under a tab row. Tapping a tab
 * recolours its label, moves the underline view and runs a fresh transaction that adds the target
 * fragment if it doesn't exist yet, hides the other and shows it. The edit button toggles between
 * edit and cancel and sends a broadcast with the EDIT or CANCEL action, but only when the fragment
 * currently shown reports canEdit.
 */
package com.talneren.rendajingji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.apliction.BaseActivity;
import com.talneren.fragment.FragmentDownloaded;
import com.talneren.fragment.FragmentDownloading;

public class ActivityDownloadList extends BaseActivity {
	private ImageView back;
	private LinearLayout finishLayout, download_layout;
	private View finishView, downloadView;
	private TextView textFinish, textDownload;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private FragmentDownloaded downloaded;
	private FragmentDownloading downloading;
	private TextView courseEdit;
	/**
	 * Used as broadcast action strings, so receivers must register for these exact values.
	 */
	public static final String CANCEL = "Cancel";
	public static final String EDIT = "Edit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place if the base class
		// looks up views during its own onCreate.
		setContentView(R.layout.activity_download_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		back = (ImageView) findViewById(R.id.back);
		textFinish = (TextView) findViewById(R.id.text_finish);
		textDownload = (TextView) findViewById(R.id.text_download);
		courseEdit = (TextView) findViewById(R.id.course_edit);
		finishLayout = (LinearLayout) findViewById(R.id.finish_layout);
		finishView = findViewById(R.id.finish_view);
		download_layout = (LinearLayout) findViewById(R.id.download_layout);
		downloadView = findViewById(R.id.download_view);
		fragmentManager = getSupportFragmentManager();
		// Only the finished list is added at start. The downloading fragment is created lazily on
		// the first switch to its tab. When the screen is recreated, the fragments the manager
		// restored are used, and the finished tab shows, as its label says.
		downloaded = (FragmentDownloaded) fragmentManager.findFragmentByTag("Finished");
		downloading = (FragmentDownloading) fragmentManager.findFragmentByTag("Downloading");
		transaction = fragmentManager.beginTransaction();
		if (downloaded == null) {
			downloaded = FragmentDownloaded.newInstance();
			transaction.add(R.id.frameLayout, downloaded, "Finished");
		}
		if (downloading != null)
			transaction.hide(downloading);
		transaction.show(downloaded);
		transaction.commit();
	}

	@Override
	public void addOnClick() {
		back.setOnClickListener(this);
		finishLayout.setOnClickListener(this);
		download_layout.setOnClickListener(this);
		courseEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finish_layout:
			finishView.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.INVISIBLE);
			textFinish
					.setTextColor(ContextCompat.getColor(this, R.color.color_5B6DBF));
			textDownload.setTextColor(ContextCompat.getColor(this,
					R.color.color_999));
			// Each switch needs its own transaction, because a committed one can't be reused; the
			// field just holds the latest.
			transaction = fragmentManager.beginTransaction();
			if (downloaded == null) {
				downloaded = FragmentDownloaded.newInstance();
				transaction.add(R.id.frameLayout, downloaded, "Finished");
			}
			if (downloading != null)
				transaction.hide(downloading);
			transaction.show(downloaded);
			transaction.commit();
			break;
		case R.id.download_layout:
			finishView.setVisibility(View.INVISIBLE);
			downloadView.setVisibility(View.VISIBLE);
			textDownload.setTextColor(ContextCompat.getColor(this,
					R.color.color_5B6DBF));
			textFinish
					.setTextColor(ContextCompat.getColor(this, R.color.color_999));
			transaction = fragmentManager.beginTransaction();
			if (downloading == null) {
				downloading = FragmentDownloading.newInstance();
				transaction.add(R.id.frameLayout, downloading, "Downloading");
			}
			if (downloaded != null)
				transaction.hide(downloaded);
			transaction.show(downloading);
			transaction.commit();
			break;
		case R.id.course_edit:
			String txt = courseEdit.getText().toString();// 获取文本框的值
			boolean canEdit = true;
			// Uses the visible fragment's flag: if downloading is missing or hidden, the finished
			// list decides when it is visible; otherwise the downloading list decides. If neither
			// fragment is visible, canEdit stays true.
			if (downloading == null || downloading.isHidden()) {
				if (downloaded != null && !downloaded.isHidden()) {
					canEdit = downloaded.canEdit;
				}
			} else {
				canEdit = downloading.canEdit;
			}
			if (canEdit) {
				// The label text is the state: "编辑" becomes "取消" and sends EDIT, and the reverse
				// sends CANCEL; any other text does nothing. For example, with the finished tab
				// shown and downloaded.canEdit false, a tap leaves the label unchanged and sends
				// nothing.
				if (TextUtils.equals(txt, "编辑")) {
					courseEdit.setText("取消");
					sendBroadcast(new Intent(EDIT));
				} else if (TextUtils.equals(txt, "取消")) {
					courseEdit.setText("编辑");
					sendBroadcast(new Intent(CANCEL));
				}
			}
			break;
		}
	}

}
