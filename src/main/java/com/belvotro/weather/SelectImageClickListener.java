/*
 * Starts the system image picker on the external MediaStore images collection for a result, from
 * the activity it holds; the picked Uri comes back later through that activity's onActivityResult,
 * not through this listener.
 */
package com.belvotro.weather;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

// Opens the gallery to pick a background image.
final class SelectImageClickListener implements View.OnClickListener {
	private WeatherWidgetActivity activity;
	
	// ctor
	SelectImageClickListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		// Request code 0 is the one that onActivityResult handles.
		final Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(pick, 0);
	}
}
