// Stand-in for the slider library's BaseSliderView (com.example.sliderlibrary.SliderTypes): one page
// of a SliderLayout showing an image from a url; a tap on the page calls its OnSliderClickListener.
package com.example.sliderlibrary.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {
	protected final Context mContext;
	private String url;
	private ScaleType scaleType = ScaleType.Fit;
	private OnSliderClickListener onSliderClickListener;

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		scaleType = type;
		return this;
	}

	public void setOnSliderClickListener(OnSliderClickListener listener) {
		onSliderClickListener = listener;
	}

	/** Builds the page view. */
	public abstract View getView();

	protected void bindEventAndShow(View page, ImageView target) {
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSliderClickListener != null) {
					onSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (scaleType == ScaleType.Fit) {
			target.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (url != null && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, target);
		}
	}
}
