package chris.cooper.snowflakes.full;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.Random;

/**
 * Flake represents each individual flake being drawn on the background. It's an
 * array of these objects that make up all the snowflakes that are drawn
 * 
 */
public class Flake {
	// Characteristics/Attributes of flake
	private float flakeX;
	private float flakeY;
	private float flakeSpeedX;
	private float flakeSpeedY;
	// // For use when the user controls the flakes by swipes
	private float flakeSpeedXScroll;

	private int alpha;
	private float alphaSpeed;
	private Bitmap flakeImage;
	private Bitmap flakeImageTemp;
	private float flakeScale;
	private Point actualFlakeSize;
	private Paint paint;

	// // Change in Y acceleration - used for flake gravity/acceleration effect
	float changeY;

	/**
	 * Helper constructor used to easily create a placeholder Flake
	 */
	Flake() {
		
	}

	/**
	 * Main constructor that instantiates a Flake
	 * 
	 * @param r
	 * @param res
	 * @param _canvasSize
	 */
	Flake(Random r, Resources res, Point _canvasSize, Settings currentSettings) {
		paint = new Paint();

		// Must run before initialiseNewFlake, because positions are derived from actualFlakeSize,
		// which is set here.
		generateFlakeGraphics(r, res, currentSettings);

		initialiseNewFlake(r, res, _canvasSize);

		// Scatter the flakes when the wallpaper starts up
		flakeY = r.nextInt(_canvasSize.y + (actualFlakeSize.y * 2))
				- actualFlakeSize.y;

		// Initial sideways drift is in [-1.5, 1.5).
		flakeSpeedX = (r.nextFloat() - 0.5f) * 3;
	}

	/**
	 * Initialises a flake upon creation, setting default values for co-ords and
	 * speed
	 * 
	 * @param r
	 * @param res
	 * @param _canvasSize
	 */
	private void initialiseNewFlake(Random r, Resources res, Point _canvasSize) {
		// x covers [-w, canvasX + w); e.g. canvas 480 and width 20 give nextInt(520) - 20, so -20
		// to 499. nextInt throws if the bound is not positive.
		flakeX = r.nextInt(_canvasSize.x + (actualFlakeSize.x * 2))
				- actualFlakeSize.x;
		// Starts just above the top edge, fully hidden.
		flakeY = -actualFlakeSize.y;

		// Fall speed starts in [2, 7).
		flakeSpeedY = 2f + (r.nextFloat() * 5f);

		alpha = r.nextInt(255);
		// Fade speed starts in [-0.5, 0.5); alpha starts in 0 to 254.
		alphaSpeed = r.nextFloat() - 0.5f;
	}

	/**
	 * @return Returns the alphaSpeed.
	 */
	public float getAlphaSpeed() {
		return alphaSpeed;
	}

	/**
	 * Called when a finger swipe is happening on screen; it sets the X speed
	 * of the flakes accordingly.
	 * 
	 * @param dx
	 */
	public void changeDirection(int dx, Settings currentSettings) {
		// Swipes are ignored while the wind speed setting is off.
		if (currentSettings.getWindSpeed()) {
			// Swipe speed accumulates across calls and decays in updateFlake; e.g. dx 56 at flake
			// speed 1.5 adds 2 + 7 = 9.
			flakeSpeedXScroll += dx / 28f;
			flakeSpeedXScroll += (dx / 8f)
					* (currentSettings.getFlakeSpeed() / 1.5f);
		}
	}

	public void setFlakeColor(int _color) {
		// updateFlake overwrites this colour from the settings every frame.
		paint.setColor(_color);
	}

