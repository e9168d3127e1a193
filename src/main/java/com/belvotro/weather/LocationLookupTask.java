/*
 * Looks up a woeid for a typed location off the main thread, then closes the configuration
 * activity. onPreExecute swaps in a fresh progress dialog on the activity, and doInBackground
 * encodes the first parameter and asks WeatherUtils for the woeid. onPostExecute dismisses the
 * dialog, sets the activity's result with its widget id and finishes it. An error thrown during
 * the lookup yields null.
 */
package com.belvotro.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

final class LocationLookupTask extends AsyncTask {
    /**
     * Shared state: the task reads and replaces this activity's progressDialog and reads its
     * appWidgetId.
     */
    private WeatherWidgetActivity activity;

    LocationLookupTask(WeatherWidgetActivity activity) {
        this.activity = activity;
    }

    private static String lookupWoeid(String ... params) {
        String result = null;

        try {
            // URLEncoder turns spaces into '+', which the next line rewrites, e.g. 'Fremont, CA'
            // becomes 'Fremont%2C+CA' and then 'Fremont%2C%20CA'.
            String q = URLEncoder.encode(params[0], "UTF-8");
            q = q.replace("+", "%20");

            result = WeatherUtils.getWoeid(q);
            Log.i("SLA", "got woeid=" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public final Object doInBackground(Object... params) {
        // The cast needs execute to receive a String[], since the varargs array keeps the runtime
        // type it was created with.
        return lookupWoeid((String[]) params);
    }

    @Override
    public final void onPostExecute(Object result) {
        String woeid = (String) result;
        if (this.activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        Intent resultValue = new Intent();
        if (this.activity.appWidgetId != -1) {
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.activity.appWidgetId);
        }

        // Only a successful lookup stores the woeid, reports RESULT_OK and triggers a
        // refresh; failure reports RESULT_CANCELED.
        if (woeid != null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("weatherprefs", Context.MODE_PRIVATE).edit();
            editor.putString("woeid", woeid);
            // commit writes before returning, so the refresh broadcast below reads the new woeid.
            editor.commit();

            // Pass back the original appWidgetId
            this.activity.setResult(Activity.RESULT_OK, resultValue);

            Intent aIntent = new Intent();
            aIntent.setAction("com.example.weather.UPDATE_WEATHER");
            // setPackage keeps the broadcast within this app.
            aIntent.setPackage(this.activity.getPackageName());
            this.activity.getApplicationContext().sendBroadcast(aIntent);
        } else {
            this.activity.setResult(Activity.RESULT_CANCELED, resultValue);
        }

        this.activity.finish();
    }

    @Override
    public final void onPreExecute() {
        try {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }

            this.activity.progressDialog = ProgressDialog.show(activity, "Loading", "Retrieving location...");
            this.activity.progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
