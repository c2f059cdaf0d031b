package lime.taxi.key.lib.service;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.geocoder.PushMessageHandler;

/**
 * Принимает FCM сообщения и передает их в PushMessageHandler
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class LimeFirebaseMessagingService extends FirebaseMessagingService {
    private ObjectMapper objectMapper = new ObjectMapper();

    public LimeFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // refId stays null when case_() returns null, so handleMessage must accept a null
        // reference id.
        String refId = null;
        if (remoteMessage.case_() != null)
            refId = remoteMessage.case_().for_();
        PushMessageHandler.INSTANCE.handleMessage(this, remoteMessage.new_(), remoteMessage.try_(), refId);
    }
}
