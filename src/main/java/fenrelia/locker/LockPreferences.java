/*
 * Lock-screen settings screen built from R.xml.pref_lock, with entries dropped when their boolean
 * resource switches them off. Checkbox listeners save each choice through the pref helper instead
 * of the framework's own preference store. Background, status bar and orientation choices open
 * dialogs from onPreferenceTreeClick. A picked picture goes from onActivityResult to
 * AsyncSetWallpaper, which calls setAsWallpaper to write a portrait and a landscape crop through
 * tool.writeBitmapToFile before recording the choice. Turning on the security system starts a
 * two-dialog create-and-confirm password flow.
 */
package fenrelia.locker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;

public class LockPreferences extends PreferenceActivity {
	
	/**
	 * Preference and file keys for the background; the landscape key is used only as the name of
	 * the second crop's file.
	 */
	public static final String KEY_LANDSCAPEBACKGROUND = "LandscapeBackground";
	public static final String KEY_LOCKSCREENBACKGROUND = "LockscreenBackground";
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; the three must
	 * stay distinct.
	 */
	final int RETCODE_PICK_CUSTOM_PICTURE = 16;
	final int SELECT_PICTURE = 17;
	final int SELECT_PICTURE_KITKAT = 18;
	/**
	 * Values stored under KEY_LOCKSCREENBACKGROUND; after a custom picture is saved the stored
	 * value is the bitmap's hashCode instead.
	 */
	public static final int VALUE_BG_DEFAULT=0;
	public static final int VALUE_BG_ASHOME=-1;
	public static final int VALUE_BG_COPYHOME=-2;
	public static final int VALUE_BG_CUSTOM=1;
	/**
	 * Row order of the background dialog; selectWallpaper labels each row from this array and maps
	 * a tapped row back through it, so VALUE_BG_COPYHOME is never offered.
	 */
	public int values[] = {VALUE_BG_DEFAULT,VALUE_BG_ASHOME,VALUE_BG_CUSTOM};
	public static final String KEY_HAPTICFEEDBACK = "hapticFeedback";
	
	public static final String KEY_MUSICWIDGET = "musicWidget";
	public static final String KEY_NOTIFICATIONS = "notifications";
	/**
	 * Package name used both to test whether the notification plugin is installed and to build its
	 * store link.
	 */
	public static String PLUGIN_NOTIFICATION = "fenrelia.smartlauncher.notifier";
	
	public static final String KEY_SCREENORIENTATION = "screenOrientation";
	
	public static final String KEY_STATUSBARVISIBILITY = "statusBarVisibility";
	
	public static final String KEY_TORCHSHORTCUT = "torchShortcut";

