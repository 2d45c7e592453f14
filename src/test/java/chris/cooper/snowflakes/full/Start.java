/*
 * Runs the snowflakes live wallpaper end to end in one Robolectric test: it finds the wallpaper
 * service from the package manager, hands its class to WallpaperHost.show, drives frames by
 * advancing the main looper's clock, and saves the ScreenSurface bitmap as a PNG. It then builds
 * the settings activity named in the WallpaperInfo and prints its preference tree through the
 * recursive printRows.
 */
package chris.cooper.snowflakes.full;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example. It stands in for the Android system, with Robolectric as
 * the host: the wallpaper picker finds the service through the manifest and
 * reads its WallpaperInfo; the home screen shows the wallpaper on a 480x800
 * screen (ScreenSurface), runs its frames and swipes once; the screen goes to
 * target/snowflakes.png; then the picker opens the settings activity that the
 * WallpaperInfo names, and its rows are printed.
 * Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// GET_META_DATA is needed so WallpaperInfo can read the wallpaper's metadata; get(0) takes
		// the first matching service and throws if the manifest declares none.
		ResolveInfo found = pm.queryIntentServices(new Intent(
				WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		WallpaperInfo info = new WallpaperInfo(context, found);
		System.out.println("Wallpaper: " + info.loadLabel(pm) + " - "
				+ info.loadDescription(pm));

		// The class name comes from the WallpaperInfo, and asSubclass throws ClassCastException if
		// that class is not a WallpaperService.
		Snowflakes.SnowflakesEngine engine = WallpaperHost.show(Class.forName(info.getServiceName())
				.asSubclass(WallpaperService.class));
		// Idling the main looper moves the clock forward and runs the frame callbacks posted in
		// that time; 3 s here plus 1 s after the swipe gives the "4 s" printed below.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// A swipe to the middle page: an x step of 0.25 gives pages at 0, 0.25, 0.5, 0.75 and 1,
		// and 0.5 is the third of those five, shifted -120 pixels.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// FileOutputStream fails if the target directory does not exist; try-with-resources closes
		// the file even when compress throws.
		try (FileOutputStream png = new FileOutputStream("target/snowflakes.png")) {
			ScreenSurface.screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		// framesPosted counts both idle periods, because show reset it to zero.
		System.out.println(ScreenSurface.framesPosted
				+ " frames in 4 s; the last one is target/snowflakes.png");

		// setup() runs the activity through create, start and resume, so the preference screen
		// exists before it is read.
		PreferenceActivity settings = (PreferenceActivity) Robolectric
				.buildActivity(Class.forName(info.getSettingsActivity())
						.asSubclass(Activity.class)).setup().get();
		System.out.println("Settings screen: " + settings.getTitle());
		printRows(settings.getPreferenceScreen(), "  ");
	}

	/**
	 * Walks the tree depth first, adding two spaces of indent for each nested group.
	 */
	private static void printRows(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference row = group.getPreference(i);
			// Prints "title [key]: summary" and leaves out the bracket or colon part when the key
			// or summary is null.
			System.out.println(indent + row.getTitle()
					+ (row.getKey() == null ? "" : " [" + row.getKey() + "]")
					+ (row.getSummary() == null ? "" : ": " + row.getSummary()));
			if (row instanceof PreferenceGroup) {
				printRows((PreferenceGroup) row, indent + "  ");
			}
		}
	}
}
