/*
 * Robolectric tests of the two colour rows. They open the settings screen, drive the sliders in
 * the dialog and check what gets stored and drawn. The first test shows the wallpaper, picks pure
 * red for the background, checks the new swatch and the stored decimal string, then lets frames
 * run and samples the screen. The second seeds a stored colour and checks that the sliders start
 * from it and that Cancel leaves it untouched.
 */
package chris.cooper.snowflakes.full;

import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.open;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.press;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.tap;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.views;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour rows of the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerPreferenceTest {

	@Test
	public void thePickedColourIsStoredAndTheWallpaperDrawsIt() {
		// The wallpaper is shown first so that a running engine picks up the stored change and
		// draws it into ScreenSurface.
		WallpaperHost.show(Snowflakes.class);
		Dialog dialog = tap(open(), "backgroundColourPref3");
		List<SeekBar> sliders = views(dialog, SeekBar.class);
		sliders.get(0).setProgress(255);
		sliders.get(1).setProgress(0);
		sliders.get(2).setProgress(0);
		// The new colour shows beside the old one
		String label = dialog.getContext().getString(R.string.new_colour);
		// The new swatch has no id, so it is found by its label text.
		TextView swatch = views(dialog, TextView.class).stream()
				.filter(view -> view.getText().toString().equals(label)).findFirst().get();
		// showColour uses setBackgroundColor, so the background is a ColorDrawable whose colour
		// can be read directly.
		assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Integer.toString(Color.RED),
				SnowflakesTest.prefs().getString("backgroundColourPref3", null));

		SnowflakesTest.run(100);
		// The point (40,100) lies where the gradient shows the background colour itself.
		SnowflakesTest.assertColour(Color.RED, ScreenSurface.colourAt(40, 100));
	}

	@Test
	public void startsFromTheStoredColourAndCancelStoresNothing() {
		SnowflakesTest.prefs().edit().putString("flakesColourPref3", "-16773888").commit();
		Dialog dialog = tap(open(), "flakesColourPref3");
		ColorPickerPreferenceView picker = views(dialog, ColorPickerPreferenceView.class).get(0);
		// getColor reads the three sliders, so equality shows that the stored int seeded them and
		// survived the trip through them.
		assertEquals(-16773888, picker.getColor());
		// A slider is moved so that a Cancel which stored the sliders' colour would show as a
		// changed value.
		views(dialog, SeekBar.class).get(0).setProgress(255);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("-16773888", SnowflakesTest.prefs().getString("flakesColourPref3", null));
	}
}
