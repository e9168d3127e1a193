/*
 * Alternates idling the main looper and draining the paused executor until no task is left,
 * because finishing one background task can post work that queues another, such as the save's
 * lookup leading to the widget's forecast fetch. The service is stopped before the widget's views
 * are read, so everything printed comes from work already done. Output is one line per text field,
 * then one line per icon as view name and drawable name.
 */
package com.belvotro.weather;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weatherservice.WeatherServiceStub;

/**
 * The program's start (not one of the tests): runs the app in Robolectric with the weather service
 * stand-in, puts a widget on the home screen, saves the location given as -Dloc in its
 * configuration screen and prints what the widget then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetRun {

	@Test
	public void run() throws Exception {
		// Started directly rather than through WeatherServiceRule, so it is stopped by hand once
		// the work is drained.
		final HttpServer service = WeatherServiceStub.start();
		final PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);

		// The intro activity serves as the Context for AppWidgetManager.
		final WeatherIntroActivity launcher = Robolectric.setupActivity(WeatherIntroActivity.class);
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(launcher));
		// createWidget gives the new id to the provider, as a host adding a widget would.
		final int widgetId = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget);

		final Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		final WeatherWidgetActivity form = Robolectric.buildActivity(WeatherWidgetActivity.class, configure)
				.setup().get();
		((EditText) form.findViewById(R.id.location_edit)).setText(System.getProperty("loc", "Fremont, CA"));
		form.findViewById(R.id.set_btn).performClick();
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		service.stop(0);

		final View widget = widgets.getViewFor(widgetId);
		// textview7 comes before textview6, so the tomorrow heading prints above its forecast.
		final int[] texts = {R.id.appwidget_textview1, R.id.appwidget_textview2, R.id.appwidget_textview3,
				R.id.appwidget_textview4, R.id.appwidget_textview5, R.id.appwidget_textview7, R.id.appwidget_textview6};
		for (int id : texts) {
			System.out.println(((TextView) widget.findViewById(id)).getText());
		}
		for (int id : new int[] {R.id.appwidget_logo, R.id.appwidget_logo_tomorrow}) {
			final int icon = shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
			// getResourceEntryName turns both ids into names, so a line reads as the icon view's
			// name followed by its drawable's name, such as y12.
			System.out.println(form.getResources().getResourceEntryName(id) + ": " + form.getResources().getResourceEntryName(icon));
		}
	}
}
