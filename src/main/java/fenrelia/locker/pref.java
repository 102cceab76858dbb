/*
 * Gathers the app's stored settings behind static helpers that read and write one private
 * SharedPreferences file named after the app's package, along with the key names and numeric
 * option codes for those settings. String, boolean and int values go through get, set, getBoolean,
 * getInt and setInt. Bitmaps are handed to tool for file storage, and a string under the same key
 * is replaced at the same time. The int readers accept values saved either as text or as real
 * ints, so keys written by set and by setInt can both be read back. It also offers index-safe
 * array lookups, a fixed color table, and lookup by name of array resources in another package.
 */
package fenrelia.locker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class pref {
	/**
	 * Codes from separate option sets share numbers, for example AUTO and GINGER are both 0 and
	 * JELLY and RED are both 2, so a stored value only has meaning together with the key it was
	 * saved under.
	 */
	public static final int AUTO=0;
	public static final int GINGER=0;
	public static final int ICS=1;
	public static final int JELLY=2;
	public static final int RED=2;
	public static final int COMIC=3;
	public static final int ORANGE=3;
	public static final int YELLOW=4;
	public static final int GREEN=5;		
	public static final int CINQUE=5;
	public static final int BLUE=6;
	public static final int VIOLET=7;
	public static final int h12=1;
	public static final int h24=2;
	
	/**
	 * Unlike the codes above, these are not final, so any code can reassign them and none can
	 * serve as a switch case label.
	 */
	public static int COLOR = 0;
	public static int NORMAL = 0;
	public static int BLUR =1;
	public static int DARK =2;
	
	
	public static final int USER_NORMAL=0;
	public static final int USER_NOOB=1;
	public static final int USER_BETA=3;
	
	public static String KEY_LASTLOCALE="LastLocale";	
	
	
	public static String KEY_WIZARDCOMPLETE="WizardComplete";
	public static String KEY_WIZARDSTATE="WizardState";
	
	
	public static String KEY_APPLISTREADY="firsttime";
	public static String KEY_APPSYNCRONIZED="Syncro";
	public static String KEY_UNSCROLLABLEWALLPAPER="unscrollableWallpaper";
	
	/**
	 * key_default_screen and KEY_DEFAULTSCREEN hold the same text, so both name one stored entry.
	 */
	public static String key_default_screen="key_default_screen";
	public static String key_indicator_on="key_indicator_on";
	
	public static String KEY_USINGMODE="UsingMode";
	public static String KEY_USERMODE="UserMode";
	public static String KEY_PREVENTCHANGES="PreventChanges";  
	
	public static int MODE_NORMAL=0;
	public static int MODE_ONLYDRAWER=1;
	
	public static String KEY_PORTRAITCOL="PortraitColumns";
	public static String KEY_LANDSCAPECOL="LandscapeColumns";
	public static String KEY_CATLABELS="ShowLabels";
	public static String KEY_ICONLABELS="iconsLabel";
	public static String KEY_ICONSIZE2="iconSize";
	public static String KEY_MAXBUBBLESIZE="maxBubbleSize";
	public static String KEY_MENUBUTTON="menuButton";
	public static boolean DEF_MENUBUTTON=true;
	public static String KEY_SUGGESTEDAPPS="suggestedApps";
	public static String KEY_ACTIVATIONMODE="activationMode";
	public static String KEY_SECURITYSYSTEM="securitySystem";
	public static String KEY_SECURITYSYSTEMPIN="securitySystemPin";
	public static String KEY_DRAWERORDER="drawerOrder";
	public static String KEY_DRAWERTHEME="DrawerTheme";
	/**
	 * DrawerAnimation2 and DrawerAnimation are separate stored entries, so KEY_DRAWERANIMATION and
	 * KEY_GRIDTRANSTION read and write different values.
	 */
	public static String KEY_DRAWERANIMATION="DrawerAnimation2";
	public static String KEY_GRIDTRANSTION="DrawerAnimation";
	
	public static String KEY_CLOCKFORMAT="ClockFormat";
	public static String KEY_CLOCKSTYLE="ClockStyle";
	public static String KEY_CLOCKFONTH="ClockFontHours";
	public static String KEY_CLOCKFONTM="ClockFontMinutes";
	public static String KEY_CLOCKFONTD="ClockFontData";
	public static String KEY_CLOCKCOLOR="ClockColor";
	public static String KEY_CLOCKSHADOW="ClockShadow";
	public static String KEY_DATEBACKGROUND="dateBackground";
	
	public static String KEY_CLOCKVISIBILITY="ClockVisibility";
	public static String KEY_GLOBALTHEME="GlobalTheme";
	
	public static String KEY_BUBBLETHEME="BubbleTheme";
	public static String KEY_BUBBLEPADDING="BubblePadding";
	public static int DEF_BUBBLEPADDING=24;
	public static String KEY_BUBBLEBITMAP="BubbleBitmap";
	public static String KEY_BUBBLECOLOR="BubbleColor";
	public static int DEF_BUBBLECOLOR=0xFFFFFFFF;
	
	public static String KEY_NOTIFICATIONCOLOR="notificationColor";
	/**
	 * ARGB value with alpha 0xAA over pure red, so the default notification color is partly
	 * transparent.
	 */
	public static int DEF_NOTIFICATIONCOLOR=0xAAFF0000;
	public static String KEY_FLOWERLAYOUT="FlowerDesign";
	public static int LAYOUT_FLOWER=0;
	public static int LAYOUT_LINES=1;
	/**
	 * Copied from LAYOUT_FLOWER when the class loads; reassigning LAYOUT_FLOWER later leaves this
	 * at 0.
	 */
	public static int DEF_FLOWERLAYOUT=LAYOUT_FLOWER;
	public static String KEY_FLOWERVISIBILITY="FlowerVisibility2";
	public static String KEY_FLOWERBEHAVIOR="FlowerBehavior";
	public static String KEY_ORIENTATIONMODE="OrientationMode";
	public static String KEY_LEFTHANDED="LeftHanded";
	public static String KEY_IMPROVEREADBILITY="improveReadbility";
	public static String KEY_STATUSBARVISIBILY="StatusBarVisibilty";
	public static String KEY_WIDGETSUPPORT="widgetSupport";
	public static String KEY_SCREENNUMBER="ScreenNumber";
	public static String KEY_GRIDSIZE="GridSize";
	public static String KEY_DEFAULTSCREEN="key_default_screen";
	public static String KEY_SHOWINDICATOR="showIndicator";
	
	/**
	 * ALWAYSVISIBLE to HIDDEN form the run 0 to 3; HIDE, -1, lies outside it and is the only final
	 * one of the five.
	 */
	public static int ALWAYSVISIBLE=0;
	public static int HIDDENONSTART=1;
	public static int LASTSTATE=2;
	public static int HIDDEN=3;
	public static final int HIDE=-1;
	
	public static String KEY_CLICKCLOCK="ClickClock";
	public static String KEY_CLICKDATA="ClickData";
	public static String KEY_INTENTCLOCK="IntentClock";
	public static String KEY_INTENTDATA="IntentData";
	public static String KEY_LOCKSCREENINTENT="LockscreenIntent"; 

	
	
	
	public static String ACTION_GTHEME="fenrelia.smartlauncher.THEMES";
	public static String ACTION_BUBBLES="fenrelia.smartlauncher.BUBBLES";
	public static String ACTION_ICONS="fenrelia.smartlauncher.ICONS";
	public static String ACTION_CLOCKS="fenrelia.smartlauncher.CLOCKS";
		
	/**
	 * A missing key reads as the string "true", so flags saved as text default to on. A value
	 * stored with putInt or putBoolean makes getString throw ClassCastException, and this method
	 * does not catch it.
	 */
	public static String get(Context context, String key){
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		return prefs.getString(key, "true");		
	}
	
	public static String get(Context context, String key, String defaultvalue){
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		return prefs.getString(key, defaultvalue);		
	}
	
	public static Bitmap getBitmap(Context context, String key){
		return (tool.readBitmapFromFile(context, key));
	}
	
	/**
	 * If the key holds a non-boolean, such as a string written by set, getBoolean throws. The
	 * catch then deletes the entry permanently and reads again, which returns defaultvalue, so a
	 * mistyped entry is lost rather than converted.
	 */
	public static boolean getBoolean(Context context, String key,boolean defaultvalue){
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		boolean result;
		try{
			result=prefs.getBoolean(key, defaultvalue);
		}catch (Exception e){
			 Editor ed = prefs.edit();
	            ed.remove(key);
	            ed.commit();
	         result=prefs.getBoolean(key, defaultvalue);
			
		}
		return result;
	}
	
	public static void set(Context context, String key, String value){
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		Editor edt = prefs.edit();
		edt.putString(key, value);
		edt.commit();
	}
	
	/**
	 * The image itself goes to a file through tool. The preference under the same key only
	 * receives "changed" plus a random double, which gives the key a new string value on each
	 * save. getBitmap reads the image back through tool by the same key.
	 */
	public static void set(Context context, String key, Bitmap value){
		tool.writeBitmapToFile(context, key, value);
		set(context, key,"changed"+Math.random());
	}
	
	public static void set(Context context, String key, Boolean value){
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		Editor edt = prefs.edit();
		edt.putBoolean(key, value);
		edt.commit();
	}
	
	/**
	 * Returns -1 when nothing usable is stored. Example: a string "7" from set parses to 7, while
	 * an int 7 from setInt fails in getString and the fallback reads 7 with prefs.getInt. A
	 * non-numeric string such as "abc" fails both ways and stays -1, because the inner exception
	 * is swallowed.
	 */
	public static int getInt(Context context, String key){
		int result=-1;
		
		try{
			// A missing key yields the text "true", which fails to parse, so the result is -1. A
			// key written by setInt makes getString throw, so the overload below reads it as an int.
			result=Integer.parseInt(get(context, key));
		}catch (Exception e){
			try{
				result=getInt(context, key, -1);
			}catch (Exception e2){
			}
		}
		return result;
	}
	/**
	 * Tries the entry as text first, with the text of defaultValue as the default, then as an int.
	 * Unlike the two-argument form, a stored non-numeric string or a boolean makes prefs.getInt
	 * throw ClassCastException out of this method.
	 */
	public static int getInt(Context context, String key, int defaultValue){
		int result;
		
		try{
			result=Integer.parseInt(get(context, key,""+defaultValue));
		}catch (Exception e){
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
			result=prefs.getInt(key, defaultValue);
				
		}
		return result;
	}	
		
	/**
	 * Stores a real int, so later reads through getInt take the fallback path after getString
	 * fails.
	 */
	public static void setInt(Context context, String key, int value){		
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		Editor edt = prefs.edit();
		edt.putInt(key, value);
		edt.commit();
	}
	
	public static void setBackgroundDrawer(Context context, int mode){		
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		Editor edt = prefs.edit();
		edt.putInt("BackgroundDrawer", mode);
		edt.commit();
	}
	
	/**
	 * Returns 2 when unset. The entry is written with putInt by setBackgroundDrawer and is read
	 * here only as an int.
	 */
	public static int getBackgroundDrawer(Context context){	
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
		return prefs.getInt("BackgroundDrawer", 2);		
	}
	
	/**
	 * Reads the mode with default AUTO: 0 gives user-chosen rotation, 1 portrait and 2 landscape.
	 * Any other stored number leaves the activity's requested orientation as it is.
	 */
	public static void setOrientation(Activity activity){
		int orientationMode=getInt(activity,KEY_ORIENTATIONMODE,AUTO);
		
	    switch (orientationMode){
	    case AUTO:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);			
	    	break;
	    case 1:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
	    	break;
	    case 2:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
	    	break;
	    default: 
	    	break;
	    }
	     
	}	
	
	/************************************************************/
	/*		ARRAY											    */
	/************************************************************/
	
	public static int getFromArray(int[] array, int selector, int defvalue){
		int value;
    	// Any failure, including a selector out of range or a null array, returns defvalue.
    	// Example: a length-3 array with selector 5 throws ArrayIndexOutOfBoundsException and
    	// yields defvalue.
    	try {
    		value=array[selector];
    	}catch (Exception e){
    		value=defvalue;
    	}
    	return value;
	}
	
	public static String getFromArray(String[] array, int selector, String defvalue){
    	String value;
    	// Same fallback as the int version, but a null element at a valid index is returned as
    	// null, not replaced by defvalue.
    	try {
    		value=array[selector];
    	}catch (Exception e){
    		value=defvalue;
    	}
    	return value;
	}	
	
	/**
	 * Each entry after the first adds 0xFF000000 to an RGB value, making it opaque, so
	 * 0xFF000000+0x92A739 is 0xFF92A739. The first entry, 0x44FFFFFF, is a mostly transparent
	 * white, and the last is opaque black.
	 */
	public static int[] colors={0x44FFFFFF, 0xFF000000+0x92A739, 0xFF000000+0x1B69C7,0xFF000000+0xD0861D,0xFF000000+0xB71DD0, 0xFF000000+0x1D70D0,0xFF000000+0x000000}; 
	
	/**
	 * getIdentifier resolves the array by name in packagename through the given Resources and
	 * returns 0 when it is absent. getStringArray then throws, and the catch leaves null, so
	 * callers must check for null.
	 */
	public static String[] getExternalStringArray(Resources res, String key, String packagename){
		String[] strings = null;
		try {
			strings=res.getStringArray(res.getIdentifier(key, "array", packagename));
		}catch (Exception e){
			
		}	
		return strings;
	}
	
	/**
	 * Same lookup for integer arrays; a missing name or a failing read also returns null.
	 */
	public static int[] getExternalIntArray(Resources res, String key, String packagename){
		int[] ints = null;
		try {
			ints=res.getIntArray(res.getIdentifier(key, "array", packagename));
		}catch (Exception e){
			
		}	
		return ints;
	}	
	
}
