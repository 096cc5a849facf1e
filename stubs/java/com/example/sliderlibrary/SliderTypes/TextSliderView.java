// Stand-in for the slider library's TextSliderView (com.example.sliderlibrary.SliderTypes): a page
// holding one full-size image.
package com.example.sliderlibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	/**
	 * Unlike the real TextSliderView, no description text is laid over the image.
	 */
	@Override
	public View getView() {
		FrameLayout page = new FrameLayout(mContext);
		ImageView image = new ImageView(mContext);
		page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bindEventAndShow(page, image);
		return page;
	}
}
