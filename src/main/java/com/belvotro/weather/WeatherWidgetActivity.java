/*
 * Runs the widget's settings screen. onCreate reads the widget id, presets a cancelled result
 * carrying it and wires the buttons and seek bar to listener objects. onResume refills the
 * location, interval spinner, translucency and preview image from the weatherprefs preferences. A
 * picked image's path is kept both in the static imagePath and in the 'img' preference, and
 * onActivityResult and clearImage update the two together. LocationLookupTask reads progressDialog
 * and appWidgetId from here and finishes the activity.
 */
package com.belvotro.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * The configuration screen for the weather AppWidget.
 */
public class WeatherWidgetActivity extends Activity {

    ProgressDialog progressDialog;
    LocationLookupTask lookupTask;
    
    /**
     * Stays -1 only when onCreate cannot read the intent's extras; with extras but no id, it
     * becomes 0.
     */
    int appWidgetId = -1;
    /**
     * Static, so it is shared by every instance; onResume reloads it from the preference on each
     * resume.
     */
    static String imagePath;

    // removes the preview image and forgets the saved image path
    static void clearImage(WeatherWidgetActivity activity) {
        try {
            ImageView iv = (ImageView)activity.findViewById(R.id.preview_imageview);
            iv.setImageBitmap(null);
            WeatherWidgetActivity.imagePath = null;

            SharedPreferences.Editor editor = activity.getSharedPreferences("weatherprefs", MODE_PRIVATE).edit();
            // Writes an empty string rather than removing the key; onResume and the provider treat
            // an empty string like an absent one.
            editor.putString("img", "");
            editor.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    	// Only a successful result for request code 0 is handled; anything else just reaches the
    	// superclass.
    	if (resultCode == RESULT_OK && requestCode == 0) {
	        Uri selectedImage = imageReturnedIntent.getData();

	    	try {
	    		String[] filePathColumn = { MediaStore.Images.Media.DATA };

	    		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	    		String picturePath;
	    		try {
	    			cursor.moveToFirst();

	    			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	    			picturePath = cursor.getString(columnIndex);
	    		} finally {
	    			cursor.close();
	    		}

	    		// decodeFile gives null for an unreadable file, which leaves the preview blank
	    		// while the path is still saved.
	    		Bitmap bm = BitmapFactory.decodeFile(picturePath);
	    		ImageView iv = (ImageView)findViewById(R.id.preview_imageview);

	    		iv.setImageBitmap(bm);
                WeatherWidgetActivity.imagePath = picturePath;
                Log.i("SLA", "after picking from gallery " + WeatherWidgetActivity.imagePath);

                SharedPreferences.Editor editor = getSharedPreferences("weatherprefs", MODE_PRIVATE).edit();
                editor.putString("img", WeatherWidgetActivity.imagePath);
                editor.commit();
            } catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

        Bundle extras = getIntent().getExtras(); 
        try {
        	// With no extras, getInt throws on null, and the catch keeps the default of -1.
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        } catch (Exception ex) {
        	// the intent might not contain the appwidget id
        }
        
        Intent resultValue = new Intent();
        if (appWidgetId != -1) {
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        }

        // Set the result to CANCELED by default.
        setResult(RESULT_CANCELED, resultValue);

		Button selectImageBtn = (Button)findViewById(R.id.select_img_btn);
		selectImageBtn.setOnClickListener(new SelectImageClickListener(this));

        Button clearImageBtn = (Button)findViewById(R.id.clear_img_btn);
        clearImageBtn.setOnClickListener(new ClearImageClickListener(this));

        Button saveBtn = (Button)findViewById(R.id.set_btn);
		saveBtn.setOnClickListener(new SaveSettingsClickListener(this));
		
        Button cancelBtn = (Button)findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new FinishClickListener(this));
		
		SeekBar seekBar = (SeekBar)findViewById(R.id.translucent_bar);
		seekBar.setOnSeekBarChangeListener(new PreviewAlphaListener(this));
    }

    @Override
    public void onResume() {
    	super.onResume();

    	// Any failure, such as a missing view, is only logged and leaves the form partly filled.
    	try {
	    	EditText loc          = (EditText)findViewById(R.id.location_edit);
	    	Spinner  interval     = (Spinner)findViewById(R.id.spinner1);
	    	SeekBar  translucency = (SeekBar)findViewById(R.id.translucent_bar);
	    	
	    	SharedPreferences p = getSharedPreferences("weatherprefs", MODE_PRIVATE);
	    	// These defaults apply before anything is saved. The interval is in minutes, since the
	    	// provider multiplies it by 60000, and 85 matches the provider's translucency default.
	    	String  lastLoc        = p.getString("loc", "Fremont, CA");
	    	int     lastInterval   = p.getInt("interval", 120);
	    	int     lastTranslucent = p.getInt("translucent", 85);

	    	// figure out the index of saved interval
	    	int[]   intervals  = getResources().getIntArray(R.array.refresh_interval_values);
	    	int     intervalIdx = 0;
	    	// Linear search for the spinner position holding the saved interval; with values {30,
	    	// 60, 120} and 120 saved, it stops at index 2.
	    	for (intervalIdx = 0; intervalIdx < intervals.length; intervalIdx++) {
	    		if (intervals[intervalIdx] == lastInterval) {
	    			break;
	    		}
	    	}
	    	
	    	// No match leaves the index equal to the length, so the first entry is selected
	    	// instead.
	    	if (intervalIdx >= intervals.length) {
	    		intervalIdx = 0;
	    	}
	    	
	    	//start loading the image from preferences
	        WeatherWidgetActivity.imagePath = p.getString("img", null);
	        Log.i("SLA", "----- load >>>" + WeatherWidgetActivity.imagePath);
	    	
	        // now load after we have imagePath 
	        if (WeatherWidgetActivity.imagePath != null && WeatherWidgetActivity.imagePath.length() > 0) {
	        	try {
		            // A decode error only skips the preview; the form is still filled in below.
		            Bitmap bm = BitmapFactory.decodeFile(WeatherWidgetActivity.imagePath);
		    		ImageView iv = (ImageView)findViewById(R.id.preview_imageview);
		    		iv.setImageBitmap(bm);
		    		// setAlpha(int) takes 0 to 255, the same scale the provider applies to the
		    		// widget picture.
		    		iv.setAlpha(lastTranslucent);
	    		} catch (Exception ex) {
	        		ex.printStackTrace();
	        	}
	        }
	        
	    	loc.setText(lastLoc);
	    	interval.setSelection(intervalIdx);
	    	translucency.setProgress(lastTranslucent);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}   	
    }
}
