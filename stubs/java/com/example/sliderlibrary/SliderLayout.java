// Stand-in for the slider library's SliderLayout (com.example.sliderlibrary): a FrameLayout holding
// a ViewPager with one page per added slider, cycling pages every duration ms while auto-cycle is on.
// Transformers and indicators are accepted and not drawn.
package com.example.sliderlibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.sliderlibrary.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
	private final List<BaseSliderView> sliders = new ArrayList<>();
	private final ViewPager pager;
	private long duration = 4000;
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (!sliders.isEmpty()) {
				// After the last page this scrolls back across every page to page 0, whereas the
				// real layout's pager loops forward endlessly.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
			}
			postDelayed(this, duration);
		}
	};
	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = sliders.get(position).getView();
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public enum Transformer {
		Default
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		adapter.notifyDataSetChanged();
	}

	public void setPresetTransformer(Transformer transformer) {
	}

	public void setPresetIndicator(PresetIndicators indicator) {
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void startAutoCycle() {
		removeCallbacks(cycle);
		postDelayed(cycle, duration);
	}

	public void stopAutoCycle() {
		removeCallbacks(cycle);
	}
}
