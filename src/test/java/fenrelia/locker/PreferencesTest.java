/*
 * Exercises the settings screen and how the lock screen follows each stored choice, both on a lock
 * already open and on one started afterwards. Options are tapped through performClick on the
 * preference screen, and list dialogs are answered by clicking a row of the latest alert dialog
 * and idling the main looper so the change is delivered. The background test feeds a PNG through
 * the shadow content resolver and runs AsyncTask work inline to check the cropped portrait and
 * landscape files. Other tests cover the password dialogs, pref's parsing rules and the notifier
 * plugin check.
 */
package fenrelia.locker;

import static fenrelia.locker.LockScreenTest.start;
import static fenrelia.locker.LockScreenTest.tap;
import static fenrelia.locker.LockScreenTest.text;
import static fenrelia.locker.MusicWidgetTest.musicInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import fenrelia.locker.luxury.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	final Application app = RuntimeEnvironment.getApplication();

	static Preferences settings() {
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	/** Taps the option as a user does. */
	static void tapOption(PreferenceActivity settings, String key) {
		// performClick with the screen runs the same handling as a user tap, including checkbox
		// toggling and dialog opening.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	static void chooseRow(int row) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		// Idling delivers whatever the chosen row posts, such as broadcasts to an open lock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View background(Activity lock) {
		return lock.getWindow().getDecorView();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPictureIsCroppedAndShownAndAsHomeScreenClearsIt() {
		// AsyncTask work then runs on the calling thread, so the cropped files exist as soon as
		// the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LockScreen open = start(false).get();
		Preferences settings = settings();
		tapOption(settings, LockPreferences.KEY_LOCKSCREENBACKGROUND);
		chooseRow(1);
		ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

		// An 800 by 600 red picture, wider than tall, must still yield a portrait crop as well as
		// a landscape one.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The shadow resolver serves these PNG bytes when the picked URI is opened.
		shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// This hands the picker's result back as if the user chose the picture.
		shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idle();

		Bitmap portrait = tool.readBitmapFromFile(app, LockPreferences.KEY_LOCKSCREENBACKGROUND);
		Bitmap landscape = tool.readBitmapFromFile(app, LockPreferences.KEY_LANDSCAPEBACKGROUND);
		assertTrue(portrait.getWidth() < portrait.getHeight());
		assertTrue(landscape.getWidth() > landscape.getHeight());
		// The centre pixel of the crop stays red, so the picture's content survives the crop.
		assertEquals(Color.RED, portrait.getPixel(portrait.getWidth() / 2, portrait.getHeight() / 2));
		// The lock already open and a newly started one must both show the stored portrait bitmap
		// as their background.
		assertTrue(portrait.sameAs(((BitmapDrawable) background(open).getBackground()).getBitmap()));
		assertTrue(portrait.sameAs(((BitmapDrawable) background(start(false).get()).getBackground()).getBitmap()));

		tapOption(settings, LockPreferences.KEY_LOCKSCREENBACKGROUND);
		// Row 0 clears the picture: the open lock keeps a BitmapDrawable with no bitmap, while a
		// new lock has no background at all.
		chooseRow(0);
		assertNull(((BitmapDrawable) background(open).getBackground()).getBitmap());
		assertNull(background(start(false).get()).getBackground());
	}

	static boolean fullScreen(Activity lock) {
		// Full screen is read from FLAG_FULLSCREEN on the window; without it the status bar shows.
		return (lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void statusBarRowHidesOrKeepsTheBar() {
		LockScreen open = start(false).get();
		assertTrue(fullScreen(open));
		Preferences settings = settings();
		tapOption(settings, LockPreferences.KEY_STATUSBARVISIBILITY);
		// Row 1 stores "1" and must drop full screen on the open lock and on new ones; row 0
		// restores it.
		chooseRow(1);
		assertEquals("1", pref.get(app, LockPreferences.KEY_STATUSBARVISIBILITY, null));
		assertFalse(fullScreen(open));
		assertFalse(fullScreen(start(false).get()));

		tapOption(settings, LockPreferences.KEY_STATUSBARVISIBILITY);
		chooseRow(0);
		assertTrue(fullScreen(open));
		assertTrue(fullScreen(start(false).get()));
	}

	@Test
	public void orientationIsStoredAsItsCodeAndRequested() {
		Preferences settings = settings();
		tapOption(settings, LockPreferences.KEY_SCREENORIENTATION);
		chooseRow(0);
		// Row 0 stores the code "4", shows the auto summary and makes a new lock request
		// orientation 4.
		assertEquals("4", pref.get(app, LockPreferences.KEY_SCREENORIENTATION, null));
		assertEquals(settings.getString(R.string.screenOrientationAuto),
				settings.findPreference(LockPreferences.KEY_SCREENORIENTATION).getSummary());
		assertEquals(4, start(false).get().getRequestedOrientation());
	}

	@Test
	public void switchesAreStoredAndTheLockFollowsThem() {
		LockScreen open = start(false).get();
		Preferences settings = settings();
		for (String key : new String[] { LockPreferences.KEY_HAPTICFEEDBACK, LockPreferences.KEY_MUSICWIDGET,
				LockPreferences.KEY_TORCHSHORTCUT }) {
			tapOption(settings, key);
			// The default passed is true, so reading false proves the tap stored false; each
			// switch starts checked.
			assertFalse(key, pref.getBoolean(app, key, true));
			assertFalse(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
		}
		tap(open, R.id.button1);
		// With haptic feedback off, a PIN key tap must not vibrate.
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		musicInfo(true);
		assertEquals("", text(open, R.id.title));

		LockScreen lock = start(false).get();
		// With the torch shortcut off, a new lock hides the torch view.
		assertEquals(View.GONE, lock.findViewById(R.id.torch).getVisibility());
		musicInfo(true);
		assertEquals("", text(lock, R.id.title));
	}

	static void typePassword(String pin) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(pin);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void securitySystemAsksForThePasswordTwice() {
		pref.set(app, pref.KEY_SECURITYSYSTEM, false);
		Preferences settings = settings();
		tapOption(settings, pref.KEY_SECURITYSYSTEM);
		// Turning the system on is stored at once, before any password is set, and opens the
		// create dialog.
		assertTrue(pref.getBoolean(app, pref.KEY_SECURITYSYSTEM, false));
		assertEquals("Create password", dialogTitle());
		typePassword("1234");
		assertEquals("Confirm password", dialogTitle());
		typePassword("9999");
		// A mismatched confirmation returns to the create dialog and stores no PIN.
		assertEquals("Create password", dialogTitle());
		assertNull(pref.get(app, pref.KEY_SECURITYSYSTEMPIN, null));

		typePassword("4321");
		typePassword("4321");
		assertEquals("4321", pref.get(app, pref.KEY_SECURITYSYSTEMPIN, null));
	}

	@Test
	public void prefReadsNumbersEitherWayAndDropsWrongBooleans() {
		pref.set(app, "asText", "5");
		pref.setInt(app, "asInt", 3);
		// getInt accepts a number stored as text as well as one stored as an int, and falls back
		// to the default when the key is missing.
		assertEquals(5, pref.getInt(app, "asText", 0));
		assertEquals(3, pref.getInt(app, "asInt", 0));
		assertEquals(7, pref.getInt(app, "missing", 7));

		pref.set(app, "notBoolean", "yes");
		assertFalse(pref.getBoolean(app, "notBoolean", false));
		// A value that is not a boolean makes getBoolean return the default and also removes that
		// key from the package-named preferences file.
		assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).contains("notBoolean"));
	}

	@Test
	public void notificationsNeedTheNotifierPlugin() {
		Preferences settings = settings();
		CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference(LockPreferences.KEY_NOTIFICATIONS);
		// Without the notifier plugin installed, the option shows the error summary, stays
		// unchecked and opens the store page for the plugin.
		assertEquals(settings.getString(R.string.notificationsError), notifications.getSummary());
		assertFalse(notifications.isChecked());
		tapOption(settings, LockPreferences.KEY_NOTIFICATIONS);
		assertEquals(Uri.parse("market://details?id=" + LockPreferences.PLUGIN_NOTIFICATION),
				shadowOf(settings).getNextStartedActivity().getData());

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = LockPreferences.PLUGIN_NOTIFICATION;
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		// Installing a package with the plugin's name through the shadow package manager is enough
		// for the check to find it.
		shadowOf(app.getPackageManager()).installPackage(plugin);
		// The check is read on a newly built settings screen, which must then show the option
		// checked.
		settings = settings();
		notifications = (CheckBoxPreference) settings.findPreference(LockPreferences.KEY_NOTIFICATIONS);
		assertTrue(notifications.isChecked());
		tapOption(settings, LockPreferences.KEY_NOTIFICATIONS);
		assertFalse(notifications.isChecked());
		// Unchecking it stores false under the notifications key.
		assertFalse(pref.getBoolean(app, LockPreferences.KEY_NOTIFICATIONS, true));
	}
}
