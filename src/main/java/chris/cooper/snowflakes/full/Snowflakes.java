/*
 * Runs an animated live wallpaper. Each engine copies its options from shared preferences into a
 * Settings object, keeps a pool of 200 Flake objects and redraws on a Handler loop. Preference
 * changes rebuild flake or background bitmaps only when the relevant value changed and a surface
 * size is known. onSurfaceCreated records the size and creates the flakes, onSurfaceChanged
 * rebuilds the background, and drawFrame paints the background and then each active flake,
 * rescheduling itself while visible. Home-screen scrolling passes the pixel offset change to every
 * active flake.
 */
package chris.cooper.snowflakes.full;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Random;

public class Snowflakes extends WallpaperService {

	/**
	 * Created with no Looper argument, so mDrawFrame runs on the looper of the thread that
	 * constructed the service.
	 */
	private final Handler mHandler = new Handler();
	public static final String PREFERENCES = "chris.cooper.snowflakes.full";
	
	/**
	 * Refers to the same Point object as the engine's canvasSize, so later size changes made with
	 * set are visible through it as well.
	 */
	public static Point globalCanvasSize;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new SnowflakesEngine();
	}

	class SnowflakesEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener
	{
		
		/*
		 *  • when applying/customising a new skin: generateBackgroundGraphic() and generateFlakeGraphics();
		 */
		
		private static final boolean DEBUG = false;
		
		
		
		private SharedPreferences.Editor editor;
		
		private boolean mVisible;
		
		/**
		 * background holds the final screen-sized bitmap for patterns other than "0" and "1";
		 * tempB and tempC are the scratch bitmap and canvas used while tinting it.
		 */
		Bitmap background;
		Canvas tempC;
		Bitmap tempB;
		private final Paint backgroundPaint = new Paint();
		private Paint actualBackgroundPaint = new Paint();
		
		final SurfaceHolder holder = getSurfaceHolder();
		Resources res = getResources();
		Random random = new Random();
		/**
		 * Sized to 200 in the constructor but filled only in onSurfaceCreated, so entries are null
		 * until a surface exists; only the first getAmountOfFlakes() entries are updated and
		 * drawn.
		 */
		public Flake[] flakeArray;
		private Point canvasSize;
		private int oldScreen;
		

		private final Runnable mDrawFrame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private Settings currentSettings = new Settings();
		private SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		
		SnowflakesEngine() {
			super();
			
			// First run: store the default preset
			if(prefs.getString("snowflakesTypePref", "-1").equals("-1"))
			{
				editor = prefs.edit();
				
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
editor.commit();}
			
			// Empty strings never match a stored value, so the first onSharedPreferenceChanged
			// call below treats flake type, pattern and colour as changed; canvasSize is still
			// null then, so no bitmaps are built yet.
			oldBackground = "";
			oldBackgroundColor = "";
			oldFlake = "";
			
			backgroundPaint.setTextSize(25);
			
			actualBackgroundPaint.setColor(Color.WHITE);
			
			onSharedPreferenceChanged(prefs, null);
			flakeArray = new Flake[200];
			prefs.registerOnSharedPreferenceChangeListener(this);
		}

		private String oldBackground;
		private String oldBackgroundColor;
		private String oldFlake;
		int depthSpeedDEBUG;
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			
			
			// Each branch compares against the last applied value so unrelated preference changes
			// do not rebuild bitmaps, and rebuilding waits until canvasSize exists, which is also
			// when the flakes exist.
			if(!oldFlake.equals(prefs.getString("snowflakesTypePref", "1")))
			{	
				currentSettings.setSnowType(prefs.getString("snowflakesTypePref", "1"));
				oldFlake = currentSettings.getSnowType();
				
				if (canvasSize != null)
					generateFlakeGraphics();
			}
			// Stored values are shifted by one, so the preset's 88 gives 89 flakes; the stored
			// value must stay below 200 for the draw and offset loops to stay inside flakeArray.
			currentSettings.setAmountOfFlakes(prefs.getInt(
					"amountOfFlakesPref", 1) + 1);
			// Maximum size is (stored + 20) / 100, so 75 gives 0.95; flake bitmaps are regenerated
			// only when this result differs from the current one.
			if(currentSettings.getMaxSize() != (float) (prefs.getInt(
					"sizeOfFlakesPref", 1) + 20) / 100) {
				currentSettings.setMaxSize((float) (prefs.getInt("sizeOfFlakesPref", 1) + 20) / 100);
				if (canvasSize != null) generateFlakeGraphics();
			}
			currentSettings.setMinSize(0.25f);
			currentSettings.setFlakeSpeed((float) prefs.getInt(
					"speedOfFlakesPref", 1) / 100);
			currentSettings.setFlakeColour(prefs.getString(
					"flakesColourPref3", "-198657"));
			
			// Maps the stored value plus one onto the 0 to 255 alpha range; 76 gives (int)(77 *
			// 2.55) = 196.
			currentSettings.setOpacity((int) ((prefs.getInt(
					"flakesAlphaPref", 1) + 1) * 2.55f));
			currentSettings.setDepth(prefs.getBoolean(
					"flakesFadingEnabledPref", false));
			// Fading speed is the fifth power of (stored + 50) / 100: 50 gives 1.0 and the
			// preset's 45 gives 0.95^5, about 0.774.
			currentSettings.setDepthSpeed((float) Math.pow((prefs.getInt(
							"flakesFadingSpeedPref", 1) + 50) / 100.0, 5));
			
			depthSpeedDEBUG = prefs.getInt("flakesFadingSpeedPref", 1);
			
			if(!oldBackground.equals(prefs.getString(
					"backgroundPatternTypePref", "1")))
			{
				currentSettings.setBackgroundPattern(prefs
						.getString("backgroundPatternTypePref", "1"));
				oldBackground = currentSettings.getBackgroundPattern();
				Log.d("pic","(SF) Background Pref changed");
				if (canvasSize != null)
					generateBackgroundGraphic();
			}
			
			
			if(!oldBackgroundColor.equals(prefs.getString("backgroundColourPref3",
					"-12965717"))) 
			{
				currentSettings.setBackgroundColour(prefs.getString("backgroundColourPref3",
						"-12965717"));
				oldBackgroundColor = currentSettings.getBackgroundColour();
				Log.d("pic","(SF) Color Pref changed so triggering 'GenerateBG()'");
				if (canvasSize != null)
					generateBackgroundGraphic();
			}
			
			currentSettings.setWindSpeed(prefs.getBoolean("otherScrollSpeedPref2",
					false));
			currentSettings
					.setInvertGravity(prefs.getBoolean(
							"otherInvertGravityEnabledPref",
							false));
			currentSettings.setUpdateSpeed(prefs.getInt(
					"otherRefreshRatePref", 30));

		}

		/**
		 * Rebuilds every flake in the pool, not only the active ones, so a later rise in flake
		 * count needs no rebuild; all 200 entries must already exist.
		 */
		private void generateFlakeGraphics() {
			for (int i = 0; i < 200; i++) {
				flakeArray[i].generateFlakeGraphics(random, res,
						currentSettings);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawFrame);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Becoming visible draws at once and restarts the frame loop; hiding removes the
			// pending frame, and drawFrame will not repost while mVisible is false.
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawFrame);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// canvasSize is changed in place, so globalCanvasSize and any object holding this
			// Point see the new size before the background is rebuilt at it.
			canvasSize.set(width, height);
			generateBackgroundGraphic();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The canvas is locked only to read the surface size and is posted back straight away.
			canvas = holder.lockCanvas();
			canvasSize = new Point(canvas.getWidth(), canvas.getHeight());
			
			globalCanvasSize = canvasSize;
			
			for (int i = 0; i < 200; i++) 
			{
				flakeArray[i] = new Flake(random, res, canvasSize,
						currentSettings);
			}
			
			holder.unlockCanvasAndPost(canvas);	
			
			generateBackgroundGraphic();
		}
		
		private Canvas canvas;
		
		
		/**
		 * Looks for Snowflakes/CustomBG.jpg on mounted external storage, creating the folder if
		 * needed, and returns it only if the file exists; when storage is not mounted it also
		 * loads the gradient into background and returns null.
		 */
		private File customBackgroundFile()
		{
			File file = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) 
			{
				File root = Environment.getExternalStorageDirectory();
				File sdCard = new File(root + "/Snowflakes");
				sdCard.mkdirs();
				
				Log.d("pic",sdCard.getPath());
				file = new File(sdCard, "CustomBG.jpg");
				
				if(file.exists())
				{
					return file;
				}
				else
				{
					return null;
				}				
			} 
			else 
			{
				background = BitmapFactory.decodeResource(res, R.raw.gradient);
				return null;
			}

		}

		/**
		 * Custom pattern "6" loads the file or falls back to the gradient, then, since "6" is
		 * neither "0" nor "1", goes through the same tint and scale steps as the built-in
		 * patterns.
		 */
		private void generateBackgroundGraphic() {
			
			if(currentSettings.getBackgroundPattern().equals("6"))
			{
				if(customBackgroundFile() == null)
				{
					background = BitmapFactory.decodeResource(res, R.raw.gradient);
					Log.d("pic","(SF) File doesn't exist to using Gradient as default");
				}
				else
				{
					background = BitmapFactory.decodeFile(customBackgroundFile().getPath());
					Log.d("pic","(SF) File does exist so using as background");
				}
			}
			
			if (!(currentSettings.getBackgroundPattern().equals("0") ||
					currentSettings.getBackgroundPattern().equals("1"))) 
			{	
				Log.d("pic","(SF) Changing background..." + currentSettings.getBackgroundPattern());
				if (currentSettings.getBackgroundPattern().equals("2")) {
					background = BitmapFactory.decodeResource(res, R.raw.arcs);
					Log.d("pic","(SF) Changing background... --> 2 Applied");
				}
				if (currentSettings.getBackgroundPattern().equals("3")) {
					background = BitmapFactory
							.decodeResource(res, R.raw.beams);
					Log.d("pic","(SF) Changing background... --> 3 Applied");
				}
				if (currentSettings.getBackgroundPattern().equals("4")) {
					background = BitmapFactory
							.decodeResource(res, R.raw.gradient);
					Log.d("pic","(SF) Changing background... --> 4 Applied");
				}
				if (currentSettings.getBackgroundPattern().equals("5")) {
					background = BitmapFactory
							.decodeResource(res, R.raw.rings);
					Log.d("pic","(SF) Changing background... --> 5 Applied");
				}

				// Tint the pattern with the background colour, then scale it to the screen
				backgroundColorFilter = new PorterDuffColorFilter(Integer
						.parseInt(currentSettings.getBackgroundColour()),
						PorterDuff.Mode.MULTIPLY);
				backgroundPaint.setColorFilter(backgroundColorFilter);

				// Drawing through the MULTIPLY filter into a new RGB_565 bitmap bakes the tint in,
				// so drawFrame can draw background with no paint; the result is then stretched to
				// canvasSize, which must be non-null here.
				tempB = Bitmap.createBitmap(background.getWidth(), background
						.getHeight(), Bitmap.Config.RGB_565);

				backgroundPaint.setDither(true);

				tempC = new Canvas(tempB);
				tempC.drawBitmap(background, 0, 0, backgroundPaint);

				background = Bitmap.createScaledBitmap(tempB, canvasSize.x,
						canvasSize.y, false);
			}
			else
			{
				Log.d("pic","(SF) Changing background... --> 0 or 1 Applied (NULL)");
			}
		}

		ColorFilter backgroundColorFilter;

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);


			mVisible = false;
			mHandler.removeCallbacks(mDrawFrame);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
			drawFrame();
			
			// Turns the new offset into the change since the last call: going from -100 to -300,
			// oldScreen becomes 200 and each flake receives -200.
			oldScreen -= xPixels;
			for (int i = 0; i < currentSettings.getAmountOfFlakes(); i++) 
			{
				flakeArray[i].changeDirection(-oldScreen, currentSettings);
			}
			
			oldScreen = xPixels;
			
		
		}

		void drawFrame() {

			// lockCanvas can return null when no surface is ready; that frame is then skipped but
			// the next one is still scheduled.
			canvas = holder.lockCanvas();
			if (canvas != null) 
			{

				// Patterns "0" and "1" are a plain colour fill; every other value draws the prepared bitmap.
				if (!(currentSettings.getBackgroundPattern().equals("0") ||
						currentSettings.getBackgroundPattern().equals("1"))) 
				{
					canvas.drawBitmap(background, 0, 0, null);
				}
				else
				{
					canvas.drawColor(Integer.parseInt(currentSettings.getBackgroundColour()));
				}
				
				for (int i = 0; i < currentSettings.getAmountOfFlakes(); i++) 
				{
					flakeArray[i].updateFlake(random, res, canvasSize,
							currentSettings);
					flakeArray[i].drawFlake(canvas, currentSettings);
				}
				holder.unlockCanvasAndPost(canvas);
			}

			// Removing before posting keeps at most one pending frame, even when drawFrame is also
			// called from visibility, surface or offset changes.
			mHandler.removeCallbacks(mDrawFrame);
			
			// The delay uses integer division, so the preset's 61 gives 16 ms; 0 posts nothing,
			// and the loop stays stopped until drawFrame is called again.
			if (mVisible)
				if(currentSettings.getUpdateSpeed() != 0)
					mHandler.postDelayed(mDrawFrame, 1000 / currentSettings
							.getUpdateSpeed());
			
			
		}
	}
}
