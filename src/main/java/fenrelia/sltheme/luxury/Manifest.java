package fenrelia.sltheme.luxury;

/**
 * Permission name strings for this package; only the flashlight permission is declared.
 */
public final class Manifest {
    public static final class permission {
        /** Permission required to turn on/off the flashlight. */
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
