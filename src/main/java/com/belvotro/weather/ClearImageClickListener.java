/*
 * Holds the activity it is built with and, on every click, passes it to WeatherWidgetActivity's
 * static clearImage; the listener keeps no other state.
 */
package com.belvotro.weather;

import android.view.View;

// Clears the background image through the activity.
final class ClearImageClickListener implements View.OnClickListener {
	private WeatherWidgetActivity activity;
	
	// ctor
	ClearImageClickListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		// The clicked view is ignored; the image is cleared through the activity.
		WeatherWidgetActivity.clearImage(activity);
	}
}