	// The random numbers below are used to calculate the new position of the
	// falling flakes, as well as some intermediary calculations
	public void updateFlake(Random r, Resources res, Point _canvasSize,
			Settings currentSettings) {

		// The 0.45 in the next line changes the average acceleration change
		// (-ve) thus there being less acceleration of the flakes overall.
		changeY = (r.nextFloat() - 0.45f) * 0.2f;

		// Keep the vertical speed within bounds so random acceleration
		// changes of the same direction don't pile up.
		if ((flakeSpeedY > 7) && (changeY > 0)) {
			// changeY lies in [-0.09, 0.11). Only a push further past the bound is blocked, so
			// speed can overshoot 7 or undershoot 2 by one step.
			changeY = 0;
		}

		if ((flakeSpeedY < 2) && (changeY < 0)) {
			changeY = 0;
		}

		// Add accelerated change in speed
		flakeSpeedY += changeY;

		// Random drift of up to ±0.25 per frame; above 3 it is damped by 4% per frame rather than
		// clamped.
		flakeSpeedX += (r.nextFloat() - 0.5f) * 0.5f;
		if (Math.abs(flakeSpeedX) > 3) {
			flakeSpeedX *= 0.96f;
		}

		// All important basic operation to add new speed to Y co-ord
		if (!currentSettings.getInvertGravity()) {
			// nextFloat adds up to 1 unit of jitter before scaling by flake speed.
			flakeY += (flakeSpeedY + r.nextFloat())
					* currentSettings.getFlakeSpeed();
		} else {
			flakeY -= (flakeSpeedY + r.nextFloat())
					* currentSettings.getFlakeSpeed();
		}
		// Swipe speed decays 2% per frame and is no longer applied below 0.1, but the leftover is
		// kept and adds to the next swipe.
		if (Math.abs(flakeSpeedXScroll) > 0.1f) {
			flakeX += flakeSpeedXScroll;
			flakeSpeedXScroll *= 0.98f;
		}
		flakeX += flakeSpeedX * currentSettings.getFlakeSpeed();

		// Set the color of the flake image
		paint.setColor(Integer.parseInt(currentSettings.getFlakeColour()));

		// Alpha Effect for snowflakes; fading in/out
		if (currentSettings.getDepth()) {
			alphaSpeed += (r.nextFloat() * 2.5f - 1.25f)
					* currentSettings.getDepthSpeed();
			// The cast truncates toward zero, so a fade speed below 1 in size leaves alpha
			// unchanged.
			alpha += (int) alphaSpeed;

			// Fading slows near each end, then hard clamps keep alpha in [25, opacity]; if opacity
			// is below 25, the opacity clamp runs last and wins.
			if ((alpha < 55) && (alphaSpeed < 0)) {
				alphaSpeed *= 0.9f;
			}
			if (alpha < 25) {
				alpha = 25;
			}
			if ((alpha > (currentSettings.getOpacity() * 0.75))
					&& (alphaSpeed > 0)) {
				alphaSpeed *= 0.9f;
			}
			if (alpha > currentSettings.getOpacity()) {
				alpha = currentSettings.getOpacity();
			}
		} else {
			// With depth off, alpha is fixed at opacity and fade speed is left untouched.
			alpha = currentSettings.getOpacity();
		}

		paint.setAlpha(alpha);

		// Anti-Aliasing Effect for smoother images
		paint.setAntiAlias(true);

		// Check if the flake has gone too far off screen on the left or right
		if (flakeX > _canvasSize.x) {
			// Wraps sideways: leaving the right edge places the flake fully hidden past the left
			// edge, and the reverse.
			flakeX = -actualFlakeSize.x;
		}
		if (flakeX < -actualFlakeSize.x) {
			flakeX = _canvasSize.x;
		}

		// If the flake has gone off the bottom of the screen, generate a new,
		// random flake
		if (flakeY > _canvasSize.y) {
			initialiseNewFlake(r, res, _canvasSize);
		}
		// Used for when the user has the snowflakes flow in the opposite
		// direction
		if (flakeY < -actualFlakeSize.y) {
			// With inverted gravity, a flake above the top is respawned with a new x and speed,
			// then moved to the bottom edge.
			initialiseNewFlake(r, res, _canvasSize);
			flakeY = _canvasSize.y;
		}
	}

	public void drawFlake(Canvas c, Settings currentSettings) {
		// The paint's colour and alpha tint the alpha-only bitmap.
		c.drawBitmap(flakeImage, flakeX, flakeY, paint);
	}

	public void generateFlakeGraphics(Random r, Resources res,
			Settings currentSettings) {

		// Choose flake graphic depending upon snowType preference!!
		switch (r.nextInt(6)) {
		case 0:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake01);
			break;
		case 1:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake02);
			break;
		case 2:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake03);
			break;
		case 3:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake04);
			break;
		case 4:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake05);
			break;
		case 5:
			flakeImageTemp = BitmapFactory
					.decodeResource(res, R.drawable.flake06);
			break;
		}

		// User can also choose a completely different type of snowflake - real
		// ones!
		if (currentSettings.getSnowType().equals("2")) {
			switch (r.nextInt(7)) {
			case 0:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic01);
				break;
			case 1:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic02);
				break;
			case 2:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic03);
				break;
			case 3:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic04);
				break;
			case 4:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic05);
				break;
			case 5:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic06);
				break;
			case 6:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.realistic07);
				break;
			}
		}

		// Another snowtype - Christmas flakes!
		if (currentSettings.getSnowType().equals("3")) {
			switch (r.nextInt(9)) {
			case 0:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas01);
				break;
			case 1:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas02);
				break;
			case 2:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas03);
				break;
			case 3:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas04);
				break;
			case 4:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas05);
				break;
			case 5:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas06);
				break;
			case 6:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas07);
				break;
			case 7:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas08);
				break;
			case 8:
				flakeImageTemp = BitmapFactory
						.decodeResource(res, R.drawable.xmas09);
				break;
			}
		}

		// Another snowtype - Android flakes!
		if (currentSettings.getSnowType().equals("4")) {
			switch (r.nextInt(6)) {
			case 0:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android01);
				break;
			case 1:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android02);
				break;
			case 2:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android03);
				break;
			case 3:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android04);
				break;
			case 4:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android05);
				break;
			case 5:
				flakeImageTemp = BitmapFactory.decodeResource(res,
						R.drawable.android06);
				break;
			}
		}
		
		// Another snowtype - Bubbles
		if (currentSettings.getSnowType().equals("5")) {
			flakeImageTemp = BitmapFactory.decodeResource(res,
					R.drawable.bubble);
		}

		// Random scale of the individual snowflakes, based on the user chosen
		// minimum and maximum sizes
		flakeScale = (currentSettings.getMinSize()
				+ r.nextFloat() * 0.5f) * currentSettings.getMaxSize();

		// Scale is (min + up to 0.5) * max; e.g. min 0.5 and max 1 give 0.5 to 1.0. Sizes are
		// truncated to int, and createScaledBitmap throws if either comes out as 0.
		actualFlakeSize = new Point((int) (flakeImageTemp.getWidth() * flakeScale),
				(int) (flakeImageTemp.getHeight() * flakeScale));
		flakeImage = Bitmap.createScaledBitmap(flakeImageTemp,
				actualFlakeSize.x, actualFlakeSize.y, true);
		// Only the alpha channel is kept, so the colour drawn always comes from the paint.
		flakeImage = flakeImage.extractAlpha();
		// The unscaled source is recycled here and must not be used afterwards.
		flakeImageTemp.recycle();
	}
}
