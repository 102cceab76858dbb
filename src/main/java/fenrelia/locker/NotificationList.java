package fenrelia.locker;

import java.util.ArrayList;

/**
 * The notifications shown on the lock screen; unlock() empties it.
 */
public class NotificationList {
	public static ArrayList<String> list = new ArrayList<String>();
}
