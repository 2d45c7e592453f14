/*
 * Binds the settings screens to the shared preference file and reacts to two keys. Picking a
 * preset shows a confirmation dialog: confirming overwrites a fixed set of keys with that preset's
 * values and closes the screen, while cancelling removes the preset key. Picking background
 * pattern "6" opens an image picker with crop extras sized to the wallpaper canvas, writing the
 * result to a file on external storage. onActivityResult decodes that file into the static
 * customBackgroundImage and changes a colour preference so a change is committed. The change
 * listener is registered in onCreate and unregistered in onDestroy.
 */
package chris.cooper.snowflakes.full;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * The LiveWallpaperSettings activity shows the settings screen that the user
 * sees when they initially apply the Live Wallpaper
 * 
 */ 
public class LiveWallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// Below object represents the custom background image
	public static Bitmap customBackgroundImage = null;
	/**
	 * Both prefs and the preference manager use Snowflakes.PREFERENCES, so they refer to the same
	 * file; the single editor is shared by the dialog callbacks, onActivityResult and applyPreset.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	// This AlertDialog object is triggered upon loading of a particular preset
	private AlertDialog alert;
	String previousSetting;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Attach the settings (preferences) to the activity
		this.getPreferenceManager().setSharedPreferencesName(
				Snowflakes.PREFERENCES);
		// The file name must be set before the XML is loaded, so the preference screens read and
		// write the named file rather than the default one.
		addPreferencesFromResource(R.xml.preferences);
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		prefs = getSharedPreferences(Snowflakes.PREFERENCES,
				Context.MODE_PRIVATE);
		editor = prefs.edit();

		// The new AlertDialog object to be shown when various Preset radio
		// buttons are pressed
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because it is not cancelable, the dialog can only be left through one of its two
		// buttons.
		builder.setMessage(R.string.erase).setCancelable(false)
				.setPositiveButton(R.string.erase_ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {

								// applyPreset reads the preset value that was already stored by
								// the change that opened this dialog.
								applyPreset();

								dialog.dismiss();
								// After the preset is committed, the settings screen is closed
								// rather than left showing the old values.
								LiveWallpaperSettings.this.finish();

							}
						})
				.setNegativeButton(R.string.erase_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								// Removing the key leaves no preset selected after the user
								// declines.
								editor.remove("presetPref");
								editor.commit();

							}
						});
		alert = builder.create();
	}

	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	/**
	 * Called when one of the preferences is changed
	 */
	public void onSharedPreferenceChanged(SharedPreferences _prefs, String _key) {

		if (_key.equals("presetPref")) {

			// Any change to presetPref, whatever its new value, opens the confirmation dialog.
			alert.show();

		}

		// When the key is absent, its value is taken as "1", so only an explicit "6" starts the
		// picker.
		if (_key.equals("backgroundPatternTypePref")
				&& (_prefs.getString("backgroundPatternTypePref", "1")
						.equals("6"))) {
			// in this case, a new Intent must be started to get image from
			// gallery
			// after user chooses image then LiveWallpaperSettings needs to catch it

			Log.d("pic", "(LSW) Background Pref changed so launching Gallery Picker...");
			// The picker is only started when external storage is mounted, because the cropped
			// image is written to a file there.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("crop", "true");
				// The aspect and output extras come from the wallpaper canvas size, so the crop
				// matches the screen; for example, a 480x800 canvas asks for a 480x800 crop.
				intent.putExtra("aspectX", Snowflakes.globalCanvasSize.x);
				intent.putExtra("aspectY", Snowflakes.globalCanvasSize.y);
				intent.putExtra("outputX", Snowflakes.globalCanvasSize.x);
				intent.putExtra("outputY", Snowflakes.globalCanvasSize.y);
				// The crop activity writes its result to this file, and onActivityResult reads the
				// same path back through getTempFile.
				intent.putExtra("output", Uri.fromFile(getTempFile()));

				// Request code 1 is the only code that onActivityResult handles.
				startActivityForResult(intent, 1); // 1 just identifies the
													// Intent request!
			} else {
				Toast.makeText(this, R.string.bg_custom_no_storage,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns the path Snowflakes/CustomBG.jpg under the external storage root and creates the
	 * folder if needed. Every call gives the same path, which is how the writer and the reader
	 * agree. It returns null and shows a toast when storage is not mounted.
	 */
	private File getTempFile() {

		File result = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // Make sure the SD Card is
												// present and available
			File d = new File(Environment.getExternalStorageDirectory()
					+ "/Snowflakes");
			d.mkdirs();
			Log.d("pic", d.getPath());
			result = new File(d, "CustomBG.jpg");
			Log.d("pic", "(LSW) tmp file created");
		} else {
			Toast.makeText(this, R.string.bg_custom_no_storage,
					Toast.LENGTH_LONG).show();
		}

		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Take the data brought back

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { // data brought back is determined here
			case 1: { // get image from Gallery
				if (resultCode == RESULT_OK) {
					// something has been brought back
					// User has chosen an image to crop
					if (data != null) {
						Bundle extras = data.getExtras();
							if (extras != null) {
								// The cropped image is read back from the temp file
								File f = getTempFile();
								if (data.getAction() != null) {
									Log.d("pic", "(LWS) Static 'customBackgroundImage' changed to equal 'tmp.jpg' file");
									// decodeFile returns null when the file is missing or cannot
									// be decoded; in that case there is no toast and no commit,
									// and the screen stays open.
									customBackgroundImage = BitmapFactory.decodeFile(f.getPath());
									if (customBackgroundImage != null) {
										Toast.makeText(this, R.string.bg_custom_success, Toast.LENGTH_SHORT).show();
										Log.d("pic", "(LWS) HACK - triggering change of colour to regenerate graphics in SF");
										// Switching between two colour values means the stored
										// string always changes, so the commit records a change to
										// backgroundColourPref3 even though the user picked no
										// colour. For example, "-198657" becomes "-198658", and
										// any other value becomes "-198657".
										if (prefs.getString("backgroundColourPref3",
												"0").equals("-198657")) {
											editor.putString("backgroundColourPref3",
													"-198658");
										} else {
											editor.putString("backgroundColourPref3",
													"-198657");
										}
										editor.commit();
										finish(); // Close the settings screen
									}								
								}
							}  
						} 
					}	
					// A cancelled pick is only logged; the stored preferences and the background
					// image stay as they were.
					if (resultCode == RESULT_CANCELED) {
						// handle cancel
						Log.d("pic", "(LWS) Gallery exited without anything picked");
					}// end cancel button pressed
				break;
			}
		}
	}

	/**
	 * Sets the preference fields as per the currently selected preset
	 */
	protected void applyPreset() {

		// 1 - Classic Snow
		if (prefs.getString("presetPref", "1").equals("1")) {
			// Each block writes only when the stored preset matches it. An absent key counts as
			// "1", Classic Snow. A value outside 1 to 5 writes nothing, but the commit still runs.
			// Colours are stored as strings of signed decimal integers.
			editor.putString("presetPref", "1");
			editor.putString("snowflakesTypePref", "1");
			editor.putInt("amountOfFlakesPref", 88);
			editor.putInt("sizeOfFlakesPref", 75);
			editor.putInt("speedOfFlakesPref", 100);
			editor.putString("flakesColourPref3", "-198657");
			editor.putInt("flakesAlphaPref", 76);
			editor.putBoolean("flakesFadingEnabledPref", true);
			editor.putInt("flakesFadingSpeedPref", 45);
			editor.putString("backgroundPatternTypePref", "4");
			editor.putString("backgroundColourPref3", "-11992877");
			editor.putBoolean("otherScrollSpeedPref2", true);
			editor.putBoolean("otherInvertGravityEnabledPref", false);
			editor.putInt("otherRefreshRatePref", 61);
		}

		// 2 - Bubbles and Dust
		if (prefs.getString("presetPref", "1").equals("2")) {
			editor.putString("presetPref", "2");
			editor.putString("snowflakesTypePref", "5");
			editor.putInt("amountOfFlakesPref", 174);
			editor.putInt("sizeOfFlakesPref", 25);
			editor.putInt("speedOfFlakesPref", 140);
			editor.putString("flakesColourPref3", "-4227657");
			editor.putInt("flakesAlphaPref", 45);
			editor.putBoolean("flakesFadingEnabledPref", true);
			editor.putInt("flakesFadingSpeedPref", 85);
			editor.putString("backgroundPatternTypePref", "2");
			editor.putString("backgroundColourPref3", "-11009960");
			editor.putBoolean("otherScrollSpeedPref2", true);
			editor.putBoolean("otherInvertGravityEnabledPref", true);
			editor.putInt("otherRefreshRatePref", 75);
		}

		// 3 - Christmas Icicles
		if (prefs.getString("presetPref", "1").equals("3")) {
			editor.putString("presetPref", "3");
			editor.putString("snowflakesTypePref", "3");
			editor.putInt("amountOfFlakesPref", 75);
			editor.putInt("sizeOfFlakesPref", 144);
			editor.putInt("speedOfFlakesPref", 45);
			editor.putString("flakesColourPref3", "-16773888");
			editor.putInt("flakesAlphaPref", 66);
			editor.putBoolean("flakesFadingEnabledPref", true);
			editor.putInt("flakesFadingSpeedPref", 25);
			editor.putString("backgroundPatternTypePref", "5");
			editor.putString("backgroundColourPref3", "-9895935");
			editor.putBoolean("otherScrollSpeedPref2", true);
			editor.putBoolean("otherInvertGravityEnabledPref", false);
			editor.putInt("otherRefreshRatePref", 50);
		}

		// 4 - Realistic+ Fog
		if (prefs.getString("presetPref", "1").equals("4")) {
			editor.putString("presetPref", "4");
			editor.putString("snowflakesTypePref", "2");
			editor.putInt("amountOfFlakesPref", 119);
			editor.putInt("sizeOfFlakesPref", 180);
			editor.putInt("speedOfFlakesPref", 15);
			editor.putString("flakesColourPref3", "-1484544");
			editor.putInt("flakesAlphaPref", 96);
			editor.putBoolean("flakesFadingEnabledPref", false);
			editor.putInt("flakesFadingSpeedPref", 0);
			editor.putString("backgroundPatternTypePref", "4");
			editor.putString("backgroundColourPref3", "-5766964");
			editor.putBoolean("otherScrollSpeedPref2", false);
			editor.putBoolean("otherInvertGravityEnabledPref", true);
			editor.putInt("otherRefreshRatePref", 40);
		}

		// 5 - Android Flakes
		if (prefs.getString("presetPref", "1").equals("5")) {
			editor.putString("presetPref", "5");
			editor.putString("snowflakesTypePref", "4");
			editor.putInt("amountOfFlakesPref", 122);
			editor.putInt("sizeOfFlakesPref", 70);
			editor.putInt("speedOfFlakesPref", 13);
			editor.putString("flakesColourPref3", "-14196976");
			editor.putInt("flakesAlphaPref", 51);
			editor.putBoolean("flakesFadingEnabledPref", false);
			editor.putInt("flakesFadingSpeedPref", 55);
			editor.putString("backgroundPatternTypePref", "3");
			editor.putString("backgroundColourPref3", "-16241920");
			editor.putBoolean("otherScrollSpeedPref2", false);
			editor.putBoolean("otherInvertGravityEnabledPref", false);
			editor.putInt("otherRefreshRatePref", 40);
		}
		// One commit stores all the values of the chosen preset together.
		editor.commit();
	}
	
}
