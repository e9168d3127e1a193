package com.belvotro.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {

	/**
	 * Milliseconds; -1 until onEnabled or an update broadcast reads the "interval" preference.
	 */
	private static int updateIntervalMillis = -1;
	/**
	 * These statics live only as long as the process; each update broadcast reloads them from
	 * preferences.
	 */
	private static String imagePath = "";
	private static int translucency = 85;
	
	private static void startAlarm(Context context, boolean start) {
		Log.i("SLP", "startAlarm " + start);

		// Start and cancel build the same action, package, request code and flags, so cancel
		// matches the alarm set earlier.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.example.weather.UPDATE_WEATHER").setPackage(context.getPackageName()), 
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (start) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// make the initial trigger point a second from now
			c.add(Calendar.SECOND, 1);

			// RTC does not wake the device; the period is whatever updateIntervalMillis holds, so
			// it must be set first.
			am.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), updateIntervalMillis, pendingIntent);
		} else {
			am.cancel(pendingIntent);
		}
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
		super.onDisabled(context);
		
		Log.i("SLP", "onDisabled - 1");

		startAlarm(context, false);
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the widget is created
		super.onEnabled(context);

		Log.i("SLP", "onEnabled - 1");

		SharedPreferences p = context.getSharedPreferences("weatherprefs", Context.MODE_PRIVATE);
        // Minutes to milliseconds: 120 gives 7,200,000. Values above 35,791 minutes overflow int.
        updateIntervalMillis = p.getInt("interval", 120) * 60 * 1000;
        translucency = p.getInt("translucent", 85);

        startAlarm(context, true);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);

    	if (context == null || intent == null) { return; }

		String action = intent.getAction();
		if (action == null) { return; };

		try {
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
				action.equals("com.example.weather.UPDATE_WEATHER")) {

				// start the weather fetching in background
				Log.i("SLP", "onReceive-- ACTION_APPWIDGET_UPDATE or UPDATE_WEATHER");

				(new WeatherFetchTask(this)).execute(new Context[]{context});

				// The fetch above runs asynchronously, and its result returns as an
				// UPDATE_WEATHER_UI broadcast.
				SharedPreferences p = context.getSharedPreferences("weatherprefs", Context.MODE_PRIVATE);
		        
		        // take this opportunity to see if the user has changed update interval
		        int updateInterval = p.getInt("interval", 120) * 60 * 1000;
		        // The alarm is restarted only when the period changes: cancel, then start, since
		        // the same PendingIntent is reused.
		        if (updateInterval != updateIntervalMillis) {
		        	updateIntervalMillis = updateInterval;
		        	startAlarm(context, false); startAlarm(context, true);
		        }
		        
		        // ...as well as changed the preferences!
		        imagePath    = p.getString("img", null);
		        // The UI branch uses these statics, so it reflects preferences as of the last
		        // update broadcast.
		        translucency = p.getInt("translucent", 85);
		        
			} else if (action.equals("com.example.weather.UPDATE_WEATHER_UI")) {
				Log.i("SLP", "onReceive-- UPDATE_WEATHER_UI");

				WeatherInfo forecast = new WeatherInfo();

				forecast.city     = intent.getStringExtra("city");
				forecast.code     = intent.getStringExtra("code");
				forecast.text     = intent.getStringExtra("text");
				forecast.temp     = intent.getStringExtra("temp");
				forecast.date     = intent.getStringExtra("date");
				forecast.lowHigh  = intent.getStringExtra("lohi");

				forecast.tomorrowCode = intent.getStringExtra("tomorrow_code");
				forecast.tomorrowText = intent.getStringExtra("tomorrow_text");
				forecast.tomorrowDay  = intent.getStringExtra("tomorrow_day");

				try {
					int        code = -1;
					try {
						// A missing or non-numeric code stays -1 and is passed to getIconResource
						// as is.
						code = Integer.parseInt(forecast.code);
					} catch (Exception ex) {}; // bomb it to -1
					
					int        resourceId = WeatherUtils.getIconResource(code);
					
					// now see if we have a user-specified background picture
					boolean hasImage = false;
					try {
						if (imagePath != null && imagePath.length() > 0) {
							File f = new File(imagePath);
							// Checked on every refresh, since the saved file may since have been
							// deleted or made unreadable.
							if (f.exists() && f.canRead()) {
								hasImage = true;
							}
						}
					} catch (Throwable t) { /* don't crap out */ }
					
					// Decoded once for all widgets, as the host can't open this app's files; sampled
					// down to a screen of pixels, since the host refuses about one and a half or more.
					// Without an image, the widgets get a blank 1x1 bitmap.
					Bitmap picture = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
					if (hasImage) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, options);
						DisplayMetrics screen = context.getResources().getDisplayMetrics();
						options.inSampleSize = 1;
						while ((long)options.outWidth * options.outHeight > (long)screen.widthPixels * screen.heightPixels * options.inSampleSize * options.inSampleSize) {
							options.inSampleSize *= 2;
						}
						options.inJustDecodeBounds = false;
						picture = BitmapFactory.decodeFile(imagePath, options);
					}

					int tomorrowCode = -1;
					try {
						tomorrowCode = Integer.parseInt(forecast.tomorrowCode);
					} catch (Exception ex) {}; // bomb it to -1
					int tomorrowIcon = WeatherUtils.getIconResource(tomorrowCode);

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

					// now get the widget id's that are running
					ComponentName componentName = new ComponentName(context, WeatherWidgetProvider.class);
					int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

					for (int i = 0; i < appWidgetIds.length; i++) {
						// A fresh RemoteViews for each widget id; every instance shows the same
						// forecast.
						RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
						views.setTextViewText(R.id.appwidget_textview1, forecast.city);
						views.setTextViewText(R.id.appwidget_textview2, forecast.text);
						views.setTextViewText(R.id.appwidget_textview3, forecast.temp);
						views.setTextViewText(R.id.appwidget_textview4, forecast.lowHigh);
						views.setTextViewText(R.id.appwidget_textview5, forecast.date);

						views.setTextViewText(R.id.appwidget_textview6, forecast.tomorrowText);
						views.setTextViewText(R.id.appwidget_textview7, forecast.tomorrowDay);

						views.setImageViewResource(R.id.appwidget_logo, resourceId);
						views.setImageViewResource(R.id.appwidget_logo_tomorrow, tomorrowIcon);

						// Alpha is applied even without an image; the fallback is a 1x1 bitmap,
						// which starts fully transparent.
						views.setInt(R.id.appwidget_pic, "setAlpha", translucency);

						views.setImageViewBitmap(R.id.appwidget_pic, picture);
						
				        Intent configIntent = new Intent(context, WeatherWidgetActivity.class);
				        // One PendingIntent with request code 0 shared by all widgets; the
				        // configuration screen opens with no widget id extra.
				        PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				        views.setOnClickPendingIntent(R.id.widget_layout, configPendingIntent);
						appWidgetManager.updateAppWidget(appWidgetIds[i], views);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// ignore other intents as of now
		} catch (Exception ex) {
			ex.printStackTrace();
		} // end try
	}

	/**
	 * ACTION_APPWIDGET_UPDATE is handled in onReceive, so nothing is added here.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
