/*
 * Drives the lock screen through Robolectric and checks its behavior: the clock, date and battery
 * texts, the slide-to-unlock pad, the PIN pad, hardware keys, the preview mode and the windows and
 * service that go with locking. Static helpers build the activity from an intent, start the
 * service the activity queued, click views and feed battery broadcasts, and the music and settings
 * tests reuse them. Each test writes preferences through pref before start(), because the tests
 * expect the screen to read them when it is built. The last lock to be opened is what stops
 * LockService, whether by unlocking or by destroying the activity.
 */
package fenrelia.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** Starts the lock screen as the launcher does: the real lock, or the preview. */
	static ActivityController<LockScreen> start(boolean preview) {
		// The "action" extra set to "demo" is what turns the same activity into the preview;
		// without it the real lock is built.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreen.class);
		if (preview)
			intent.putExtra("action", "demo");
		// setup() runs create, start, post-create, resume and visible, so the returned controller
		// already holds a laid-out, resumed screen.
		return Robolectric.buildActivity(LockScreen.class, intent).setup();
	}

	/** Creates the LockService that the lock screen asked for, as the host would. */
	ServiceController<LockService> startedService() {
		// This takes the oldest queued service start; the tests that use it call it right after
		// start(), so it is expected to be the lock's own LockService request.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LockService.class.getName(), started.getComponent().getClassName());
		// Only create() is run, so onStartCommand is not called; the tests need just a live
		// instance to check isStoppedBySelf.
		return Robolectric.buildService(LockService.class, started).create();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tap(Activity activity, int... ids) {
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	/** What the device broadcasts about its battery. */
	static void battery(int level, int scale, int status) {
		// The broadcast is sticky so that a receiver registered later, when the lock screen
		// starts, still gets the last battery state; the idle delivers it to receivers already
		// registered.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsClockDateAndBatteryThatFadesWhileCharging() {
		battery(37, 50, BatteryManager.BATTERY_STATUS_CHARGING);
		LockScreen lock = start(false).get();

		assertTrue(text(lock, R.id.clock), text(lock, R.id.clock).matches("\\d{1,2}:\\d\\d"));
		assertTrue(text(lock, R.id.ampm).matches("AM|PM"));
		String date = new SimpleDateFormat("EEEE, MMMM d ").format(new Date());
		assertEquals(date, text(lock, R.id.data));
		// The percentage is level over scale: 37 of 50 shows as 74%.
		assertEquals("74%", text(lock, R.id.battery));
		// While charging, the battery text carries an animation; once discharging it must have
		// none.
		assertNotNull(lock.findViewById(R.id.battery).getAnimation());

		battery(20, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("20%", text(lock, R.id.battery));
		assertNull(lock.findViewById(R.id.battery).getAnimation());

		((TextView) lock.findViewById(R.id.data)).setText("");
		// The date was blanked first so that only a refresh on the minute tick can bring it back.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(date, text(lock, R.id.data));
	}

	@Test
	public void twentyFourHourClockHasNoAmPm() {
		// With the clock format stored as "2", the AM/PM view is expected empty and the hour
		// always two digits.
		pref.set(app, pref.KEY_CLOCKFORMAT, "2");
		LockScreen lock = start(false).get();
		assertEquals("", text(lock, R.id.ampm));
		assertTrue(text(lock, R.id.clock).matches("\\d\\d:\\d\\d"));
	}

	static void drag(View pad, float toRawX, boolean release) {
		// The down event is at x 0 and the move goes to the given x, so the drag length is toRawX.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toRawX, 0, 0));
		// Leaving out the up event tests that reaching the end unlocks during the move, before the
		// finger lifts.
		if (release)
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toRawX, 0, 0));
	}

	static View lockPad(Activity activity) {
		// The pad view comes from the theme package's R class, not the app's, since the theme
		// layout owns lockSwitch1.
		return ((ViewGroup) activity.findViewById(fenrelia.sltheme.luxury.R.id.lockSwitch1)).getChildAt(0);
	}

	@Test
	public void slidingToTheEndUnlocksWithoutSecuritySystem() {
		pref.set(app, pref.KEY_SECURITYSYSTEM, false);
		LockScreen lock = start(false).get();
		LockService service = startedService().get();
		assertEquals(View.GONE, lock.findViewById(R.id.pin_pad).getVisibility());
		// An entry added here must be gone after unlocking, as the shared static list is emptied
		// by the unlock.
		NotificationList.list.add("fenrelia.smartlauncher.notifier");

		// A 60 dp drag that is released must snap the pad back to a left margin of 0 and leave the
		// lock open.
		drag(lockPad(lock), tool.dpToPx(60), true);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) lockPad(lock).getLayoutParams()).leftMargin);
		assertFalse(lock.isFinishing());
		assertFalse(shadowOf(service).isStoppedBySelf());

		// A drag far past the end finishes the activity and stops the service without any release.
		drag(lockPad(lock), 10000, false);
		assertTrue(lock.isFinishing());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(NotificationList.list.isEmpty());
	}

	@Test
	public void previewReloadsInsteadOfUnlocking() {
		pref.set(app, pref.KEY_SECURITYSYSTEM, false);
		LockScreen preview = start(true).get();
		View pad = lockPad(preview);
		drag(pad, 10000, false);
		assertFalse(preview.isFinishing());
		// The preview rebuilds its pad view instead of finishing, so a new child is expected under
		// lockSwitch1.
		assertTrue(lockPad(preview) != pad);
		assertFalse(text(preview, R.id.clock).isEmpty());
	}

	@Test
	public void hardwareKeysAreSwallowedButCameraAndPreviewBack() {
		LockScreen lock = start(false).get();
		// Each of these keys must be consumed by onKeyDown returning true.
		for (int key : new int[] { KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK,
				KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_MEDIA_NEXT })
			assertTrue(lock.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		// The camera key is not consumed, so the system may still act on it.
		assertFalse(lock.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
		// Back does nothing on the real lock, while on the preview below it finishes the activity.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());

		LockScreen preview = start(true).get();
		preview.onBackPressed();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void previewButtonsSetTheLockAndOpenTheSettings() {
		LockScreen preview = start(true).get();
		tap(preview, R.id.lockscreenSettings);
		// The settings button starts an activity by action and package; resolving it through the
		// package manager proves it reaches Preferences.
		Intent settings = shadowOf(preview).getNextStartedActivity();
		assertEquals("fenrelia.smartlauncher.lockscreenpreferences", settings.getAction());
		assertEquals(app.getPackageName(), settings.getPackage());
		assertEquals(fenrelia.locker.luxury.Preferences.class.getName(),
				app.getPackageManager().resolveActivity(settings, 0).activityInfo.name);

		// Setting the lock returns RESULT_OK to the caller and closes the preview.
		tap(preview, R.id.setAsLockscreen);
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		assertTrue(preview.isFinishing());
	}

	/** The views that the window manager shows. */
	List<View> windows() {
		// The shadow window manager records every view added through WindowManager, so the tests
		// can see which overlay windows are shown.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void lockServiceRunsWhileLockedAndLockIsAskedWhenPushedAway() {
		// No permanent menu key here, so this lock relies on the service's added window rather
		// than the activity's own overlay.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		ActivityController<LockScreen> lock = start(false);
		ServiceController<LockService> controller = startedService();
		LockService service = controller.get();
		service.addWindow();
		// Losing focus and then stopping is how the lock is pushed away; it must broadcast the
		// lock action again while the service keeps running.
		lock.windowFocusChanged(false).pause().stop();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("fenrelia.smartlauncher.lock", sent.get(sent.size() - 1).getAction());
		assertFalse(shadowOf(service).isStoppedBySelf());
		// Only destroying the activity stops the service.
		lock.destroy();
		assertTrue(shadowOf(service).isStoppedBySelf());
		int shown = windows().size();
		// Destroying the service must remove exactly one window, the one addWindow added.
		controller.destroy();
		assertEquals(shown - 1, windows().size());
	}

	@Test
	public void lockWithHardwareKeysKeepsOneWindowOverResumes() {
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		// The static flag is set before start so the activity builds its overlay for a device with
		// hardware keys.
		LockScreen.hardwarekeys = true;
		ActivityController<LockScreen> lock = start(false);
		View first = lock.get()._hudPageView;
		assertTrue(windows().contains(first));
		// A pause and resume must replace the overlay: the first view is removed and the new
		// _hudPageView is added, so only one stays shown.
		lock.pause().resume();
		assertFalse(windows().contains(first));
		assertTrue(windows().contains(lock.get()._hudPageView));
		// After destroy, the last overlay must be gone from the window manager.
		lock.pause().stop().destroy();
		assertFalse(windows().contains(lock.get()._hudPageView));
	}

	@Test
	public void storedPinTypedOnThePadUnlocks() {
		pref.set(app, pref.KEY_SECURITYSYSTEMPIN, "2580");
		LockScreen lock = start(false).get();
		LockService service = startedService().get();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.pin_pad).getVisibility());
		assertEquals(View.GONE, lock.findViewById(fenrelia.sltheme.luxury.R.id.lockSwitch1).getVisibility());

		// Three digits show on the display without unlocking; the check waits for the full stored
		// PIN of four digits.
		tap(lock, R.id.button2, R.id.button5, R.id.button8);
		assertEquals("258", text(lock, R.id.pin_display));
		assertFalse(lock.isFinishing());
		// button11 gives the last digit, 0, so the typed "2580" matches and the lock finishes.
		tap(lock, R.id.button11);
		assertTrue(lock.isFinishing());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void wrongPinShakesThePadAndClears() {
		LockScreen lock = start(false).get();
		// With no PIN stored, four wrong digits clear the display and start a shake animation on
		// the pad.
		tap(lock, R.id.button1, R.id.button2, R.id.button3, R.id.button4);
		assertEquals("", text(lock, R.id.pin_display));
		assertNotNull(lock.findViewById(R.id.pin_pad).getAnimation());
		assertFalse(lock.isFinishing());
		// Four taps of button11 match the PIN the lock uses when none is stored.
		tap(lock, R.id.button11, R.id.button11, R.id.button11, R.id.button11);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void backspaceRemovesTheLastDigit() {
		LockScreen lock = start(false).get();
		// button12 is backspace: "69" becomes "6", and a further tap on an empty display must not
		// fail.
		tap(lock, R.id.button6, R.id.button9, R.id.button12);
		assertEquals("6", text(lock, R.id.pin_display));
		tap(lock, R.id.button12, R.id.button12);
		assertEquals("", text(lock, R.id.pin_display));
	}
}
