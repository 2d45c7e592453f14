/*
 * Robolectric tests that show the real wallpaper through WallpaperHost, advance the main looper so
 * it draws into ScreenSurface's bitmap, and check stored preferences, frame counts and colours
 * sampled from the screen. prefs, run and assertColour are shared helpers that the other test
 * classes also use. Colours are sampled with ScreenSurface.colourAt so that flakes drawn over the
 * background do not change the result.
 */
package chris.cooper.snowflakes.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper as the system runs it: the engine made by onCreateEngine,
 * shown on ScreenSurface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnowflakesTest {

	static final int TINT = -11992877; // preset 1's background colour

	static SharedPreferences prefs() {
		// The file name comes from Snowflakes.PREFERENCES, so the tests read and write the same
		// store the engine uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				Snowflakes.PREFERENCES, Context.MODE_PRIVATE);
	}

	static void run(int millis) {
		// Runs every main-looper task that falls due within the given time, advancing the clock by
		// that amount.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Colours equal but for the RGB_565 rounding of the tinted background. */
	static void assertColour(int expected, int actual) {
		// The per-channel differences are summed and may total at most 16.
		int off = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual),
				off <= 16);
	}

	@Test
	public void drawsFramesAtTheRefreshRateWhileVisible() {
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Snowflakes.class);
		int frames = ScreenSurface.framesPosted;
		run(1000);
		// 61 frames a second: one every 1000 / 61 = 16 ms
		assertEquals(62, ScreenSurface.framesPosted - frames, 1);
		// Hiding stops the frames, showing again restarts them, and destroying the surface stops
		// them once more.
		engine.onVisibilityChanged(false);
		frames = ScreenSurface.framesPosted;
		run(1000);
		assertEquals(frames, ScreenSurface.framesPosted);
		engine.onVisibilityChanged(true);
		run(100);
		assertTrue(ScreenSurface.framesPosted > frames + 5);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames = ScreenSurface.framesPosted;
		run(1000);
		assertEquals(frames, ScreenSurface.framesPosted);
	}

	@Test
	public void firstRunStoresPresetOneAndDrawsWithIt() {
		WallpaperHost.show(Snowflakes.class);
		run(500);
		SharedPreferences prefs = prefs();
		// A first run stores all 14 keys of preset 1, not only the ones checked below.
		assertEquals(14, prefs.getAll().size());
		assertEquals("1", prefs.getString("presetPref", null));
		assertEquals(88, prefs.getInt("amountOfFlakesPref", 0));
		assertEquals("4", prefs.getString("backgroundPatternTypePref", null));
		assertEquals(61, prefs.getInt("otherRefreshRatePref", 0));
		// The gradient's white corner shows the tint itself, its grey part a darker one
		assertColour(TINT, ScreenSurface.colourAt(40, 100));
		// The grey part is the tint with each channel scaled by 96/255.
		assertColour(Color.rgb(Color.red(TINT) * 96 / 255, Color.green(TINT) * 96 / 255,
				Color.blue(TINT) * 96 / 255), ScreenSurface.colourAt(440, 700));
		// and flakes fall on it
		int flakePixels = 0;
		for (int x = 0; x < 480; x++) {
			for (int y = 0; y < 800; y++) {
				int p = ScreenSurface.screen.getPixel(x, y);
				// A pixel counts as part of a flake when its red exceeds the tint's red by more
				// than 20.
				flakePixels += Color.red(p) > Color.red(TINT) + 20 ? 1 : 0;
			}
		}
		assertTrue(flakePixels > 500);
	}

	@Test
	public void patternZeroFromTheStartIsAPlainFill() {
		prefs().edit().putString("snowflakesTypePref", "1")
				.putString("backgroundPatternTypePref", "0").commit();
		WallpaperHost.show(Snowflakes.class);
		run(100);
		assertColour(-12965717, ScreenSurface.colourAt(40, 100));
	}

	@Test
	public void aRotatedScreenGetsTheBackgroundAtItsNewSize() {
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Snowflakes.class);
		// The bitmap is swapped for a landscape one before the engine hears of the change, so the
		// next frames draw at 800x480.
		ScreenSurface.screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 800, 480);
		run(100);
		// The gradient's grey part reaches the new bottom right corner
		assertColour(Color.rgb(Color.red(TINT) * 96 / 255, Color.green(TINT) * 96 / 255,
				Color.blue(TINT) * 96 / 255), ScreenSurface.colourAt(760, 440));
	}

	@Test
	public void preferenceChangesReachTheRunningEngine() {
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Snowflakes.class);
		Object image = ReflectionHelpers.getField(engine.flakeArray[0], "flakeImage");
		prefs().edit().putInt("speedOfFlakesPref", 50).commit();
		// A speed change keeps the flake image, while a type change or a size change loads a new
		// one.
		assertSame(image, ReflectionHelpers.getField(engine.flakeArray[0], "flakeImage"));
		prefs().edit().putString("snowflakesTypePref", "5").commit();
		assertNotSame(image, ReflectionHelpers.getField(engine.flakeArray[0], "flakeImage"));
		image = ReflectionHelpers.getField(engine.flakeArray[0], "flakeImage");
		prefs().edit().putInt("sizeOfFlakesPref", 10).commit();
		assertNotSame(image, ReflectionHelpers.getField(engine.flakeArray[0], "flakeImage"));

		// Setting a new background colour makes the next frames draw with it.
		prefs().edit().putString("backgroundColourPref3", "-16711936").commit();
		run(100);
		assertColour(Color.GREEN, ScreenSurface.colourAt(40, 100));

		// Refresh rate 0 stops the frames after the next one
		prefs().edit().putInt("otherRefreshRatePref", 0).commit();
		run(100);
		// Frames are counted after the last frame has been drawn, so the following second must add
		// none.
		int frames = ScreenSurface.framesPosted;
		run(1000);
		assertEquals(frames, ScreenSurface.framesPosted);
	}

	@Test
	public void swipesPushTheFlakesOnlyWhenScrollingIsOn() {
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Snowflakes.class);
		// The arguments give an x offset of 0.5, a step of 0.25 and xPixels of -120, so the swipe
		// moves -120 pixels.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
		float push = ReflectionHelpers.getField(engine.flakeArray[0], "flakeSpeedXScroll");
		// dx -120 at speed 1: -120 / 28 - 120 / 8 / 1.5
		assertEquals(-120f / 28 - 10f, push, 0.01f);

		// Off: the swipe back adds nothing; the frame it draws only lets the push decay
		prefs().edit().putBoolean("otherScrollSpeedPref2", false).commit();
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		// With scrolling off, the only change is the push decaying by a factor of 0.98.
		assertEquals(push * 0.98f, (float) ReflectionHelpers.getField(engine.flakeArray[0],
				"flakeSpeedXScroll"), 0);
	}

	@Test
	public void customBackgroundIsTheImageOnStorageElseTheGradient() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WallpaperHost.show(Snowflakes.class);
		prefs().edit().putString("backgroundPatternTypePref", "6").commit();
		run(100);
		// No file yet: the gradient, whose white corner reaches the bottom left
		assertColour(TINT, ScreenSurface.colourAt(40, 700));

		// A small image, white above and black below, scaled to the screen
		Bitmap image = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(image);
		canvas.clipRect(0, 40, 48, 80);
		canvas.drawColor(Color.BLACK);
		File file = new File(Environment.getExternalStorageDirectory(), "Snowflakes/CustomBG.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Changing the colour makes the background reload; the white half is tinted to the colour
		// itself, while the black half stays black.
		prefs().edit().putString("backgroundColourPref3", "-198657").commit();
		run(100);
		assertColour(-198657, ScreenSurface.colourAt(40, 100));
		assertColour(Color.BLACK, ScreenSurface.colourAt(40, 700));
	}

	@Test
	public void eachPatternDrawsItsOwnShape() {
		WallpaperHost.show(Snowflakes.class);
		// The string "-1" is white, so each pattern's shades show as either white or grey.
		prefs().edit().putString("backgroundColourPref3", "-1").commit();
		// White or grey at (40,100), (240,700), (240,240) and (440,700)
		String[][] patterns = { { "1", "wwww" }, { "2", "gwgw" }, { "3", "gwwg" },
				{ "4", "wgwg" }, { "5", "ggwg" } };
		int[][] points = { { 40, 100 }, { 240, 700 }, { 240, 240 }, { 440, 700 } };
		for (String[] pattern : patterns) {
			prefs().edit().putString("backgroundPatternTypePref", pattern[0]).commit();
			// 50 ms is enough for a frame with the new pattern to be drawn.
			run(50);
			StringBuilder seen = new StringBuilder();
			for (int[] p : points) {
				// A red channel above 200 counts as white; anything else counts as grey.
				seen.append(Color.red(ScreenSurface.colourAt(p[0], p[1])) > 200 ? 'w' : 'g');
			}
			assertEquals("pattern " + pattern[0], pattern[1], seen.toString());
		}
	}
}