	/**
	 * The preference XML must be loaded before init, because init looks its entries up by key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_lock);
		// Alpha 0x88 gives a half-transparent black behind the list.
		getWindow().getDecorView().setBackgroundColor(0x88000000);
		init();
		LockScreen.setTranslucentBars(getWindow(), getWindow().getDecorView());
	}

	
	/**
	 * Pads the content view 25dp at the top so the list stays clear of the top edge, and only from
	 * KitKat on.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(tool.atLeast(Build.VERSION_CODES.KITKAT)){
			View v =findViewById(android.R.id.content); 
			int navi=0;
			// A bottom pad of 50dp is kept only when the device reports no permanent menu key.
			if(!ViewConfiguration.get(this).hasPermanentMenuKey()) 
				navi=tool.dpToPx(50);
			if(v!=null){
				// Portrait and large screens get the bottom pad; small screens in landscape do
				// not.
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT || getResources().getBoolean(R.bool.is_large_screen)){
					v.setPadding(0, tool.dpToPx(25), 0, navi);
					
				}else{
					v.setPadding(0, tool.dpToPx(25), 0, 0);//no bottom padding in landscape on small screens
				}
			}
		}
	}


	/**
	 * Reads each setting from the pref store into its widget and attaches the listeners;
	 * screenOrientation calls it again to refresh the orientation summary, which is harmless for
	 * removed entries because removePref does nothing for a key it no longer finds.
	 */
	public void init() {
		if(!getResources().getBoolean(R.bool.customBackground)){
			removePref(KEY_LOCKSCREENBACKGROUND);
		}
		
		CheckBoxPreference ch= (CheckBoxPreference)findPreference(KEY_HAPTICFEEDBACK);
		boolean bhapticfeedback=pref.getBoolean(this, KEY_HAPTICFEEDBACK, true);
		ch.setChecked(bhapticfeedback);
		// The listener returns false so the framework does not persist the value itself; the
		// checkbox is set by hand and the value saved through pref.
		ch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value=(Boolean) newValue;
				pref.set(LockPreferences.this,KEY_HAPTICFEEDBACK,value);
				((CheckBoxPreference)preference).setChecked(value);
				return false;
			}

		});
		
		if(!getResources().getBoolean(R.bool.music_control)){
			removePref(KEY_MUSICWIDGET);
		}else{
			CheckBoxPreference preference= (CheckBoxPreference)findPreference(KEY_MUSICWIDGET);
			boolean status= pref.getBoolean(this, KEY_MUSICWIDGET, true);
			preference.setChecked(status);
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					boolean value=(Boolean) newValue;
					pref.set(LockPreferences.this,KEY_MUSICWIDGET,value);
					((CheckBoxPreference)preference).setChecked(value);
					return false;
				}

			});
		}
		
		// The orientation entry only shows the current choice as its summary; picking is done in
		// screenOrientation.
		if(!getResources().getBoolean(R.bool.rotable)){
			removePref(KEY_SCREENORIENTATION);
		}else{
			Preference preference= findPreference(KEY_SCREENORIENTATION);
			String[] items=new String[]{getString(R.string.screenOrientationAuto),getString(R.string.screenOrientationPortrait),getString(R.string.screenOrientationLandscape)};
			int screenrotation= pref.getInt(this, KEY_SCREENORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Same order as items. The default is portrait.
			int[] values=new int[]{ActivityInfo.SCREEN_ORIENTATION_SENSOR,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
			// Example: a stored SCREEN_ORIENTATION_LANDSCAPE is index 2 in values, so the summary
			// reads the landscape label.
			int selector= tool.getIndex(values,screenrotation);
			preference.setSummary(items[selector]);
		}
		
		if(!getResources().getBoolean(R.bool.torch_shortcut)){
			removePref(KEY_TORCHSHORTCUT);
		}else{
			CheckBoxPreference torchShortcut= (CheckBoxPreference)findPreference(KEY_TORCHSHORTCUT);
			boolean status= pref.getBoolean(this, KEY_TORCHSHORTCUT, true);
			torchShortcut.setChecked(status);
			torchShortcut.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					((CheckBoxPreference)preference).setChecked((Boolean) newValue);
					pref.set(LockPreferences.this, KEY_TORCHSHORTCUT,  (Boolean) newValue);
					// Returning true here, unlike the haptic and music listeners, also lets the
					// framework apply the change.
					return true;
				}
			});
		}
		
		if(!getResources().getBoolean(R.bool.securitySystem)){
			removePref(pref.KEY_SECURITYSYSTEM);
		}else{
			CheckBoxPreference securitySystem= (CheckBoxPreference)findPreference(pref.KEY_SECURITYSYSTEM);
			boolean status= pref.getBoolean(this, pref.KEY_SECURITYSYSTEM, true);
			securitySystem.setChecked(status);
			securitySystem.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					((CheckBoxPreference)preference).setChecked((Boolean) newValue);
					// changePassword only shows a dialog and returns, so the flag is stored
					// straight away, before any password is entered.
					if((Boolean) newValue){
						changePassword(null);
					}
					pref.set(LockPreferences.this, pref.KEY_SECURITYSYSTEM,  (Boolean) newValue);
					return true;
				}
			});
		}
		
		if(!getResources().getBoolean(R.bool.notifications)){
			removePref(KEY_NOTIFICATIONS);
		}else{
			CheckBoxPreference preference= (CheckBoxPreference)findPreference(KEY_NOTIFICATIONS);
			
			// Without the plugin the box is unchecked, the summary shows an error and a click
			// opens the store page; no change listener is attached in that case.
			if(!tool.isInstalled(this, PLUGIN_NOTIFICATION)){
				preference.setSummary(R.string.notificationsError);
				preference.setChecked(false);
				preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						startActivity(new Intent().setData(Uri.parse("market://details?id="+PLUGIN_NOTIFICATION)));
						return true;
					}
				});
			}else{
				boolean status= pref.getBoolean(this, KEY_NOTIFICATIONS, true);
				preference.setChecked(status);
				preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						((CheckBoxPreference)preference).setChecked((Boolean) newValue);
						pref.set(LockPreferences.this, KEY_NOTIFICATIONS,  (Boolean) newValue);
						return true;
					}
				});
			}
		}


	}

	// Asks for a new password, then asks again to confirm it
	public void changePassword(final String s) {
		// This first create() only supplies a LayoutInflater for the dialog view; the dialog
		// actually shown is built at the end.
		AlertDialog.Builder builder = tool.createBuilder(this);
		LayoutInflater inflater = builder.create().getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_password, null, false);
		if(s==null)
			builder.setTitle("Create password");
		else
			builder.setTitle("Confirm password");
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText et= (EditText) view.findViewById(R.id.password);
				String newpass=et.getEditableText().toString();
				// First pass (s is null) feeds the typed text into a second, confirm dialog; the
				// second pass compares the two entries. An empty entry is handled like any other
				// text.
				if(s==null)
					changePassword(newpass);
				else if(s.equals(newpass)){
					Toast.makeText(getApplicationContext(),"Password changed" , Toast.LENGTH_SHORT).show();
					// The PIN is stored only when both entries match; a mismatch starts again from
					// the create dialog.
					pref.set(LockPreferences.this, pref.KEY_SECURITYSYSTEMPIN, et.getEditableText().toString());
				}else{
					Toast.makeText(getApplicationContext(),"Passwords don't match, please retry" , Toast.LENGTH_SHORT).show();
					changePassword(null);
				}
			}
		});
		
		AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog opens.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
		
	}


	/**
	 * Routes taps on the three dialog-driven entries; it returns true for every preference,
	 * matched or not.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference.getKey().equals(KEY_LOCKSCREENBACKGROUND))
			selectWallpaper();
		else if (preference.getKey().equals(KEY_STATUSBARVISIBILITY))
			statusBarVisibility();
		else if (preference.getKey().equals(KEY_SCREENORIENTATION))
			screenOrientation();
		return true;
	}

	/**
	 * Shows the background choices; default and home-screen are stored at once, a custom picture
	 * only after the picker returns and the crops are written.
	 */
	public void selectWallpaper() {
		final AlertDialog.Builder bld = tool.createBuilder(this);
		bld.setTitle(R.string.lockscreenBackgroundTitle);
		
		// caricamento valori per la grafica
		String items[] = new String[values.length];
		// A value without a case leaves its label null.
		for (int i = 0; i < values.length; i++)
			switch (values[i]) {
			case VALUE_BG_DEFAULT:
				items[i] = getString(R.string.Default);
				break;
			case VALUE_BG_ASHOME:
				items[i] = getString(R.string.bgAsHomescreen);
				break;
			case VALUE_BG_CUSTOM:
				items[i] = getString(R.string.pickaPicture);
				break;
			}

		
		bld.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (values[which]) {
				case VALUE_BG_DEFAULT:
					pref.setInt(LockPreferences.this,KEY_LOCKSCREENBACKGROUND,VALUE_BG_DEFAULT);
					break;
				case VALUE_BG_ASHOME:
					// The home-screen choice first passes a null bitmap to tool.writeBitmapToFile
					// for the lockscreen key, then stores VALUE_BG_ASHOME.
					tool.writeBitmapToFile(LockPreferences.this,KEY_LOCKSCREENBACKGROUND, null);
					pref.setInt(LockPreferences.this,KEY_LOCKSCREENBACKGROUND,VALUE_BG_ASHOME);
					break;
				case VALUE_BG_CUSTOM:
					Intent intent = new Intent();
					// Before KitKat a GET_CONTENT result is turned into a file path by getPath().
					// From KitKat on, the picked content URI is read as a stream in onActivityResult.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, SELECT_PICTURE);
					} else {
						Intent intent1 = new Intent(
								Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent1,
								SELECT_PICTURE_KITKAT);
					}
					break;
				}
			}
		});

		AlertDialog wpdialog = bld.create();
		wpdialog.show();
	}
	
	/**
	 * Single-choice dialog whose checked row is the stored index, defaulting to row 0.
	 */
	private void statusBarVisibility() {
		AlertDialog.Builder builder = tool.createBuilder(this);
		builder.setTitle(getResources().getString(R.string.statusBarTitle));
		int selector = pref.getInt(this, KEY_STATUSBARVISIBILITY, 0);
		builder.setSingleChoiceItems(getResources().getStringArray(R.array.statusbaroptions),selector, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				pref.set(LockPreferences.this, KEY_STATUSBARVISIBILITY,item+"");
				// The tapped row number is stored as text and the dialog closes on the first tap.
				dialog.cancel();
				}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Offers auto, portrait and landscape; the preselected row is found from the stored
	 * orientation code, portrait when nothing is stored.
	 */
	private void screenOrientation() {
		AlertDialog.Builder builder = tool.createBuilder(this);
		String[] items=new String[]{getString(R.string.screenOrientationAuto),getString(R.string.screenOrientationPortrait),getString(R.string.screenOrientationLandscape)};
		final int values[] = {ActivityInfo.SCREEN_ORIENTATION_SENSOR,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setTitle(getResources().getString(R.string.screenOrientationTitle));
		int screenrotation= pref.getInt(this, KEY_SCREENORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		int selector= tool.getIndex(values,screenrotation);
		// Stores the orientation code, not the row index, so values[item] maps the row back. Row 0
		// gives SCREEN_ORIENTATION_SENSOR.
		builder.setSingleChoiceItems(items,selector, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				pref.set(LockPreferences.this, KEY_SCREENORIENTATION, values[item] + "");
				dialog.cancel();
				// Rebuilds the settings so the orientation summary shows the new choice.
				init();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	
	/**
	 * The result code is not checked; a null data intent ends the method with nothing stored, and
	 * a picture that cannot be decoded leaves source null so nothing happens.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri originalUri;
		String selectedImagePath;
		InputStream input;

		Bitmap source = null;
		switch (requestCode) {
		// This request code reads the picture from the intent's "data" extra rather than from a
		// URI.
		case RETCODE_PICK_CUSTOM_PICTURE:
			if (data != null)
				source = data.getParcelableExtra("data");
			else
				return;
			break;

		case SELECT_PICTURE_KITKAT:
			// Reads the picked content URI as a stream; any exception is printed and source stays
			// null.
			if (data != null) {
				originalUri = data.getData();
				try {
					input = getContentResolver().openInputStream(originalUri);
					source = BitmapFactory.decodeStream(input);
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				return;
			break;

		case SELECT_PICTURE:
			if (data != null) {
				originalUri = data.getData();
				// Turns the URI into a file path through the media store, then decodes that file.
				selectedImagePath = getPath(originalUri);
				System.out.println("Image Path : " + selectedImagePath);
				source = BitmapFactory.decodeFile(selectedImagePath);
			} else
				return;
			break;
		}

		if (source != null) {
			
			Log.e("TAG","Wall "+source.getHeight()+"/"+source.getWidth());
			// Cropping and writing run on the AsyncTask's worker thread; the argument order
			// (context, bitmap) must match the casts in doInBackground.
			new AsyncSetWallpaper().execute(this,source);
			

		}
	}

	/**
	 * Looks up the DATA column of the first row for the URI and returns it as a file path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	

	
	/**
	 * Worker that runs setAsWallpaper off the UI thread and, only when both crops were written,
	 * stores the new background value.
	 */
	class AsyncSetWallpaper extends AsyncTask<Object, Integer, Boolean> {
		
		@Override
		protected Boolean doInBackground(Object... params) {
			
			
			// Stores the bitmap's hashCode rather than VALUE_BG_CUSTOM, once both crops have been
			// written.
			if (setAsWallpaper((Context)params[0], (Bitmap) params[1]))
				pref.setInt((Context)params[0], KEY_LOCKSCREENBACKGROUND, ((Bitmap) params[1]).hashCode());
			return false;
		}
		
	}
	
	
	/**
	 * Writes two crops of the same picture, one for portrait and one for landscape. Each is
	 * centred and scaled to fill the screen with no bands. An OutOfMemoryError in the portrait
	 * part returns before the landscape crop is made. Returns whether both files were written.
	 */
	public static boolean setAsWallpaper(final Context context,Bitmap original){
		boolean portrait = false, landscape = false;
		//PORTRAIT MODE
		try {

			// Requests a collection before the large allocations below.
			System.gc();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Point point = new Point();
			Display display = wm.getDefaultDisplay();
			// Display.getSize needs HONEYCOMB_MR2; older devices read the width and height
			// getters.
			if(tool.atLeast(Build.VERSION_CODES.HONEYCOMB_MR2)){				
				display.getSize(point);
			}else{
				point.x=display.getWidth();
				point.y=display.getHeight();
			}
			// min and max give portrait sizes whatever the current rotation, so the landscape pass
			// can swap them.
			int fullWidth = Math.min(point.x, point.y);
			int fullHeight = Math.max(point.y, point.x);
			Log.e("TAG","Cropping wallpaper "+fullWidth+"/"+fullHeight);

			// Width over height of the target, below 1 in portrait; it decides how wide a slice of
			// the source fills the screen.
			float ratio=(float)fullWidth/(float)fullHeight;
			
			tool.e(fullWidth+"/"+fullHeight);

			Bitmap croped;
			try{
				 // Full-colour ARGB_8888 is tried first, then RGB_565, which needs half the
				 // memory; if both fail the method gives up.
				 croped = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
	        } catch (OutOfMemoryError e) {
	            // Try to fallback to a worse format if there isn't enough
	            // memory for a full quality image
	        	try {
	        		croped = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.RGB_565);
	        	}catch (OutOfMemoryError e2) {
	            	// doInBackground runs off the main thread, so the toast is posted to the main
	            	// looper.
	            	new Handler(Looper.getMainLooper()).post(new Runnable() {
	            		public void run() {
	            			Toast.makeText(context, "This wallpaper is too large for this device", Toast.LENGTH_SHORT).show();
	            		}
	            	});
	            	return false;
		        }
	        }
			 
			Canvas canvas = new Canvas(croped);
			int cropWidth;
			int cropHeight;
			// Example: screen 720x1440 gives ratio 0.5; a 3000x2000 picture gives cropWidth 1000
			// and cropHeight 2000, which fits.
			cropWidth=(int)((float)original.getHeight()*ratio);
			cropHeight=original.getHeight();
			// When the full-height slice is wider than the source, the full width is kept and the
			// height cut instead, so the crop never leaves the picture.
			if(cropWidth>original.getWidth()){
				cropWidth=original.getWidth();
				cropHeight=(int)((float)original.getWidth()/ratio);
			}
			
			tool.e(original.getWidth()+"/"+original.getHeight());
			tool.e(cropWidth+"/"+cropHeight);

			// Centres the crop; in the 3000x2000 example src is (1000,0)-(2000,2000), scaled into
			// the whole target with no bands.
			Rect src=new Rect((original.getWidth()-cropWidth)/2, (original.getHeight()-cropHeight)/2, (original.getWidth()-cropWidth)/2+cropWidth, (original.getHeight()-cropHeight)/2+cropHeight);
			Rect dest= new Rect(0, 0, fullWidth, fullHeight);

			canvas.drawBitmap(original, src, dest, null);
			
			// A return of 0 from tool.writeBitmapToFile counts as written.
			portrait = tool.writeBitmapToFile(context, KEY_LOCKSCREENBACKGROUND, croped) == 0;
			} catch (Exception e) {
				e.printStackTrace();
		}
		
		//LANDSCAPE MODE
				try {

					System.gc();
					WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
					Point point = new Point();
					Display display = wm.getDefaultDisplay();
					if(tool.atLeast(Build.VERSION_CODES.HONEYCOMB_MR2)){				
						display.getSize(point);
					}else{
						point.x=display.getWidth();
						point.y=display.getHeight();
					}
					// Same steps as the portrait pass with width and height swapped, so ratio is
					// above 1.
					int fullWidth = Math.max(point.x, point.y);
					int fullHeight = Math.min(point.y, point.x);
					Log.e("TAG","Cropping wallpaper "+fullWidth+"/"+fullHeight);

					float ratio=(float)fullWidth/(float)fullHeight;
					
					tool.e(fullWidth+"/"+fullHeight);

					Bitmap croped;
					try{
						 croped = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.ARGB_8888);
			        } catch (OutOfMemoryError e) {
			            // Try to fallback to a worse format if there isn't enough
			            // memory for a full quality image
			        	try {
			        		croped = Bitmap.createBitmap(fullWidth, fullHeight, Bitmap.Config.RGB_565);
			        	}catch (OutOfMemoryError e2) {
			            	new Handler(Looper.getMainLooper()).post(new Runnable() {
			            		public void run() {
			            			Toast.makeText(context, "This wallpaper is too large for this device", Toast.LENGTH_SHORT).show();
			            		}
			            	});
			            	return false;
				        }
			        }
					 
					Canvas canvas = new Canvas(croped);
					int cropWidth;
					int cropHeight;
					cropWidth=(int)((float)original.getHeight()*ratio);
					cropHeight=original.getHeight();
					
					// Example: screen 1440x720 gives ratio 2; a 3000x2000 picture would need 4000
					// wide, so cropWidth becomes 3000 and cropHeight 1500, giving src
					// (0,250)-(3000,1750).
					if(cropWidth>original.getWidth()){
						cropWidth=original.getWidth();
						cropHeight=(int)((float)original.getWidth()/ratio);
					}
					
					tool.e(original.getWidth()+"/"+original.getHeight());
					tool.e(cropWidth+"/"+cropHeight);

					Rect src=new Rect((original.getWidth()-cropWidth)/2, (original.getHeight()-cropHeight)/2, (original.getWidth()-cropWidth)/2+cropWidth, (original.getHeight()-cropHeight)/2+cropHeight);
					Rect dest= new Rect(0, 0, fullWidth, fullHeight);

					canvas.drawBitmap(original, src, dest, null);
					
					// Written under the landscape key so both crops exist side by side.
					landscape = tool.writeBitmapToFile(context, KEY_LANDSCAPEBACKGROUND, croped) == 0;
					} catch (Exception e) {
						e.printStackTrace();
				}
		// True only when both passes wrote their file; an exception in either pass leaves its flag
		// false.
		return portrait && landscape;

	}
	
	/**
	 * Returns the bitmap unchanged.
	 */
	public Bitmap filterBitmap(Bitmap in){
		return in;
	}

	
	/**
	 * Removes an entry by key from the top level or, failing that, from any direct
	 * PreferenceCategory child; deeper nesting is not searched.
	 */
	public void removePref(CharSequence key){
		 Preference temp =  findPreference(key);
         if(temp != null){
             PreferenceScreen preferenceScreen = this.getPreferenceScreen();
             // removePreference returns false when the entry is not a direct child of the screen,
             // which triggers the category search.
             if(!preferenceScreen.removePreference(temp)){
                 for(int i=0; i<preferenceScreen.getPreferenceCount(); i++){
                	 if(preferenceScreen.getPreference(i) instanceof PreferenceCategory)
                         ((PreferenceCategory)preferenceScreen.getPreference(i)).removePreference(temp); 
                 } 
             }
         }
	}

}
