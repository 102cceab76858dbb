package fenrelia.locker.luxury;

import android.os.Bundle;

import fenrelia.locker.LockPreferences;

public class Preferences extends LockPreferences {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned ahead of super.onCreate so values is in place while the base onCreate runs.
		values = new int[] { -1, 1 };
		super.onCreate(savedInstanceState);
	}
}
