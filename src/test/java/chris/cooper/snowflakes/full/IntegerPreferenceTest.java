/*
 * Robolectric tests of the numeric rows. They open a row's dialog through the shared helpers,
 * check the label (position plus offset), move the slider and check the stored int. The first test
 * also confirms that a running engine acts on the new flake count by watching which flakes move.
 * The second confirms that Cancel keeps the stored value.
 */
package chris.cooper.snowflakes.full;

import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.open;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.press;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.tap;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.texts;
import static chris.cooper.snowflakes.full.LiveWallpaperSettingsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The numeric rows of the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntegerPreferenceTest {

	private static SeekBar slider(Dialog dialog) {
		// Each numeric dialog holds one SeekBar, so the first one found is the row's slider.
		return views(dialog, SeekBar.class).get(0);
	}

	private static float y(Flake flake) {
		// The reflected field is unboxed to float here, matching the flakeY type.
		return ReflectionHelpers.getField(flake, "flakeY");
	}

	@Test
	public void theSliderStoresAnIntThatTheRunningEngineUses() {
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Snowflakes.class);
		Dialog dialog = tap(open(), "amountOfFlakesPref");
		// The stored 88 plus the offset 1: the 89 flakes drawn
		assertTrue(texts(dialog).contains("89"));
		// Position 9 with offset 1 shows as 10.
		slider(dialog).setProgress(9);
		assertTrue(texts(dialog).contains("10"));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, SnowflakesTest.prefs().getInt("amountOfFlakesPref", 0));

		// Ten flakes move now; the eleventh stays where it was
		float tenth = y(engine.flakeArray[9]), eleventh = y(engine.flakeArray[10]);
		SnowflakesTest.run(100);
		assertNotEquals(tenth, y(engine.flakeArray[9]), 0);
		assertEquals(eleventh, y(engine.flakeArray[10]), 0);
	}

	@Test
	public void cancelStoresNothing() {
		SnowflakesTest.prefs().edit().putInt("sizeOfFlakesPref", 144).commit();
		Dialog dialog = tap(open(), "sizeOfFlakesPref");
		// The stored 144 becomes the slider position; the label shows 164, an offset of 20 on this
		// row.
		assertEquals(144, slider(dialog).getProgress());
		assertTrue(texts(dialog).contains("164"));
		slider(dialog).setProgress(0);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(144, SnowflakesTest.prefs().getInt("sizeOfFlakesPref", 0));
	}
}
