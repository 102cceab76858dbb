/*
 * Checks the music widget on the lock screen against the broadcasts the launcher sends and the
 * commands the widget sends back. musicInfo stands in for the launcher by broadcasting a track,
 * artist and playing state, and the tests read the widget's visibility, texts and play/pause icon.
 * Whether a track is playing also decides if volume keys pass through to the system. The last test
 * follows each media button to the two broadcast commands and the one service command it produces.
 * The lock is built with LockScreenTest.start, so LockService's queued start is also present and
 * must be cleared before reading started services.
 */
package fenrelia.locker;

import static fenrelia.locker.LockScreenTest.start;
import static fenrelia.locker.LockScreenTest.tap;
import static fenrelia.locker.LockScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicWidgetTest {
	final Application app = RuntimeEnvironment.getApplication();

	/** What the launcher broadcasts about the playing track. */
	static void musicInfo(boolean playing) {
		// The idle delivers the broadcast to the widget's receiver before the test reads the
		// views.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("fenrelia.MusicInfo").putExtra("track", "Blue in Green")
				.putExtra("artist", "Miles Davis").putExtra("playing", playing));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int icon(LockScreen lock) {
		// The shadow reports which drawable resource the image came from, so the play/pause state
		// can be compared by resource id.
		return shadowOf(((ImageView) lock.findViewById(R.id.button_togleplay)).getDrawable()).getCreatedFromResId();
	}

	static boolean volumeSwallowed(LockScreen lock) {
		// onKeyDown returning true means the lock swallows the volume key.
		return lock.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
	}

	@Test
	public void asksTheLauncherForTheTrackOnAttach() {
		start(false);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Right after start, the newest broadcast must be the widget's request for the current
		// track.
		assertEquals(MusicWidget.MUS_GETINFO, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void showsThePlayingTrackAndLetsMediaKeysThrough() {
		LockScreen lock = start(false).get();
		// The widget stays hidden until some track info has arrived.
		assertEquals(View.GONE, lock.findViewById(MusicWidget.VIEWID).getVisibility());

		musicInfo(true);
		assertEquals(View.VISIBLE, lock.findViewById(MusicWidget.VIEWID).getVisibility());
		assertEquals("Blue in Green", text(lock, R.id.title));
		assertEquals("Miles Davis", text(lock, R.id.artist));
		assertEquals(R.drawable.media_pause, icon(lock));
		// While playing, volume keys are not swallowed, so the playing track's volume can still be
		// changed.
		assertFalse(volumeSwallowed(lock));

		musicInfo(false);
		assertEquals(R.drawable.media_play, icon(lock));
		// Once paused, the icon shows play and volume keys are swallowed again.
		assertTrue(volumeSwallowed(lock));
	}

	@Test
	public void switchedOffWidgetDropsTrackInfo() {
		// With the widget switched off, even the preview ignores track info: the title stays empty
		// and the widget hidden.
		pref.set(app, LockPreferences.KEY_MUSICWIDGET, false);
		LockScreen lock = start(true).get();
		musicInfo(true);
		assertEquals("", text(lock, R.id.title));
		assertEquals(View.GONE, lock.findViewById(MusicWidget.VIEWID).getVisibility());
		assertTrue(volumeSwallowed(lock));
	}

	@Test
	public void keysSendTheirCommandToEveryPlayer() {
		LockScreen lock = start(false).get();
		int[] keys = { R.id.button_togleplay, R.id.button_next, R.id.button_prev };
		String[] commands = { "togglepause", "next", "previous" };
		int[] powerAmp = { 1, 4, 5 };
		// Starting the lock queued LockService; clearing it makes getNextStartedService return the
		// one from each tap.
		shadowOf(app).clearStartedServices();
		for (int k = 0; k < keys.length; k++) {
			tap(lock, keys[k]);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// Each tap sends two broadcasts in this order, so the stock command is second to last
			// and the Apollo one is last.
			Intent stock = sent.get(sent.size() - 2), apollo = sent.get(sent.size() - 1);
			assertEquals(MusicWidget.SERVICECMD, stock.getAction());
			assertEquals(commands[k], stock.getStringExtra(MusicWidget.CMDNAME));
			assertEquals(MusicWidget.APOLLO_CMD, apollo.getAction());
			assertEquals(commands[k], apollo.getStringExtra(MusicWidget.CMDNAME));
			// The same tap also starts a service in the PowerAmp package, whose integer command is
			// 1, 4 and 5 for the three keys.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(MusicWidget.POWERAMP_CMD, service.getAction());
			assertEquals("com.maxmpz.audioplayer", service.getPackage());
			assertEquals(powerAmp[k], service.getIntExtra("cmd", 0));
		}
	}
}
