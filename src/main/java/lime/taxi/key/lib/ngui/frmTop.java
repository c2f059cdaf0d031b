/*
 * Launcher screen that, when it is the root of its task, opens the order screen for the current
 * session one second after resuming and then closes itself. When it is not the task root, it
 * closes at once. On creation it forwards a push payload found in the launch intent to
 * PushMessageHandler, but only when Play Services are unavailable.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.geocoder.PushMessageHandler;

import java.util.HashMap;
import java.util.Map;

import res.LayoutIds;

public class frmTop extends AbstractBaseActivity {

    /**
     * Main-thread handler that holds the delayed navigation so onPause can cancel it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Without Play Services the push payload arrives in the launch intent extras.
    private void handleNotificationIntent() {
        try {
            Intent intent = getIntent();
            Bundle incomingBundle = intent.getExtras();

            // Runs only when the extras contain payloadtype; the four known keys are then copied
            // into a string map for the handler.
            if (!getServiceLocator().isPlayServicesAvailable() && incomingBundle != null && incomingBundle.containsKey("payloadtype")) {
                Map<String, String> map = new HashMap<>();
                map.put("payloadtype", incomingBundle.getString("payloadtype"));
                map.put("payload", incomingBundle.getString("payload"));
                map.put("title", incomingBundle.getString("title"));
                map.put("body", incomingBundle.getString("body"));

                PushMessageHandler.INSTANCE.handleMessage(this, map, null, null);
            }
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so onCreate finishes even with a malformed
            // payload.
            logger.error("parse intent data " + ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.layout_top);
        handleNotificationIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An instance that is not the task root finishes without navigating.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        handler.postDelayed(() -> {
            getServiceLocator().openOrderScreen(getServiceLocator().getSessionId(), false);
            finish();
        }, 1000);
    }

    @Override
    protected void onPause() {
        // Removing every pending callback cancels the navigation if the screen pauses within the
        // second; the next onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
