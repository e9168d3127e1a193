/*
 * On click, reads location, refresh interval and translucence from the activity's widgets, stores
 * them with the shared static image path in the "weatherprefs" preferences, then starts a location
 * lookup task for the entered text.
 */
package com.belvotro.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

final class SaveSettingsClickListener implements View.OnClickListener {
	private WeatherWidgetActivity activity;
	
	SaveSettingsClickListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		final EditText location = (EditText) activity.findViewById(R.id.location_edit);
		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
		final SeekBar translucent = (SeekBar) activity.findViewById(R.id.translucent_bar);
		
		// Retrieve value [location ; interval ; translucence])
		final String loc = location.getText().toString().trim();
		final int intervalIdx = spinner.getSelectedItemPosition();
		final int[] savedIntervals = activity.getResources().getIntArray(
				R.array.refresh_interval_values);
		// The spinner position indexes the refresh_interval_values array, so their orders must
		// match; for position 2 the array's third value is saved.
		final int refreshInterval = savedIntervals[intervalIdx];
		final int translucenceValue = translucent.getProgress();
		
		// save to preferences
		final SharedPreferences settings = activity.getSharedPreferences(
				"weatherprefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString("loc", loc);
		editor.putInt("interval", refreshInterval);
		editor.putInt("translucent", translucenceValue);
		Log.i("SLA","---------- save img>>>"+WeatherWidgetActivity.imagePath);
		editor.putString("img", WeatherWidgetActivity.imagePath);
		// commit writes synchronously on this thread, so the saved values are in place before the
		// lookup task is created.
		editor.commit();
		
		// Background work for the entered location
		activity.lookupTask = new LocationLookupTask(activity);
		activity.lookupTask.execute(new String[]{loc});
	}
}
