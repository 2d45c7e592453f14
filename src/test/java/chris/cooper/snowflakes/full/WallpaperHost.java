/*
 * Gives the wallpaper engine the calls the system would make, in its lifecycle order, and returns
 * the engine so the caller can send it further events. ScreenSurface's static screen and frame
 * count are shared with the caller, who reads them afterwards.
 */
package chris.cooper.snowflakes.full;

import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does what the Android system does for a live wallpaper: creates the
 * service and its engine, attaches the engine to a screen (ScreenSurface) and
 * shows it.
 */
class WallpaperHost {

	static Snowflakes.SnowflakesEngine show(
			Class<? extends WallpaperService> wallpaper) {
		// The statics persist across runs in one JVM, so they are cleared to keep an earlier
		// screen or frame count from leaking in.
		ScreenSurface.screen = null;
		ScreenSurface.framesPosted = 0;
		WallpaperService service = Robolectric.setupService(wallpaper);
		Snowflakes.SnowflakesEngine engine = (Snowflakes.SnowflakesEngine) service
				.onCreateEngine();
		// The system's attach allows drawing once the engine has a window
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine,
				"mDrawingAllowed", true);
		// The engine gets its 480x800 surface size before onVisibilityChanged(true), so it is
		// sized by the time it becomes visible.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}
}
