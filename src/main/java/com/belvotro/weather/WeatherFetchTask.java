/*
 * Fetches the forecast for the saved woeid in the background and passes it on by broadcast.
 * doInBackground takes a Context as its first parameter, keeps it in a field and calls
 * WeatherUtils.fetchForecast. onPostExecute then copies each WeatherInfo field into an
 * UPDATE_WEATHER_UI intent for this package. A null forecast sends nothing.
 */
package com.belvotro.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

final class WeatherFetchTask extends AsyncTask { 

	/**
	 * Set by fetchWeather on the worker thread and read by onPostExecute, which runs after it.
	 */
	private Context context;
	private WeatherWidgetProvider provider;
	
	WeatherFetchTask(WeatherWidgetProvider p) {
		this.provider = p;
	}
	
	@Override
	public final void onPostExecute(Object result) {
		WeatherInfo forecast = (WeatherInfo) result;
		if (forecast != null) {
			try {
				Intent aIntent = new Intent();
				aIntent.setAction("com.example.weather.UPDATE_WEATHER_UI");
				aIntent.setPackage(context.getPackageName());

				// These extra keys must match the ones WeatherWidgetProvider reads back; lowHigh
				// travels under the key 'lohi'.
				aIntent.putExtra("city",          forecast.city);
				aIntent.putExtra("code",          forecast.code);
				aIntent.putExtra("temp",          forecast.temp);
				aIntent.putExtra("date",          forecast.date);
				aIntent.putExtra("text",          forecast.text);
				aIntent.putExtra("lohi",          forecast.lowHigh);
				aIntent.putExtra("tomorrow_code", forecast.tomorrowCode);
				aIntent.putExtra("tomorrow_text", forecast.tomorrowText);
				aIntent.putExtra("tomorrow_day",  forecast.tomorrowDay);

		        Log.i("SLP", "sending bc");
				context.sendBroadcast(aIntent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	 private WeatherInfo fetchWeather(Context... params) {
       WeatherInfo result = null;
        
       try {
           context = params[0];
           
           SharedPreferences p = context.getSharedPreferences("weatherprefs", Context.MODE_PRIVATE);
           // Falls back to a fixed default woeid when none has been saved.
           result = WeatherUtils.fetchForecast(p.getString("woeid", "55807176") /* preference */ );
       } catch (Exception ex) {
           ex.printStackTrace();
       }
        
       return result;
   }

	@Override
	public final Object doInBackground(Object... params) {
		return fetchWeather((Context[]) params);
	}
}
