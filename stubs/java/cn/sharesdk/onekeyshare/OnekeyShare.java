// Stand-in for ShareSDK's OnekeyShare: takes the share fields; show() shows nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

public class OnekeyShare {
	public void disableSSOWhenAuthorize() {
	}

	public void setEditPageBackground(View view) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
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
	}
}
