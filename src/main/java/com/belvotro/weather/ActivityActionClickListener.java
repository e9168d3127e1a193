package com.belvotro.weather;

import android.view.View;

// Delegates the click to the activity.
final class ActivityActionClickListener implements View.OnClickListener {
	private WeatherWidgetActivity activity;
	
	// ctor
	ActivityActionClickListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		// The clicked view is ignored; the image is cleared through the activity.
		WeatherWidgetActivity.clearImage(activity);
	}
}
