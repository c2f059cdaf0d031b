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
        // body stays null when getNotification() returns null, so handleMessage must accept a null
        // body.
        String body = null;
        if (remoteMessage.getNotification() != null)
            body = remoteMessage.getNotification().getBody();
        PushMessageHandler.INSTANCE.handleMessage(this, remoteMessage.getData(), remoteMessage.getFrom(), body);
    }
}
