// Stand-in for ShareSDK's OnekeyShare: takes the share fields; show() shows the share page as a dialog
// with the title and the text (no platform is reached).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class OnekeyShare {
	private String title, text;

	public void disableSSOWhenAuthorize() {
	}

	public void setEditPageBackground(View view) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setNegativeButton("取消", null).show();
	}
}
