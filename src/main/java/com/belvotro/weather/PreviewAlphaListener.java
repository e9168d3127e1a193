/*
 * Applies a seek bar's position as the alpha of the activity's preview image while it moves; touch
 * start and stop do nothing.
 */
package com.belvotro.weather;

import android.widget.ImageView;
import android.widget.SeekBar;

final class PreviewAlphaListener implements SeekBar.OnSeekBarChangeListener {
	private WeatherWidgetActivity activity;
	
	// ctor
	PreviewAlphaListener(final WeatherWidgetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			boolean fromUser) {
		try {
			final ImageView preview = (ImageView) activity
					.findViewById(R.id.preview_imageview);
			if (preview != null) {
				// Progress is used directly as the alpha, so the bar's range is the opacity range.
				preview.setAlpha(progress);
			}
		} catch (Exception e) { 
			// don't log
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		;
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		;
	}		
}
