/*
 * Robolectric tests of the settings activity, together with shared helpers that other test classes
 * import statically. open builds LiveWallpaperSettings to a running state, tap opens a
 * DialogPreference row's dialog, press clicks a dialog button and drains the main looper, and
 * views and texts walk a dialog's view tree. The tests check that the wallpaper's metadata names
 * this activity and that every row stores its default with the type the engine reads. They also
 * check that a preset asks before overwriting values, that pattern six requests a cropped image
 * only when storage is mounted, and that the about row shows its text.
 */
package chris.cooper.snowflakes.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the wallpaper picker opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperSettingsTest {

	static LiveWallpaperSettings open() {
		// setup takes the activity through creation to resume, so the preference rows exist and
		// can be found and clicked.
		return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
	}

	/** The user taps a row whose dialog opens. */
	static Dialog tap(PreferenceActivity settings, String key) {
		DialogPreference row = (DialogPreference) settings.findPreference(key);
		// Clicking the row through the preference screen shows its dialog, which getDialog then
		// returns.
		row.performClick(settings.getPreferenceScreen());
		return row.getDialog();
	}

	/** The user presses a button of a dialog, which then closes. */
	static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Idling the looper lets the work queued by the click, such as dismissal and listener
		// calls, finish before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** The views of a type in a dialog, in order. */
	static <T> List<T> views(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The search starts at the decor view, so the title and buttons are searched as well as
		// the content.
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T> void collect(View view, Class<T> type, List<T> found) {
		// The walk is depth-first and adds a parent before its children, so the list follows the
		// layout order.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(dialog, TextView.class)) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	@Test
	public void pickerOpensOneScreenWithARowOfTheRightTypeForEachKey() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The first service answering the wallpaper intent is taken; its metadata names the
		// settings activity.
		ResolveInfo found = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
				.get(0);
		String activity = new WallpaperInfo(context, found).getSettingsActivity();
		assertEquals(LiveWallpaperSettings.class.getName(), activity);
		// The activity is built from the class name read out of the metadata, so the metadata path
		// is what gets exercised.
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(
				Class.forName(activity).asSubclass(Activity.class)).setup().get();

		// Each row stores its default with the type the engine reads
		Object[][] rows = { { "snowflakesTypePref", "1" }, { "amountOfFlakesPref", 88 },
				{ "sizeOfFlakesPref", 75 }, { "speedOfFlakesPref", 100 },
				{ "flakesColourPref3", "-198657" }, { "flakesAlphaPref", 76 },
				{ "flakesFadingEnabledPref", true }, { "flakesFadingSpeedPref", 45 },
				{ "backgroundPatternTypePref", "4" }, { "backgroundColourPref3", "-11992877" },
				{ "otherScrollSpeedPref2", true }, { "otherInvertGravityEnabledPref", false },
				{ "otherRefreshRatePref", 61 } };
		SharedPreferences prefs = SnowflakesTest.prefs();
		for (Object[] row : rows) {
			// assertEquals on objects also compares types, so an Integer 88 stored as the String
			// "88" would fail.
			assertEquals(row[0].toString(), row[1], prefs.getAll().get(row[0]));
		}
		assertTrue(settings.findPreference("presetPref") instanceof ListPreference);
		assertTrue(settings.findPreference("about") instanceof AboutDialog);
	}

	@Test
	public void aPresetAsksFirstThenWritesItsValuesOrIsRemoved() {
		LiveWallpaperSettings settings = open();
		ListPreference presets = (ListPreference) settings.findPreference("presetPref");
		// Setting the value makes the settings screen show the confirmation alert.
		presets.setValue("2");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(settings.getString(R.string.erase), shadowOf(alert).getMessage());
		press(alert, DialogInterface.BUTTON_NEGATIVE);
		SharedPreferences prefs = SnowflakesTest.prefs();
		// Cancel removes the preset key and leaves the other values, so amountOfFlakesPref keeps
		// its default of 88.
		assertFalse(prefs.contains("presetPref"));
		assertFalse(alert.isShowing());
		assertEquals(88, prefs.getInt("amountOfFlakesPref", 0));

		presets.setValue("3");
		// The same alert object is shown again for the second choice.
		assertTrue(alert.isShowing());
		press(alert, DialogInterface.BUTTON_POSITIVE);
		assertEquals("3", prefs.getString("presetPref", null));
		assertEquals("3", prefs.getString("snowflakesTypePref", null));
		assertEquals(75, prefs.getInt("amountOfFlakesPref", 0));
		assertEquals(144, prefs.getInt("sizeOfFlakesPref", 0));
		assertEquals("-16773888", prefs.getString("flakesColourPref3", null));
		assertEquals("5", prefs.getString("backgroundPatternTypePref", null));
		assertEquals(50, prefs.getInt("otherRefreshRatePref", 0));
		// Applying a preset also finishes the settings screen.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void patternSixPicksACroppedImageThatTheWallpaperThenShows() throws Exception {
		WallpaperHost.show(Snowflakes.class);
		LiveWallpaperSettings settings = open();
		ListPreference pattern = (ListPreference) settings.findPreference(
				"backgroundPatternTypePref");
		// With external storage not marked mounted, choosing pattern 6 gives a toast and starts no
		// activity.
		pattern.setValue("6");
		assertEquals(settings.getString(R.string.bg_custom_no_storage),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Switching to 1 first makes the next 6 a new value again.
		pattern.setValue("1");
		pattern.setValue("6");
		ShadowActivity.IntentForResult picker = shadowOf(settings)
				.getNextStartedActivityForResult();
		Intent intent = picker.intent;
		assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
		assertEquals("image/*", intent.getType());
		// The requested aspect and output size match the 480x800 screen.
		assertEquals(480, intent.getIntExtra("aspectX", 0));
		assertEquals(800, intent.getIntExtra("outputY", 0));

		// The picker writes the cropped image where it was asked to
		Uri output = intent.getParcelableExtra("output");
		Bitmap image = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The JPEG is written to the path the request named, as a picker would.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is delivered back to the activity as if the picker had returned.
		shadowOf(settings).receiveResult(intent, Activity.RESULT_OK,
				new Intent("inline-data").putExtra("data", output));
		assertEquals(settings.getString(R.string.bg_custom_success),
				ShadowToast.getTextOfLatestToast());
		// After a successful pick, the stored background colour is checked against this value.
		assertEquals("-198657", SnowflakesTest.prefs().getString("backgroundColourPref3", null));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutRowShowsTheAboutText() {
		LiveWallpaperSettings settings = open();
		Dialog dialog = tap(settings, "about");
		assertTrue(dialog.isShowing());
		// The dialog's text views include the about string, which shows the text was put on
		// screen.
		assertTrue(texts(dialog).contains(settings.getString(R.string.about_dialog)));
	}
}
