/*
 * Starts WeatherIntroActivity and checks its ViewPager: an adapter with five pages, the first
 * shown at start with drawable w1, and paging to the last one.
 */
package com.belvotro.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherIntroActivityTest {

	@Test
	public void launchShowsTheFiveIntroPages() {
		final WeatherIntroActivity activity = Robolectric.setupActivity(WeatherIntroActivity.class);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);

		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		final ImageView first = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
		assertEquals(R.drawable.w1, shadowOf(first.getDrawable()).getCreatedFromResId());
		// Index 4 is the last of the five pages, numbered 0 to 4.
		pager.setCurrentItem(4);
		assertEquals(4, pager.getCurrentItem());
	}
}
