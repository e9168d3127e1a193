/*
 * Exercises WeatherWidgetProvider through Robolectric's widget and alarm shadows with the local
 * weather service running: the first widget schedules a repeating RTC alarm that sends the
 * package-limited UPDATE_WEATHER broadcast, disabling removes it, an update fetches the saved
 * woeid's forecast into every widget, and an unknown condition code shows the first icon.
 * Background fetches run on a paused executor, so each test chooses when they finish.
 */
package com.belvotro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetProviderTest {

	@ClassRule
	public static final WeatherServiceRule service = new WeatherServiceRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Context context;
	private SharedPreferences prefs;
	private PausedExecutorService executor;
	private ShadowAlarmManager alarms;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("weatherprefs", Context.MODE_PRIVATE);
		executor = new PausedExecutorService();
		// Installed before any widget exists, so every fetch the provider starts waits for
		// finishFetches.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		widgets = shadowOf(AppWidgetManager.getInstance(context));
	}

	/**
	 * The first idle lets work posted to the main thread start its tasks, runAll does the queued
	 * background work, and the second idle delivers the results; skipping either leaves the
	 * widgets unchanged.
	 */
	private void finishFetches() {
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * peekNextScheduledAlarm reads the next alarm without removing it; the interval is compared in
	 * milliseconds, so 30 minutes must be 30 × 60000 = 1,800,000.
	 */
	private void assertAlarmEvery(int minutes) {
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(minutes * 60000L, alarm.getIntervalMs());
		assertEquals("com.example.weather.UPDATE_WEATHER", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(context.getPackageName(), shadowOf(alarm.operation).getSavedIntent().getPackage());
	}

	@Test
	public void firstWidgetStartsTheAlarmAndTheLastCancelsIt() {
		// Saved before createWidget, so the alarm scheduled when the first widget appears uses 30
		// minutes.
		prefs.edit().putInt("interval", 30).commit();
		widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertAlarmEvery(30);

		// Addressed to the provider component, as when the last widget is removed; it is delivered
		// only once the main looper idles.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
				.setComponent(new ComponentName(context, WeatherWidgetProvider.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int icon(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void updateFetchesTheForecastIntoEveryWidget() throws Exception {
		final File image = new File(WeatherWidgetActivityTest.writeImage(folder));
		// Woeid 44418 has a Celsius feed, so °C comes first below, and translucent 120 becomes the
		// widget picture's alpha.
		prefs.edit().putString("woeid", "44418").putString("img", image.getPath()).putInt("translucent", 120).commit();
		// Two widgets check that one update fills every id, not just the first.
		final int[] ids = widgets.createWidgets(WeatherWidgetProvider.class, R.layout.widget, 2);
		finishFetches();

		// the host draws the widget again later, and can't open this app's files
		assertTrue(image.delete());
		for (int id : ids) {
			// Rebuilds each view from the RemoteViews last sent, so the checks see what a host
			// would draw.
			widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
			final View widget = widgets.getViewFor(id);
			assertEquals("London", text(widget, R.id.appwidget_textview1));
			assertEquals("Rain", text(widget, R.id.appwidget_textview2));
			assertEquals("7\u00B0C(44\u00B0F)", text(widget, R.id.appwidget_textview3));
			assertEquals("Low:4\u00B0C(39\u00B0F) High:9\u00B0C(48\u00B0F)", text(widget, R.id.appwidget_textview4));
			// Only a non-empty text is required here, so its exact content may differ between
			// runs.
			assertTrue(text(widget, R.id.appwidget_textview5).length() > 0);
			assertEquals("Partly Cloudy 3\u00B0C(37\u00B0F)/8\u00B0C(46\u00B0F)", text(widget, R.id.appwidget_textview6));
			assertEquals("Tomorrow (Thu)", text(widget, R.id.appwidget_textview7));
			assertEquals(R.drawable.y12, icon(widget, R.id.appwidget_logo));
			assertEquals(R.drawable.y30, icon(widget, R.id.appwidget_logo_tomorrow));
			final ImageView pic = (ImageView) widget.findViewById(R.id.appwidget_pic);
			assertNotNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
			assertEquals(120, pic.getImageAlpha());
			// A click on the widget must open the configuration screen.
			widget.performClick();
			assertEquals(WeatherWidgetActivity.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}

		// a changed interval restarts the alarm at the next update
		prefs.edit().putInt("interval", 480).commit();
		context.sendBroadcast(new Intent("com.example.weather.UPDATE_WEATHER"));
		finishFetches();
		// The alarm is rescheduled to 480 × 60000 = 28,800,000 ms by this update.
		assertAlarmEvery(480);
	}

	@Test
	public void unknownConditionCodeShowsTheFirstIcon() {
		final int id = widgets.createWidget(WeatherWidgetProvider.class, R.layout.widget);
		// Only a code extra is sent, with no fetch; 99 has no icon, and the absent tomorrow code
		// also ends at y0.
		context.sendBroadcast(new Intent("com.example.weather.UPDATE_WEATHER_UI").putExtra("code", "99"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.y0, icon(widgets.getViewFor(id), R.id.appwidget_logo));
		assertEquals(R.drawable.y0, icon(widgets.getViewFor(id), R.id.appwidget_logo_tomorrow));
	}
}
