/*
 * Runs the lock screen activity: it reads settings through pref, then sets the orientation,
 * layout, wallpaper and window flags, and shows a clock, date and battery level that time-tick and
 * battery broadcasts keep current. When the security setting is on, the PIN pad replaces the slide
 * switch, and addKey compares typed digits with the stored code, calling unlock on a match.
 * LockService is started on create and again on every focus gain, and LockService.close runs on a
 * normal unlock and on destroy. The static visible flag, written on focus changes, decides whether
 * onStop and recall send the lock broadcast. Preference changes are applied live through
 * onSharedPreferenceChanged.
 */
package fenrelia.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LockScreen extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set once the activity is meant to close for good (demo back, unlock, close,
	 * setAsLockscreen); onStop sends no lock broadcast when it is set, and unlock then just
	 * finishes.
	 */
	private boolean exit = false;

	static final boolean TEST = true;

	private final String TAG = "LockScreen ";

	public static final boolean FEATURE_MUSIC = true;
	public static boolean FEATURE_NOTIFICATION = true;
	public static boolean FEATURE_CLOCK = true;
	public static boolean FEATURE_KEYLOCK = true;
	public static boolean TEST_NOTIFICATION = false;

	static int callevent = 0, smsevent = 0, mailevent = 0;

	public boolean hapticfeedback = true, musicwidget = true, demo = false;

	/**
	 * Starts true and is cleared in onCreate on API 14+ devices without a permanent menu key; it
	 * picks addLockWindow or srecall in onResume and gates the broadcast in onStop. Being static,
	 * once cleared it stays false for later instances in the same process.
	 */
	public static boolean hardwarekeys = true;

	public int OrientationPhone = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public int OrientationTablet = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

	/**
	 * is_large_screen only picks the fallback; a stored "screenOrientation" wins on both kinds of
	 * device, e.g. nothing stored on a large screen gives SCREEN_ORIENTATION_SENSOR.
	 */
	public int getRotation() {
		if (getResources().getBoolean(R.bool.is_large_screen)) {
			return pref.getInt(this, "screenOrientation", OrientationTablet);
		} else {
			return pref.getInt(this, "screenOrientation", OrientationPhone);
		}
	}

	/**
	 * Shows the PIN pad in the slide switch's place: the digit keys type their label, the last
	 * key erases.
	 */
	public void setSecurity() {
		findViewById(fenrelia.sltheme.luxury.R.id.lockSwitch1).setVisibility(View.GONE);
		findViewById(R.id.pin_pad).setVisibility(View.VISIBLE);
		View.OnClickListener digit = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addKey(((TextView) v).getText().toString());
			}
		};
		for (int key : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
				R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button11 })
			findViewById(key).setOnClickListener(digit);
		findViewById(R.id.button12).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backspace();
			}
		});
	}

	/**
	 * Mirrors window focus and is written only in onWindowFocusChanged; recall and onStop read it
	 * to decide whether the lock broadcast is needed.
	 */
	static boolean visible = false;
	public Typeface notificationFont = null;
	FrameLayout _hudPageView;

	public boolean enable_media_btn = false;

	public void srecall() {

	}

	/**
	 * Puts a 1x1 system-alert view at the top-right corner and keeps it in _hudPageView so
	 * removeLockWindow can take it off again; onResume calls this whenever hardwarekeys is true,
	 * so the view of the previous resume is taken off first.
	 */
	void addLockWindow() {
		removeLockWindow();
		WindowManager _winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams _layOutParams;
		_layOutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
				PixelFormat.TRANSLUCENT);
		_layOutParams.height = 1;
		_layOutParams.width = 1;
		_layOutParams.gravity = Gravity.TOP | Gravity.RIGHT; // The layout will
		// appear at the
		// top right
		// corner of the
		// screen
		_hudPageView = new FrameLayout(getApplicationContext());
		_winMgr.addView(_hudPageView, _layOutParams);
	}

	void removeLockWindow() {
		WindowManager _winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Does nothing before the first addLockWindow, since the field starts null.
		if (_hudPageView != null)
			_winMgr.removeView(_hudPageView);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.v(TAG, "onNewIntent " + seed);
		super.onNewIntent(intent);
	}

	Vibrator myVib;
	int seed;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");

		// Settings are read before any view exists so the PIN and the security choice are ready
		// when setSecurity runs at the end of this method.
		hapticfeedback = pref.getBoolean(this, "hapticFeedback", true);
		musicwidget = pref.getBoolean(this, "musicWidget", true);

		securitySystem = pref
				.getBoolean(this, pref.KEY_SECURITYSYSTEM, true);
		// "0000" is the PIN used when none has been stored.
		securityCode = pref.get(this,
				pref.KEY_SECURITYSYSTEMPIN,
				"0000");

		super.onCreate(savedInstanceState);
		// On API 14+ a device without a permanent menu key counts as having no hardware keys,
		// which switches onResume from addLockWindow to srecall.
		if (tool.atLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH) && !ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey()) {
			hardwarekeys = false;
		}

		int screenrotation = getRotation();
		setRequestedOrientation(screenrotation);

		try {
			// Without an "action" extra getStringExtra returns null and the call throws; the empty
			// catch leaves demo false, so a plain launch gets the real lock layout.
			demo = getIntent().getStringExtra("action").equalsIgnoreCase("demo");
		} catch (Exception e) {
		}
		if (demo) {
			setContentView(R.layout.lockscreen);
		} else {
			setContentView(R.layout.activity_main);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// A stored 0, also the default, hides the status bar; onSharedPreferenceChanged applies
		// the same rule when the setting changes.
		if (pref.getInt(this,
				"statusBarVisibility", 0) == 0)
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setWallpaper();
		// This receiver and dReceiver are unregistered in onDestroy; both run on the main thread
		// and update views directly.
		registerReceiver(batteryRefresh, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		if (FEATURE_CLOCK) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			registerReceiver(dReceiver, filter);
			// Ticks arrive only at each new minute, so the clock is drawn once now instead of
			// waiting for the first tick.
			onTimeTick();
		}

		myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);

		// The torch view is hidden only when the build enables the torch shortcut and the user
		// turned it off; otherwise it stays as the layout has it.
		if (getResources().getBoolean(R.bool.torch_shortcut)) {
			if (!pref.getBoolean(this, "torchShortcut", true)) {
				findViewById(R.id.torch).setVisibility(View.GONE);
			}
		}

		// Kept so onWindowFocusChanged can start the same service again on each focus gain.
		lockintent = new Intent(this, LockService.class);
		startService(lockintent);

		if (securitySystem) {
			setSecurity();
		}
		getSharedPreferences(getPackageName(), MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

	}

	Intent lockintent;

	/* <Hide system UI> */

	public static void hideSystemUI(Window myWindow) {

		// Before KitKat the window is left unchanged; from KitKat both bars turn translucent and
		// navigation is hidden in immersive mode.
		if (tool.atLeast(Build.VERSION_CODES.KITKAT)) {
			myWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			myWindow.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}

	}

	/* </Hide system UI> */

	public String securityCode;
	public boolean securitySystem = true;
	/**
	 * Digits typed so far: addKey appends to it and empties it, backspace trims it, and
	 * pin_display is updated to match.
	 */
	String currentcode = "";

	public void addKey(String code) {
		currentcode += code;

		vibrate(30);
		// The code is checked as soon as the buffer reaches four characters, and each check
		// empties it, so entries are compared in four-character blocks. For example, "1234"
		// against "0000" shakes the pad and resets to "".
		if (currentcode.length() > 3) {
			if (currentcode.equals(securityCode)) {
				unlock();
				((TextView) findViewById(R.id.pin_display)).setText(currentcode);
				currentcode = "";
			} else {
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setDuration(300);
				aa.setRepeatCount(1);
				aa.setRepeatMode(Animation.REVERSE);
				findViewById(R.id.pin_pad).startAnimation(aa);
				currentcode = "";
				((TextView) findViewById(R.id.pin_display)).setText(currentcode);
				vibrate(100);
			}
		} else {
			((TextView) findViewById(R.id.pin_display)).setText(currentcode);
		}
	}

	public void backspace() {
		// Math.max keeps the end index at 0, so backspace on "" leaves "" instead of throwing.
		currentcode = currentcode.substring(0, Math.max(0, currentcode.length() - 1));
		((TextView) findViewById(R.id.pin_display)).setText(currentcode);
		vibrate(30);
	}

	@Override
	public void onResume() {
		// A random tag from 0 to 99 that the lifecycle logs print, telling one resume apart from
		// another.
		seed = (int) (Math.random() * 100);
		Log.v(TAG, "onResume " + seed);

		if (hardwarekeys) {
			addLockWindow();
		} else {
			srecall();
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart " + seed);
	}

	public void vibrate(long milliseconds) {
		// hapticfeedback is kept in step with the setting by onSharedPreferenceChanged, so a
		// change applies to the next key press.
		if (hapticfeedback)
			myVib.vibrate(milliseconds);
	}

	public void setWallpaper() {
		// With no default wallpaper resource (defaultWallpaper is 0) the fallback mode is -1,
		// which clears the background; any stored value other than -1 and 0 loads a saved bitmap,
		// the landscape file when the current configuration is landscape.
		int mode = pref.getInt(this,
				"LockscreenBackground", defaultWallpaper == 0 ? -1 : 0);
		switch (mode) {
			case -1:
				getWindow().getDecorView().setBackgroundResource(0);
				break;
			case 0:
				getWindow().getDecorView().setBackgroundResource(defaultWallpaper);
				break;
			default:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					wallpaper = tool.readBitmapFromFile(this, "LandscapeBackground");
				} else {
					wallpaper = tool.readBitmapFromFile(this, "LockscreenBackground");
				}
				getWindow().getDecorView().setBackgroundDrawable(
						new BitmapDrawable(getResources(), wallpaper));
				break;
		}
	}

	public Bitmap wallpaper;
	int defaultWallpaper = 0;

	public static final int ACTION_RESET = 0;
	public static final int ACTION_INCREASE = 1;
	public static final int ACTION_SET_TO = 2;

	@Override
	public void onBackPressed() {
		// Outside demo mode the back key does nothing.
		if (demo) {
			exit = true;
			super.onBackPressed();
		}
	}

	/**
	 * Blurs with RenderScript's intrinsic blur: the source fills an input allocation, the result
	 * goes to an output allocation of the same type and is copied into the bitmap from
	 * Bitmap.createBitmap, and every RenderScript object is destroyed before returning.
	 */
	public Bitmap CreateBlurredImage(Bitmap originalBitmap, int radius) {
		Bitmap blurredBitmap = Bitmap.createBitmap(originalBitmap);
		RenderScript rs = RenderScript.create(this);
		Allocation input = Allocation.createFromBitmap(rs, originalBitmap,
				Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
		Allocation output = Allocation.createTyped(rs, input.getType());
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur
				.create(rs, Element.U8_4(rs));
		script.setInput(input);
		script.setRadius(radius);
		script.forEach(output);
		output.copyTo(blurredBitmap);
		input.destroy();
		output.destroy();
		script.destroy();
		rs.destroy();
		return blurredBitmap;
	}

	BroadcastReceiver dReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onTimeTick();
		}

	};

	/**
	 * Last battery percentage, 50 until a broadcast carries both level and scale; getBatteryLevel
	 * returns it.
	 */
	int value = 50;

	public int getBatteryLevel() {
		return value;
	}

	BroadcastReceiver batteryRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean charging = false;
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// keep the last known value when the extras are missing
			if (level != -1 && scale != -1) {
				// Float division then truncation, e.g. level 37 of scale 50 gives 74, and 199 of
				// 200 gives 99.
				value = (int) (((float) level / (float) scale) * 100.0f);
			}

			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery counts as charging, so the text pulses at full charge as well.
			charging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;

			setBattery(value, charging);
		}

	};

	public void unlock() {
		// An activity already marked to exit just finishes; demo mode reloads the demo layout and
		// redraws the clock, staying open; otherwise it marks the exit, gives a short pulse,
		// closes the service, empties NotificationList.list and finishes.
		if (exit)
			finish();
		else if (demo) {
			setContentView(R.layout.lockscreen);
			onTimeTick();
		} else {
			exit = true;
			vibrate(15);
			LockService.close();
			NotificationList.list.clear();
			finish();
		}
	}

	public void close() {
		exit = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Receivers and the preference listener from onCreate are released first; the lock window
		// and the service are closed after super.onDestroy.
		unregisterReceiver(dReceiver);
		unregisterReceiver(batteryRefresh);
		getSharedPreferences(getPackageName(), MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		removeLockWindow();
		LockService.close();
	}

	public void onClick(View v) {
		MusicWidget.onClick(v);
	}

	public void demoOnClick(View v) {

		// setAsLockscreen hands RESULT_OK to the caller and leaves; lockscreenSettings opens the
		// settings screen through an action limited to this package by setPackage.
		if (v.getId() == R.id.setAsLockscreen) {
			setResult(Activity.RESULT_OK);
			exit = true;
			finish();
		} else if (v.getId() == R.id.lockscreenSettings) {
			Intent i = new Intent();
			i.setAction("fenrelia.smartlauncher.lockscreenpreferences");
			i.setPackage(getPackageName());
			startActivity(i);
		}
	}

	public DateFormat formatter;

	public void handleNotification(String packagename, int action, int count) {
		Toast.makeText(this, "Library", Toast.LENGTH_SHORT).show();
	}

	public void onTimeTick() {
		// Only the date view is null-checked, so every layout used here must contain R.id.clock.
		TextView clock = ((TextView) findViewById(R.id.clock));
		String[] currenttime = getClock();
		clock.setText(currenttime[0]);
		clock.setIncludeFontPadding(false);
		TextView data = ((TextView) findViewById(R.id.data));
		if (data != null)
			data.setText(getData());
	}

	public String[] getClock() {
		String[] currenttime = new String[2];
		// Format 1 forces US, 2 forces Italy, any other value uses the device locale; only the
		// time uses this locale, while the date keeps the default one.
		int format = pref.getInt(
				this, pref.KEY_CLOCKFORMAT);
		String hourpattern;
		Locale myLocale;

		switch (format) {
			default:
				myLocale = Locale.getDefault();
				break;
			case 1:
				myLocale = Locale.US;
				break;
			case 2:
				myLocale = Locale.ITALY;
				break;
		}

		Calendar c = Calendar.getInstance();

		// formatter holds the time format only long enough to read the hour pattern, then is left
		// as the long date format that getData reads, so getClock must run before getData, as
		// onTimeTick does.
		formatter = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
		hourpattern = ((SimpleDateFormat) formatter).toPattern();
		formatter = DateFormat.getDateInstance(DateFormat.LONG,
				Locale.getDefault());

		SimpleDateFormat af = new SimpleDateFormat(hourpattern,
				myLocale);
		String formattedaf = af.format(c.getTime());
		// Dots become colons, e.g. a pattern giving "14.05" shows "14:05".
		formattedaf = formattedaf.replaceAll("[.]", ":");
		String clockText;

		try {
			// Keeps only colons, ASCII digits and the two other digit ranges in the class, e.g.
			// "2:05 PM" becomes "2:05".
			clockText = formattedaf.replaceAll("[^\u0966-\u096f\u06f0-\u06f90-9:]", "");
		} catch (Exception e) {
			clockText = formattedaf.replaceAll("[A-Za-z]", "");
		}

		currenttime[0] = clockText;
		// Keeps only ASCII letters: "2:05 PM" gives "PM", and a 24-hour pattern gives "", which
		// clears the ampm view when the layout has one.
		currenttime[1] = formattedaf.replaceAll("[^A-Za-z]", "");

		TextView ampm = ((TextView) findViewById(R.id.ampm));
		if (ampm != null)
			ampm.setText(currenttime[1]);

		return currenttime;
	}

	public String getData() {
		Calendar c = Calendar.getInstance();
		String data;
		String datepattern;

		// Every y and comma is dropped from the long date pattern and the full weekday name is put
		// in front, e.g. "d MMMM yyyy" becomes "EEEE, d MMMM ".
		datepattern = ((SimpleDateFormat) formatter).toPattern();
		SimpleDateFormat df = new SimpleDateFormat(
				"EEEE, "
						+ datepattern.replace("y", "").replace(",",
						""));
		data = df.format(c.getTime());

		return data;
	}

	public void setBattery(int value, boolean charging) {
		TextView battery = ((TextView) findViewById(R.id.battery));
		if (battery != null) {

			// Each broadcast while charging starts a new endless 1 s fade that reverses; the other
			// branch stops it.
			if (charging) {

				battery.setText(value + "%");

				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setRepeatCount(Animation.INFINITE);
				aa.setDuration(1000);
				aa.setRepeatMode(Animation.REVERSE);
				battery.startAnimation(aa);

			} else {
				battery.setText(value + "%");
				battery.clearAnimation();
			}
		}

	}

	public void setBattery(int value) {

		TextView battery = ((TextView) findViewById(R.id.battery));
		// Sets only the text and leaves any running pulse as it is.
		if (battery != null)
			battery.setText(value + "%");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Camera and focus always go to the system; volume and media keys do so only when
		// enable_media_btn is set, and anything reaching default is swallowed while
		// FEATURE_KEYLOCK is true.
		switch (keyCode) {
			/* Volume events */
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				/* Media buttons */
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				if (enable_media_btn)
					return super.onKeyDown(keyCode, event);
				// otherwise handled like any other locked key
			default:
				return FEATURE_KEYLOCK ? true : super.onKeyDown(keyCode, event);

			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
				return super.onKeyDown(keyCode, event);
		}
	}

	public static void setTranslucentBars(Window mywindow, View rootView) {
		// Before KitKat, API 16+ gets a fixed visibility value on the root view; older versions
		// get nothing.
		if (tool.atLeast(Build.VERSION_CODES.KITKAT)) {
			mywindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			hideSystemUI(mywindow);
		} else if (tool.atLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			int syscode = 4112;

			rootView.setSystemUiVisibility(syscode);
		}
	}

	@Override
	public void onPause() {
		Log.v(TAG, "onPause " + seed);
		super.onPause();
	}

	void recall() {

		// Every 200 ms while visible is false it sends the lock broadcast and schedules itself
		// again; the chain ends at the first run that finds visible true.
		getWindow().getDecorView().postDelayed(
				new Runnable() {

					@Override
					public void run() {
						if (!visible) {
							sendBroadcast(new Intent(
									"fenrelia.smartlauncher.lock"));
							recall();
						}

					}
				}, 200);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.v(TAG, "onWindowFocusChanged " + hasFocus + " " + seed);
		// Each focus gain starts LockService again with the intent kept from onCreate.
		if (hasFocus) {
			visible = true;
			startService(lockintent);
		} else {
			visible = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onStop() {

		// Broadcasts only when the stop is not a deliberate exit, the window has lost focus, and
		// there are no hardware keys, the case where onResume adds no lock window.
		if (!exit && !visible && !hardwarekeys) {

			sendBroadcast(new Intent("fenrelia.smartlauncher.lock"));
		}
		super.onStop();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) {
		// Reloads the "LockscreenBackground" file directly, without setWallpaper's mode switch.
		if (key.equals("LockscreenBackground")) {
			wallpaper = tool.readBitmapFromFile(this, "LockscreenBackground");
			getWindow().getDecorView().setBackgroundDrawable(
					new BitmapDrawable(getResources(), wallpaper));
		} else if (key.equals("statusBarVisibility")) {
			if (pref.getInt(this,
					"statusBarVisibility", 0) == 0)
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (key.equals("hapticFeedback")) {
			hapticfeedback = pref.getBoolean(this,
					"hapticFeedback", true);
		} else if (key.equals("musicWidget")) {
			musicwidget = pref.getBoolean(this, "musicWidget", true);
			((MusicWidget) findViewById(MusicWidget.VIEWID)).enable(musicwidget);
		}

	}

	/**
	 * Writes one zero byte to "SLlock" on external storage, a marker that checkLock tests and
	 * removeLock deletes; write errors are ignored.
	 */
	public void createLock() {
		File fLock;
		fLock = new File(Environment.getExternalStorageDirectory(), "SLlock");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fLock);
			out.write(0);
			out.flush();
		} catch (IOException io) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException io) {
				}
		}
	}

	public void removeLock() {
		File fLock;
		fLock = new File(Environment.getExternalStorageDirectory(), "SLlock");
		try {
			fLock.delete();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	public boolean checkLock() {
		File fLock;
		fLock = new File(Environment.getExternalStorageDirectory(), "SLlock");
		// Each check also shows a toast with the path and the result.
		Toast.makeText(this, "Exist: " + fLock.getAbsolutePath() + " " + fLock.exists(),
				Toast.LENGTH_SHORT).show();
		return fLock.exists();
	}
}
