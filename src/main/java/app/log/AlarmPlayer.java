/*
 * Plays a notification-stream alert sound with a short vibration a given number of times on its
 * own thread, pausing between plays. Before each repeat after the first, it can ask OrderManager
 * whether the given order is still the session's order and in the arrived state, and it stops
 * early once it is not.
 */
package app.log;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

import app.R;
import app.order.OrderStateContext;
import app.order.state.ArrivedOrderState;
import app.geocoder.OrderManager;

public abstract class AlarmPlayer {
    /**
     * Vibration length and pause between plays, both in milliseconds: each pass vibrates for 500
     * ms and then sleeps for 20 s.
     */
    private static long vibrateDuration = 500,repeatDelay=20000;
	/**
	 * True only when a state context exists for the id, the id equals the manager's session id,
	 * and that context is in ArrivedOrderState.
	 */
	private static boolean isCurrentOrderActive(String orderRefId)
	{
		OrderStateContext order=OrderManager.getInstance().getOrderListener(orderRefId);
		if (order != null && orderRefId.equals(OrderManager.getInstance().getSessionId())
				&& order.isInState(ArrivedOrderState.class)){
			return true;
		}
		return false;
	}
	// Plays the sound and vibrates up to QUANTITY times on a background thread; with
	// needCheckActive, repeats only while the order is still active.
	public static void playAlarm(final int QUANTITY, final Context context,final boolean needCheckActive,final String orderRefId){
		// A separate thread keeps the sleeps off the caller's thread. A QUANTITY of 3 keeps it
		// alive about 60 s, since it also sleeps after the last play.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{

				    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				    audioManager.setMode(AudioManager.MODE_NORMAL);
				    
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                    Uri soundUri=Uri.parse("android.resource://" + context.getPackageName()+"/"+ R.raw.order_alert_sound);

                    try {
                        mediaPlayer.setDataSource(context,soundUri);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
					    
					    Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					    
					    for(int i=0; i<QUANTITY; i++){
					    	// The i>0 test means the first play always happens; the state check
					    	// runs only before later ones.
					    	if(needCheckActive && i>0 && !isCurrentOrderActive(orderRefId)) {
					    		break;
					    	}
					        mediaPlayer.start();
					        v.vibrate(vibrateDuration);
					        Thread.sleep(repeatDelay);
					        Thread.yield();
					    }
                    } finally {
                        // Runs on every exit from the loop, including an interrupted sleep, so the
                        // player is freed.
                        mediaPlayer.release();
                    }

				}catch(Exception e){
					e.printStackTrace();
				}
			}}).start();	
	}
}
