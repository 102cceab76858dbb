package fenrelia.sltheme.luxury;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
