/*
 * Robolectric tests that build Flake objects directly on a 480x800 screen and read or set their
 * private fields through ReflectionHelpers. They check that each snow type takes an image of a
 * known width, that updateFlake wraps and respawns flakes at the edges in both gravity directions,
 * and that fading keeps the paint alpha between 25 and the opacity setting. The shared Random is
 * seeded with 7 so runs repeat. The Settings object is changed part way through tests, so the
 * order of steps within each test matters.
 */
package chris.cooper.snowflakes.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules of one flake's life on a 480x800 screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlakeTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	private final Point screen = new Point(480, 800);
	private final Random random = new Random(7);
	private final Settings settings = new Settings();

	private float get(Flake flake, String field) {
		// Fields may be int or float, so they are read as Number and widened to float.
		return ((Number) ReflectionHelpers.getField(flake, field)).floatValue();
	}

	@Test
	public void eachTypeDrawsFromItsOwnImages() {
		// With no random part the scale is minimum size x maximum size = 1
		Random noScatter = new Random() {
			@Override
			public float nextFloat() {
				return 0;
			}
		};
		settings.setMinSize(1);
		// classic, realistic, Christmas, Android, bubbles
		int[] widths = { 32, 48, 40, 36, 44 };
		for (int type = 1; type <= 5; type++) {
			settings.setSnowType(String.valueOf(type));
			Flake flake = new Flake(noScatter, res, screen, settings);
			Point size = ReflectionHelpers.getField(flake, "actualFlakeSize");
			assertEquals("type " + type, widths[type - 1], size.x);
		}
	}

	@Test
	public void flakesWrapSidewaysAndRespawnAtTheEdge() {
		Flake flake = new Flake(random, res, screen, settings);
		int width = ((Point) ReflectionHelpers.getField(flake, "actualFlakeSize")).x;
		int height = ((Point) ReflectionHelpers.getField(flake, "actualFlakeSize")).y;
		// y is placed mid-screen so that only the sideways rule applies.
		ReflectionHelpers.setField(flake, "flakeY", 400f);

		// x at 485 is past the right edge at 480, so the flake moves to -width, just off the left
		// edge; then x at -width-5 is fully off the left, so it moves to 480.
		ReflectionHelpers.setField(flake, "flakeX", 485f);
		flake.updateFlake(random, res, screen, settings);
		assertEquals(-width, get(flake, "flakeX"), 0);
		ReflectionHelpers.setField(flake, "flakeX", -width - 5f);
		flake.updateFlake(random, res, screen, settings);
		assertEquals(480, get(flake, "flakeX"), 0);

		// Below the bottom: a new flake just above the top
		ReflectionHelpers.setField(flake, "flakeY", 801f);
		// y at 801 is below the bottom at 800.
		flake.updateFlake(random, res, screen, settings);
		assertEquals(-height, get(flake, "flakeY"), 0);

		// Inverted gravity: flakes rise, and above the top start again at the bottom
		settings.setInvertGravity(true);
		ReflectionHelpers.setField(flake, "flakeY", 400f);
		flake.updateFlake(random, res, screen, settings);
		assertTrue(get(flake, "flakeY") < 400);
		// At -height-1 the flake is fully above the top, so with inverted gravity it restarts at
		// 800.
		ReflectionHelpers.setField(flake, "flakeY", -height - 1f);
		flake.updateFlake(random, res, screen, settings);
		assertEquals(800, get(flake, "flakeY"), 0);
	}

	private int drawnAlpha(Flake flake) {
		return ((Paint) ReflectionHelpers.getField(flake, "paint")).getAlpha();
	}

	@Test
	public void fadingKeepsAlphaBetween25AndTheOpacity() {
		Flake flake = new Flake(random, res, screen, settings);
		settings.setOpacity(100);
		settings.setDepthSpeed(3);
		// lowest starts at the maximum and highest at the minimum, so the first reading replaces
		// both.
		int lowest = 255, highest = 0;
		// 2000 updates at depth speed 3 are enough for the fade to reach both ends, with the
		// seeded Random making this repeatable.
		for (int i = 0; i < 2000; i++) {
			flake.updateFlake(random, res, screen, settings);
			lowest = Math.min(lowest, drawnAlpha(flake));
			highest = Math.max(highest, drawnAlpha(flake));
		}
		assertEquals(25, lowest);
		assertEquals(100, highest);

		// Without fading every flake has the opacity
		settings.setDepth(false);
		// One update is enough to reset alpha once fading is off.
		flake.updateFlake(random, res, screen, settings);
		assertEquals(100, drawnAlpha(flake));
	}
}
