package fenrelia.locker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bunch of tools
 * 
 */
public class tool {

	/**
	 * Status codes; these and the COLOR, tint and blur codes below are plain ints and can be
	 * reassigned at runtime.
	 */
	public static int RUNNING = 1;
	public static int FAILED = 2;
	public static int INACTIVE = 0;

	public static final int CINQUE = 5;

	public static int COLOR = 0;
	public static int BLACK = 0;
	public static int WHITE = 1;

	public static int NORMAL = 0;
	public static int BLUR = 1;
	public static int DARK = 2;

	/**
	 * Return if an apk is installed or not
	 * 
	 * @param ctx
	 * @param packagename
	 * @return
	 */
	public static boolean isInstalled(Context ctx, String packagename) {
		// Any exception, not only NameNotFoundException, counts as not installed.
		boolean ret = true;
		try {
			ctx.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Return true if the database was available, then mark the database as
	 * busy
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean dbGet(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		// Reads before overwriting, so this returns the state before the call. A key never written
		// reads as available. A second call without dbRelease returns false.
		boolean result = prefs.getBoolean("dbAvaible", true);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putBoolean("dbAvaible", false);
		// commit writes synchronously, so the busy flag is stored before this returns.
		edt.commit();
		return result;
	}

	/**
	 * Release the database
	 * 
	 * @param ctx
	 */
	public static void dbRelease(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putBoolean("dbAvaible", true);
		edt.commit();
	}

	/**
	 * Return a holo light style AlertDialog.Builder on API 11 and above, a
	 * default one otherwise
	 * 
	 * @param ctx
	 * @return
	 */
	public static AlertDialog.Builder createBuilder(Context ctx) {
		// The constructor that takes a theme exists only from Honeycomb.
		if (tool.atLeast(Build.VERSION_CODES.HONEYCOMB)) {
			return new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT);
		} else {
			return new AlertDialog.Builder(ctx);
		}
	}

	/**
	 * Returns the typeface stored in the app's private files, or null if the
	 * file does not exist.
	 * 
	 * @param ctx
	 * @param fontname
	 * @return
	 */
	public static Typeface getFontFromFile(Context ctx, String fontname) {
		File f = ctx.getFileStreamPath(fontname);
		// A missing file returns null instead of reaching createFromFile.
		if (!f.exists())
			return null;
		return Typeface.createFromFile(ctx.getFileStreamPath(fontname));
	}

	public static void deleteFiles(Context ctx) {
		// Only direct children are deleted; File.delete fails on a non-empty subdirectory, so
		// those stay.
		File file = new File(ctx.getFilesDir(), "");
		if (file != null) {
			File[] filenames = file.listFiles();
			for (File tmpf : filenames) // iterate through filenames
			{
				tmpf.delete();
			}
		}
	}

	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// Copies until end of stream (-1); neither stream is closed here, the caller owns both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Copy the file from srFile path to dtFile path. If the dtFile does not
	 * exist, it is created
	 * 
	 * @param srFile
	 *            Source file
	 * @param dtFile
	 *            Destination file
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static final void copyFile(File srFile, File dtFile)
			throws IOException, FileNotFoundException {
		InputStream in = new FileInputStream(srFile);
		try {
			// An existing destination is removed first; the copy loop stops when read returns 0 or -1.
			if (dtFile.exists())
				dtFile.delete();
			OutputStream out = new FileOutputStream(dtFile);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		Log.d("MyUtilities", "File copied to " + dtFile.getAbsolutePath());
	}

	public static Resources getThemeResources(Context ctx, String theme_package) {
		// Stays null when the package is not installed.
		Resources theme = null;
		try {
			theme = ctx.getPackageManager().getResourcesForApplication(
					theme_package);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return theme;
	}

	/**
	 * Return the drawable named resourcename from the theme package stored
	 * under the preference key.
	 * 
	 * @param resourcename
	 * @param key
	 * @param ctx
	 * @return
	 */
	public static Drawable getExternalResId(String resourcename, String key,
			Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				ctx.getPackageName(), Context.MODE_PRIVATE);
		// With no theme stored under key, drawables are looked up in this app's own package.
		String CURRENTTHEME = prefs.getString(key, ctx.getPackageName());

		Resources theme = null;
		int resid = 0;
		try {
			theme = ctx.getPackageManager().getResourcesForApplication(
					CURRENTTHEME);
			resid = theme.getIdentifier(resourcename, "drawable", CURRENTTHEME);
		} catch (Exception e) {
		}
		// resid stays 0 when the name is not found or an exception is thrown, so theme is always
		// set whenever a drawable is returned.
		if (resid <= 0) {
			return null;
		} else {
			return theme.getDrawable(resid);
		}
	}

	/**
	 * Return the version name of this app's package
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersion(Context ctx) {
		String versionName;
		try {
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "unknow";
		}

		return versionName;
	}

	/**
	 * Convert pixel to device independent pixel
	 * 
	 * @param px
	 * @return
	 */
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		// Uses system metrics and truncates: 100 px at density 1.5 gives 66, not 67.
		int dp = (int) ((px) / displayMetrics.density);
		return dp;
	}

	/**
	 * Convert a dp value to px value
	 * 
	 * @param dp
	 *            The desired size in dp.
	 * @return The equivalent size in px.
	 */
	public static int dpToPx(float dp) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		// Truncates: 16 dp is 32 px at density 2.0 and 24 px at density 1.5.
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

	/**
	 * Get the screen width in pixels
	 * 
	 * @param ctx
	 * @return the width in pixels
	 */
	public static int getScreenWidthPixel(Context ctx) {
		DisplayMetrics displaymetrics = ctx.getResources().getDisplayMetrics();
		return displaymetrics.widthPixels;
	}

	/**
	 * Get the screen height in pixels
	 * 
	 * @param ctx
	 * @return the height in pixels
	 */
	public static int getScreenHeightPixel(Context ctx) {
		DisplayMetrics displaymetrics = ctx.getResources().getDisplayMetrics();
		return displaymetrics.heightPixels;
	}

	/**
	 * Read the content of the file and give that to a Bitmap object. Returns
	 * the Bitmap. or null
	 * 
	 * @param ctx
	 * @param name
	 * @return
	 */
	public static Bitmap readBitmapFromFile(Context ctx, String name) {
		Bitmap bitmap;
		try {
			File f = new File(ctx.getFilesDir(), name);
			FileInputStream fis = new FileInputStream(f);
			// decodeStream returns null for undecodable data. Any exception is logged as not
			// found.
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			Log.e("readBitmapToFile", name + " not found");
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Write the bitmap to a file. Returns 0 if OK else returns -1
	 * 
	 * @param ctx
	 * @param name
	 * @param bitmap
	 */
	public static int writeBitmapToFile(Context ctx, String name, Bitmap bitmap) {
		try {
			File f = new File(ctx.getFilesDir(), name);
			// Creates parent folders, so names with a subfolder also work.
			f.getParentFile().mkdirs();
			FileOutputStream outputStream;
			outputStream = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.close();
			return 0;
		} catch (Exception e) {
			Log.e("writeBitmapToFile", "Error");
			return -1;
		}
	}

	/**
	 * Delete a file from the phone
	 * 
	 * @param ctx
	 * @param name
	 */
	public static void deleteFile(Context ctx, String name) {
		File f = new File(ctx.getFilesDir(), name);
		// A directory is emptied one level deep but the directory itself is kept.
		if (f.isDirectory()) {
			String[] children = f.list();
			for (int i = 0; i < children.length; i++) {
				new File(f, children[i]).delete();
			}
		} else {
			f.delete();
		}
	}

	/**
	 * Merge up to four bitmaps to form a 144x144 pixels image.
	 * 
	 * @param context
	 * @param b
	 * @return
	 */
	public static Bitmap mergeBitmaps(Context context, Bitmap[] b) {
		// Four 72x72 quadrants: b[0] top-left, b[1] top-right, b[2] bottom-left, b[3]
		// bottom-right. Entries past four are ignored. A null entry leaves its quadrant
		// transparent.
		int width = 144;
		int height = 144;
		int images = Math.min(4, b.length);
		int disImage = width / 2;
		int padding = 0;
		Rect[] r = new Rect[] {
				new Rect(padding, padding, disImage + padding, disImage
						+ padding),
				new Rect(disImage, padding, width, disImage + padding),
				new Rect(padding, disImage, disImage + padding, width),
				new Rect(disImage, disImage, width, width) };

		Rect bounds = new Rect(0, 0, 144, 144);
		width = bounds.right - bounds.left;
		height = bounds.bottom - bounds.top;

		Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(cs);

		for (int i = 0; i < images; i++) {
			if (b[i] != null) {
				// A null source rect scales the whole bitmap into the quadrant.
				comboImage.drawBitmap(b[i], null, r[i], null);
			}
		}

		comboImage.save();
		return cs;
	}

	public static boolean isTheBoss() {
		// True only when a file with this exact name exists at the external storage root.
		File f = new File(Environment.getExternalStorageDirectory(),
				"itsmetheboss");
		return f.exists();
	}

	public static boolean isPhone(Context ctx) {
		return ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean atLeast(int ver) {
		return Build.VERSION.SDK_INT >= ver;
	}

	public static void e(String text) {
		// The text is both the tag and the message.
		Log.e(text, text + ".");
	}

	/**
	 * Index of the first match, or -1 when absent or the array is empty.
	 */
	public static int getIndex(int a[], int value) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == value)
				return i;
		}
		return -1;
	}
}
