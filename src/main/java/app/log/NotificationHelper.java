/*
 * Posts and cancels per-order Android notifications and registers the channels they use. On API 26
 * and up, createNotificationChannels must run before posting, and each builder's channel id must
 * match one created here. Notification ids and PendingIntent request codes both come from the
 * order reference's hash code, so posting, replacing and cancelling for one order all address the
 * same slot. Tapping a notification opens frmRedirect with the order reference and a flag asking
 * for the current order; chat notifications also ask for its messages.
 */
package app.log;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.R;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.frmRedirect;

public abstract class NotificationHelper {

    /**
     * A fixed id; the per-order methods here key notifications by orderRefId.hashCode() instead.
     */
    public final static Integer notificationId=1001;

    private static Uri getSoundUri() {
        return Uri.parse("android.resource://lime.taxi.key.id62/"+ R.raw.chat_message_sound);
    }

    private static void createDefaultChannel(Context context) {
        // NotificationChannel exists only from Android O. On older versions nothing is created,
        // and the builders' channel ids are ignored.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.default_notification_channel_id), context.getString(R.string.default_notification_channel_name), importance);
            channel.setDescription(context.getString(R.string.default_notification_channel_description));

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    private static NotificationManager getNotificationManager()
    {
        return  ((NotificationManager) ClientApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }
    public static void cancelNotification(String orderRefId)
    {
        // Uses the same derivation as showNotification, so this removes that order's notification.
        // Two references with equal hash codes share one slot.
        int notification_id=orderRefId.hashCode();
        NotificationManager notificationManager=getNotificationManager();
        notificationManager.cancel(notification_id);
    }
    public static void showNotification(String orderRefId,String message)
    {
        int notification_id=orderRefId.hashCode();
        Notification notification=buildChatNotification(message,orderRefId,notification_id);
        NotificationManager notificationManager=getNotificationManager();
        // Posting under an id already shown replaces that notification, so a newer message for an
        // order supersedes the old one.
        notificationManager.notify(notification_id,notification);
    }
    private static void createChatChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("limetaxi_notification_channel_chat_messagesid62", context.getString(R.string.high_notification_channel_name), importance);
            channel.setDescription(context.getString(R.string.notification_channel_description));
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // On Android O and up the channel's sound is what plays; the builder's setSound only
            // matters on older versions.
            channel.setSound(getSoundUri(), attributes);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Re-creating an existing channel id leaves its importance and sound as they were;
            // only the name and description can change.
            notificationManager.createNotificationChannel(channel);
        }
    }
    public static Notification buildChatNotification(String message,String orderRefId,int notification_id)
    {
        Context context=ClientApplication.getInstance();
        Intent resultIntent = new Intent(context, frmRedirect.class);
        resultIntent.putExtra("param_orderRefId",orderRefId);
        resultIntent.putExtra("param_need_show_current_order",true);
        resultIntent.putExtra("param_need_open_chat_messages",true);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // SINGLE_TOP delivers the intent to an existing frmRedirect at the top of the task instead
        // of stacking a new one.
        int intent_flags=  Intent.FLAG_ACTIVITY_SINGLE_TOP;
        resultIntent.setFlags(intent_flags);

        // The request code is the per-order id, so each order keeps its own PendingIntent.
        // UPDATE_CURRENT swaps in this intent's extras, and IMMUTABLE is required when targeting
        // Android 12 and up.
        int pending_intent_flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notification_id, resultIntent, pending_intent_flags);
        // The channel id matches createChatChannel. On Android O and up, a post to a channel that
        // was never created is not shown.
        androidx.core.app.NotificationCompat.Builder notifyBuilder = new androidx.core.app.NotificationCompat.Builder(context,"limetaxi_notification_channel_chat_messagesid62")
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setColor(context.getResources().getColor(R.color.notification_color))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setSound(getSoundUri())
                .setContentText(message)
                .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(message));
        return notifyBuilder.build();

    }

    private static void createLowPriorityChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel("limetaxi_notification_channel_id62", context.getString(R.string.low_notification_channel_name), importance);
            channel.setDescription(context.getString(R.string.notification_channel_description));

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

	/**
	 * Uses the same tap target as the chat builder, but without the chat-messages extra or a
	 * sound, and posts to the high or low channel chosen by isHigh.
	 */
	public static Notification buildOrderNotification(String message,String orderRefId,int notification_id,boolean isHigh)
	{
        Context context=ClientApplication.getInstance();
        Intent resultIntent = new Intent(context, frmRedirect.class);
        resultIntent.putExtra("param_orderRefId",orderRefId);
        resultIntent.putExtra("param_need_show_current_order",true);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        int intent_flags= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        resultIntent.setFlags(intent_flags);

        int pending_intent_flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notification_id, resultIntent, pending_intent_flags);
        // These ids must match createHighPriorityChannel and createLowPriorityChannel.
        String channel=isHigh? "limetaxi_notification_channel_hightid62" :"limetaxi_notification_channel_id62";
        androidx.core.app.NotificationCompat.Builder notifyBuilder = new androidx.core.app.NotificationCompat.Builder(context,channel)
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setColor(context.getResources().getColor(R.color.notification_color))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(message));
        return notifyBuilder.build();
	}

    private static void createHighPriorityChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("limetaxi_notification_channel_hightid62", context.getString(R.string.high_notification_channel_name), importance);
            channel.setDescription(context.getString(R.string.notification_channel_description));

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    public static void createNotificationChannels(Context context)
    {
        // The low and high channels carry order notifications and the chat channel carries
        // messages; the default channel takes its id from a string resource.
        createLowPriorityChannel(context);
        createHighPriorityChannel(context);
        createChatChannel(context);
        createDefaultChannel(context);
    }
}
