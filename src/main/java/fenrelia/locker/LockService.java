/*
 * Runs a started service with no binding, keeping a static reference to its latest instance so the
 * activity can stop it through close or start an activity through simpleRestart. addWindow puts a
 * 1x1 opaque green system-alert view at the top-right corner, and onDestroy takes that view off if
 * it was added.
 */
package fenrelia.locker;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class LockService extends Service {
	static final String TAG = "MainService";
	private WindowManager _winMgr;
	private LayoutInflater _layOutInflater;
	private View _hudPageView;
	private Instrumentation _instr;
	private WindowManager.LayoutParams _layOutParams;
	Intent restartintent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each new instance replaces the static reference, so close and simpleRestart act on the
		// latest one.
		myself = this;
	}

	/**
	 * _hudPageView is assigned only here, so onDestroy removes a view only after this method ran.
	 */
	void addWindow() {
		_layOutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (_layOutInflater != null) {
			Log.d(TAG, "onCreate() - Got _layOutInflater!");
		} else {
			Log.d(TAG, "onCreate() - _layOutInflater is null! :(");
		}

		_winMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (_winMgr != null) {
			Log.d(TAG, "onCreate() - Got _winMgr!");
		} else {
			Log.d(TAG, "onCreate() - _winMgr is null! :(");
		}

		_instr = new Instrumentation();

		if (_instr != null) {
			Log.d(TAG, "onCreate() - Got _instr!");
		} else {
			Log.d(TAG, "onCreate() - _instr is null! :(");
		}

		_layOutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
				PixelFormat.TRANSLUCENT);
		_layOutParams.height = 1;
		_layOutParams.width = 1;

		if (_layOutParams != null) {
			Log.d(TAG, "onCreate() - Got _layOutParams!");
			_layOutParams.gravity = Gravity.TOP | Gravity.RIGHT; // The layout
																	// will
			// appear at the
			// top right
			// corner of the
			// screen
		} else {
			Log.d(TAG, "onCreate() - _layOutParams is null! :(");
		}

		_hudPageView = new FrameLayout(getApplicationContext());
		_hudPageView.setBackgroundColor(0xFF00FF00); // Opaque green
		if (_hudPageView != null) {
			Log.d(TAG, "onCreate() - Got _hudPageView!");
			_winMgr.addView(_hudPageView, _layOutParams);
		} else {
			Log.d(TAG, "onCreate() - _hudPageView is null! :(");
		}
		Log.d(TAG, "onCreate *** LEAVE ***");
	}

	static Service myself;

	public static void close() {
		// With no instance created yet this does nothing; otherwise it stops the service through
		// stopSelf.
		if (myself != null) {
			((LockService) myself).finish();
		}
	}

	public static void simpleRestart(Intent restartintent) {
		((LockService) myself).startActivity(restartintent);
	}

	private void finish() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Takes off the view that addWindow put up, if any.
		if (_hudPageView != null)
			_winMgr.removeView(_hudPageView);
		super.onDestroy();
	}

}
