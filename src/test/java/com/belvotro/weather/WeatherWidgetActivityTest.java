/*
 * Drives WeatherWidgetActivity under Robolectric with the local weather service running: saved
 * preferences loaded on resume, an image picked and cleared, the translucency bar, cancel, and the
 * save path that looks up a woeid on a background task, stores the settings, returns the widget id
 * and broadcasts an update. Every test reads and writes the same "weatherprefs" SharedPreferences
 * as the activity, so values committed before setupActivity are what the screen shows.
 */
package com.belvotro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetActivityTest {
	@ClassRule
	public static final WeatherServiceRule service = new WeatherServiceRule();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Robolectric gives each test a fresh application, so these preferences start empty in
		// every test.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("weatherprefs", Context.MODE_PRIVATE);
	}

	/** Writes a small PNG into the folder and gives its path. */
	static String writeImage(TemporaryFolder folder) throws Exception {
		final File file = folder.newFile("background.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	private static ImageView preview(Activity activity) {
		return (ImageView) activity.findViewById(R.id.preview_imageview);
	}

	@Test
	public void resumeLoadsTheSavedSettings() throws Exception {
		WeatherWidgetActivity activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		// With nothing saved, the screen shows its defaults: "Fremont, CA" and translucency 85.
		assertEquals("Fremont, CA", ((EditText) activity.findViewById(R.id.location_edit)).getText().toString());
		assertEquals(85, ((SeekBar) activity.findViewById(R.id.translucent_bar)).getProgress());

		// An interval of 240 minutes selects spinner position 3 below; the saved image path is
		// decoded into the preview and translucent 100 becomes its alpha.
		prefs.edit().putString("loc", "Austin, TX").putInt("interval", 240).putInt("translucent", 100)
				.putString("img", writeImage(folder)).commit();
		activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		assertEquals("Austin, TX", ((EditText) activity.findViewById(R.id.location_edit)).getText().toString());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(100, ((SeekBar) activity.findViewById(R.id.translucent_bar)).getProgress());
		assertNotNull(((BitmapDrawable) preview(activity).getDrawable()).getBitmap());
		assertEquals(100, preview(activity).getImageAlpha());

		// 7 matches no spinner entry, so the selection falls back to position 0.
		prefs.edit().putInt("interval", 7).commit();
		activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
	}

	/** The gallery's MediaStore row that a picked Uri resolves to. */
	public static final class MediaRows extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; the test must set it before the
		 * activity queries.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every query with one row holding path, whatever the Uri; the caller must
			// project exactly one column, since addRow with one value throws otherwise.
			final MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void selectPicksAnImageFromTheGallery() throws Exception {
		final WeatherWidgetActivity activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		// The click only starts the picker; nothing changes until a result is delivered.
		activity.findViewById(R.id.select_img_btn).performClick();

		final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(0, started.requestCode);

		MediaRows.path = writeImage(folder);
		// Registers MediaRows under MediaStore's authority, so the content resolver routes the
		// picked Uri's query to it.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		// Any id works here, because MediaRows ignores the Uri.
		final Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// receiveResult finds the request code of the started intent, 0, and calls
		// onActivityResult with RESULT_OK and the picked Uri.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));

		assertNotNull(((BitmapDrawable) preview(activity).getDrawable()).getBitmap());
		// The decoded file's path, not the content Uri, is what gets stored.
		assertEquals(MediaRows.path, prefs.getString("img", null));
	}

	@Test
	public void clearEmptiesThePreview() throws Exception {
		prefs.edit().putString("img", writeImage(folder)).commit();
		final WeatherWidgetActivity activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		assertNotNull(((BitmapDrawable) preview(activity).getDrawable()).getBitmap());

		activity.findViewById(R.id.clear_img_btn).performClick();
		// After clearing, the preview keeps a BitmapDrawable with no bitmap, and "img" holds an
		// empty string rather than being removed.
		assertNull(((BitmapDrawable) preview(activity).getDrawable()).getBitmap());
		assertEquals("", prefs.getString("img", null));
	}

	@Test
	public void translucencyBarSetsThePreviewAlpha() {
		final WeatherWidgetActivity activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		((SeekBar) activity.findViewById(R.id.translucent_bar)).setProgress(40);
		// The bar's progress maps one to one onto the preview's alpha: 40 gives 40.
		assertEquals(40, preview(activity).getImageAlpha());
	}

	@Test
	public void cancelClosesWithoutResult() {
		final WeatherWidgetActivity activity = Robolectric.setupActivity(WeatherWidgetActivity.class);
		activity.findViewById(R.id.cancel_btn).performClick();
		assertTrue(activity.isFinishing());
		// A configuration screen that ends with RESULT_CANCELED tells the widget host not to keep
		// the widget.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	/**
	 * Runs a whole save: the paused executor holds the activity's AsyncTask so the progress dialog
	 * can be seen first, then runAll does the lookup on the test thread and idling the main looper
	 * delivers the result.
	 */
	private WeatherWidgetActivity save(String location) {
		final PausedExecutorService executor = new PausedExecutorService();
		// Installed before the click, so the lookup waits until runAll instead of running on a
		// real background thread.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The configure action with widget id 5 imitates the host opening this screen; the same id
		// must come back in the result intent.
		final Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		final WeatherWidgetActivity activity = Robolectric.buildActivity(WeatherWidgetActivity.class, configure)
				.setup().get();
		((EditText) activity.findViewById(R.id.location_edit)).setText(location);
		activity.findViewById(R.id.set_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		executor.runAll();
		// AsyncTask posts onPostExecute to the main looper, so the save completes and the activity
		// finishes only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void saveStoresTheSettingsAndTheFoundWoeid() {
		// The surrounding spaces are trimmed before storing, and the lower-case name still finds
		// Austin's woeid.
		final WeatherWidgetActivity activity = save(" austin ");

		assertEquals("austin", prefs.getString("loc", null));
		// The untouched spinner and bar save their defaults, 120 minutes and 85.
		assertEquals(120, prefs.getInt("interval", 0));
		assertEquals(85, prefs.getInt("translucent", 0));
		assertEquals("2357536", prefs.getString("woeid", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The update request is the last broadcast sent, and is limited to this app's package.
		assertEquals("com.example.weather.UPDATE_WEATHER", sent.get(sent.size() - 1).getAction());
		assertEquals(activity.getPackageName(), sent.get(sent.size() - 1).getPackage());
	}

	@Test
	public void saveOfAnUnknownOrEmptyPlaceCancels() {
		// A name with no match and an empty field both finish the activity with RESULT_CANCELED
		// and store no woeid.
		for (String location : new String[] {"Atlantis", ""}) {
			final WeatherWidgetActivity activity = save(location);
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
			assertFalse(prefs.contains("woeid"));
		}
	}
}
