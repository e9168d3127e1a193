/*
 * Feeds the intro ViewPager one ImageView per drawable in WeatherIntroActivity.pageImages,
 * creating each page when the pager asks for it and removing it when the pager destroys it.
 */
package com.belvotro.weather;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

final class IntroPagerAdapter extends PagerAdapter {
    private WeatherIntroActivity activity;

    IntroPagerAdapter(WeatherIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The page count follows the static image table, so adding a drawable there adds a page.
        return WeatherIntroActivity.pageImages.length;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Relies on the activity's context field, which onCreate sets before building this
        // adapter.
        ImageView view = new ImageView(this.activity.context);
        view.setImageResource(WeatherIntroActivity.pageImages[position]);

        ((ViewPager) container).addView(view, 0);

        // The view itself is the key that isViewFromObject and destroyItem receive.
        return view;
    }

    // removes the page view from the pager
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        // The cast holds because instantiateItem returns ImageView keys.
        pager.removeView((ImageView) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
