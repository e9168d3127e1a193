/*
 * Closes the held WeatherWidgetActivity each time the view this listener is set on is clicked.
 */
package com.belvotro.weather;

import android.view.View;

// Finishes this activity.
final class FinishClickListener implements View.OnClickListener {
	private WeatherWidgetActivity activity;
	
	// ctor
	FinishClickListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		activity.finish();
	}
}
