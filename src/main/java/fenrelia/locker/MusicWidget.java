/*
 * Shows a lock-screen music panel that stays hidden until a track-info broadcast reports playback,
 * and sends transport commands to music players. When the view is attached, it registers a
 * receiver for "fenrelia.MusicInfo" and broadcasts a request for current info. Each reply goes
 * through getTrack, which updates the title, the artist and the play/pause icon, and sets the host
 * activity's enable_media_btn flag. The receiver is unregistered on detach, so attach and detach
 * must come in pairs. The static onClick maps button ids to one command, sent as broadcasts and as
 * a PowerAmp service start.
 */
package fenrelia.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MusicWidget extends FrameLayout {
	public static final int VIEWID = 87284;

	public boolean enabled = true;

	public static final String MUS_GETINFO = "fenrelia.smartlauncher.getMusicInfo";
	public static final String SERVICECMD = "com.android.music.musicservicecommand";
	public static final String APOLLO_CMD = "com.andrew.apollo.musicservicecommand";
	public static final String POWERAMP_CMD = "com.maxmpz.audioplayer.API_COMMAND";
    public static final String SPOTIFY_CMD = "com.spotify.mobile.android.musicservicecommand";
	public static final String NEXT_ACTION = "com.andrew.apollo.next";
	public static final String PREVIOUS_ACTION = "com.andrew.apollo.previous";
	public static final String TOGGLEPAUSE_ACTION = "com.andrew.apollo.togglepause";
	public static final String CMDNEXT = "next";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDTOGGLEPAUSE = "togglepause";
	public static final String CMDSTOP = "stop";
	public static final String CMDPAUSE = "pause";
	public static final String CMDNAME = "command";
	
	
	public MusicWidget(Context context) {
		super(context);
		init();
	}
	
	public MusicWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MusicWidget (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init(){
		// The context must be a LockScreen or this cast throws, so the widget can only be inflated
		// inside that activity.
		enabled = ((LockScreen)getContext()).musicwidget;
		// Starts hidden; only enable(true) or a report with playing=true makes it visible.
		this.setVisibility(GONE);
		
		
		LayoutInflater inflater =(LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, the layout's views become children of this frame, which
		// the findViewById calls in getTrack rely on.
		inflater.inflate(R.layout.musicwidget, this, true);
		
		this.setId(VIEWID);
	}
	
	/**
	 * Records the flag and shows or hides at once; while false, getTrack drops every update.
	 */
	public void enable(boolean flag){
		enabled = flag;
		if (flag)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.GONE);
	}
	
	@Override
    protected void onAttachedToWindow() {
		IntentFilter iF = new IntentFilter();
		iF.addAction("fenrelia.MusicInfo");
		// Registering before the request is sent means a quick reply is not missed.
		getContext(). registerReceiver(mReceiver, iF);
		
		// ask the launcher for the current track info
		Intent i = new Intent(MUS_GETINFO);
		getContext().sendBroadcast(i);
		
		super.onAttachedToWindow();
	}
	
	@Override
    protected void onDetachedFromWindow() {
		// Pairs with the registration on attach; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();

    }
	
	static boolean isPlaying = true;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("TAG", "RECEIVED MUSINFO");
			getTrack(intent);
		}
	};
	
	public void getTrack(Intent intent) {
		String artist;
		String track;
		String album;
		boolean isplay;

		// When disabled, no extras are read and no view changes.
		if (enabled) {
			artist = intent.getStringExtra("artist");
			album = intent.getStringExtra("album");
			track = intent.getStringExtra("track");
			
			isplay = intent.getBooleanExtra("playing", false);
			// A paused report, or one without the extra, which defaults to false, only swaps the
			// icon to play; nothing here ever hides the widget again.
			if (isplay) {
                this.setVisibility(View.VISIBLE);
        		((LockScreen)getContext()).enable_media_btn = true;
				
				((ImageView)findViewById(R.id.button_togleplay)).setImageResource(R.drawable.media_pause);
			}
			else {
                ((LockScreen)getContext()).enable_media_btn = false;
				((ImageView)findViewById(R.id.button_togleplay)).setImageResource(R.drawable.media_play);
			}
			((TextView)findViewById(R.id.title)).setText(track);
			((TextView)findViewById(R.id.artist)).setText(artist);
		}
	}

	// Sends each command to the stock player, PowerAmp and Apollo
	public static void onClick(View v) {
		// The same command goes to every target so whichever player is running reacts; the others
		// ignore it.
		if(v.getId() == R.id.button_togleplay) {
			Intent i = new Intent(SERVICECMD);
			i.putExtra(CMDNAME, CMDTOGGLEPAUSE);
			v.getContext().sendBroadcast(i);
			
			// PowerAmp takes a numeric command through startService, and setPackage makes the
			// intent explicit; each button sends a different code.
			v.getContext().startService( new Intent(POWERAMP_CMD ).setPackage("com.maxmpz.audioplayer").putExtra("cmd", 1));
			
			Intent i1 = new Intent(APOLLO_CMD);
			i1.putExtra(CMDNAME, CMDTOGGLEPAUSE);
			v.getContext().sendBroadcast(i1);
		}
		else if(v.getId() == R.id.button_next) {
			Intent i = new Intent(SERVICECMD);
			i.putExtra(CMDNAME, CMDNEXT);
			v.getContext().sendBroadcast(i);
			

			v.getContext().startService( new Intent(POWERAMP_CMD ).setPackage("com.maxmpz.audioplayer").putExtra("cmd", 4));
			
            Intent i1 = new Intent(APOLLO_CMD);
            i1.putExtra(CMDNAME, CMDNEXT);
            v.getContext().sendBroadcast(i1);
		}
		else if(v.getId() == R.id.button_prev) {
			// Any other view id matches no branch and sends nothing.
			Intent i = new Intent(SERVICECMD);
			i.putExtra(CMDNAME, CMDPREVIOUS);
			v.getContext().sendBroadcast(i);
			
			v.getContext().startService( new Intent(POWERAMP_CMD ).setPackage("com.maxmpz.audioplayer").putExtra("cmd", 5));
            Intent i1 = new Intent(APOLLO_CMD);
            i1.putExtra(CMDNAME, CMDPREVIOUS);
            v.getContext().sendBroadcast(i1); 
        }
        
	}
}
