package fenrelia.locker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import fenrelia.locker.luxury.Preferences;

/**
 * Starts the app on the Robolectric host as the launcher does: the lock screen, its preview and the
 * settings screen. Prints what the lock screen shows and saves a PNG of each screen under target/.
 * Run with: mvn test -Dtest=LockScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenStart {

	@Test
	public void start() throws Exception {
		LockScreenTest.battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		Activity lock = LockScreenTest.start(false).get();
		for (int id : new int[] { R.id.clock, R.id.ampm, R.id.data, R.id.battery })
			System.out.println(lock.getResources().getResourceEntryName(id) + ": " + ((TextView) lock.findViewById(id)).getText());
		screenshot(lock, "lockscreen");
		screenshot(LockScreenTest.start(true).get(), "preview");
		screenshot(Robolectric.buildActivity(Preferences.class).setup().get(), "settings");
	}

	static void screenshot(Activity activity, String name) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.drawColor(Color.DKGRAY); // the home wallpaper that the themes show through
		screen.draw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}
}
