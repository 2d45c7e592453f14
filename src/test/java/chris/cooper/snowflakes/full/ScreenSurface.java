/*
 * lockCanvas creates the shared bitmap on first use and wraps it in a new Canvas on every call,
 * while unlockCanvasAndPost only counts frames. Tests read screen and framesPosted as static state
 * that lasts until they replace it.
 */
package chris.cooper.snowflakes.full;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's screen, which Robolectric does not have: every
 * Surface draws into one 480x800 bitmap, and each posted canvas counts as a
 * frame shown.
 */
@Implements(Surface.class)
public class ScreenSurface {

	static Bitmap screen;
	static int framesPosted;

	/**
	 * The background's colour around a point: the most common colour of the
	 * 40x40 block there, which the flakes drawn over it cannot outnumber.
	 */
	static int colourAt(int x, int y) {
		Map<Integer, Integer> counts = new HashMap<>();
		// The block runs from x-20 to x+19 and from y-20 to y+19, 1600 pixels in all, so a sampled
		// point must be at least 20 pixels from every edge.
		for (int i = x - 20; i < x + 20; i++) {
			for (int j = y - 20; j < y + 20; j++) {
				counts.merge(screen.getPixel(i, j), 1, Integer::sum);
			}
		}
		return Collections.max(counts.entrySet(), Map.Entry.comparingByValue())
				.getKey();
	}

	@Implementation
	protected Canvas lockCanvas(Rect inOutDirty) {
		// Once created, the bitmap is kept; a test may replace it with one of another size, as the
		// rotation test does.
		if (screen == null) {
			screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		}
		return new Canvas(screen);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		framesPosted++;
	}
}
