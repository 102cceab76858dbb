/*
 * A slide-to-unlock control with a lock pad at the left edge and an unlock target image at the
 * right. Pressing the pad hides its icon and shows the unlock icon, dragging shifts the pad's left
 * margin along an 80 dp track, and releasing resets both. Reaching the track's end calls unlock on
 * the hosting context, which must be a LockScreen.
 */
package fenrelia.locker.luxury;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenrelia.locker.LockScreen;
import fenrelia.locker.R;
import fenrelia.locker.tool;

public class LockSwitch extends RelativeLayout {

	View.OnTouchListener otl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lockpad.setImageBitmap(null);
				unlock.setImageResource(R.drawable.ic_lockscreen_unlock);
				break;
			case MotionEvent.ACTION_UP:
				lockpad.setImageResource(R.drawable.ic_lockscreen_lock);
				unlock.setImageResource(0);
				rllp.leftMargin = 0;
				lockpad.setLayoutParams(rllp);
				break;
			case MotionEvent.ACTION_MOVE:

				// Centers the pad under the finger, e.g. at density 2, rawX 200 and a 100 px pad
				// give 200 - 32 - 50 = 118, within the 0 to 160 clamp.
				int newposition = (int) event.getRawX() - tool.dpToPx(16) - (lockpad.getWidth() / 2);
				newposition = Math.min(Math.max(0, newposition), tool.dpToPx(80));
				rllp.leftMargin = newposition;
				lockpad.setLayoutParams(rllp);
				// unlock once the pad reaches the right end of the track
				if (newposition == tool.dpToPx(80)) {
					((LockScreen) getContext()).unlock();
					// Removing the listener stops later moves or releases from calling unlock
					// again.
					v.setOnTouchListener(null);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Shared with the touch handler, which edits its left margin and reapplies it.
	 */
	RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(tool.dpToPx(50),
			tool.dpToPx(50));

	ImageView lockpad = new ImageView(getContext());
	ImageView unlock;

	public LockSwitch(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		lockpad.setBackgroundResource(fenrelia.sltheme.luxury.R.drawable.ic_bubble);
		lockpad.setImageResource(R.drawable.ic_lockscreen_lock);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(lockpad, rllp);
		lockpad.setOnTouchListener(otl);

		unlock = new ImageView(getContext());
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(tool.dpToPx(50),
				tool.dpToPx(50));
		rllp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(unlock, rllp2);
	}
}
