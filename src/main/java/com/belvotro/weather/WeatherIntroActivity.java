/*
 * Shows an intro screen whose ViewPager gets an IntroPagerAdapter with one image page per
 * pageImages entry.
 */
package com.belvotro.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class WeatherIntroActivity extends Activity {

    private ViewPager pager;
    /**
     * Must be set before the adapter is built, since its pages are created from this context.
     */
    Context context;

    /**
     * The order of this array is the page order.
     */
    static final int[] pageImages = new int[]{
            R.drawable.w1,
            R.drawable.w2,
            R.drawable.w3,
            R.drawable.w4,
            R.drawable.w5,
    };

    private IntroPagerAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        context = this;
        adapter = new IntroPagerAdapter(this);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
    }
}
