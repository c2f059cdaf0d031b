/*
 * Runs a foreground service tied to one order. onStartCommand reads the order id from the intent,
 * registers the service with OrderManager and shows a notification built by NotificationHelper.
 * updateNotification later reposts under the same id, so the foreground notification is replaced.
 * stopOrderService sets a one-way stopped flag before stopSelf, and updateNotification checks that
 * flag, so updates arriving after a stop post nothing. Subclasses only supply the notification id.
 */
package lime.taxi.key.lib.service.orderservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.geocoder.OrderManager;

import app.order.OrderStateContext;

import app.log.Logger;
import app.log.NotificationHelper;

import app.order.state.OrderState;

/**
 * Foreground сервис заказа с идентификатором из param_order_ref_id.
 * Показывает и обновляет нотификацию заказа, пока сервис не остановлен.
 */
public abstract class AbstractOrderService extends Service {
    Logger logger = Logger.getInstance();

    /**
     * Used for both startForeground and notify; it must stay constant per instance, or updates
     * would add a second notification instead of replacing the first.
     */
    abstract Integer getNotificationId();

    /**
     * Set to true only in stopOrderService and never reset.
     */
    private boolean stopped = false;

    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
    }


    private void startForegroundNotification(String orderRefId) {
        OrderStateContext orderListener = OrderManager.getInstance().getOrderListener(orderRefId);
        // In the fallback branch a notification with an empty first argument is still shown before
        // the service stops, so startForeground runs on either path.
        if (orderListener != null && orderListener.isInState(OrderState.class)) {
            Notification notification = NotificationHelper.buildOrderNotification(
                    orderListener.getRefId2(),
                    orderRefId,
                    getNotificationId(),
                    false
            );
            startForeground(getNotificationId(), notification);
        } else {
            logger.log(true, "Order not found, stop service");
            startForeground(getNotificationId(), NotificationHelper.buildOrderNotification(
                    "",
                    orderRefId,
                    getNotificationId(),
                    false
            ));
            stopOrderService();
        }
    }

    /**
     * Обновляет нотификацию заказа, если сервис еще не остановлен
     */
    public void updateNotification(String orderRefId, boolean chatMsg) {
        OrderStateContext orderListener = OrderManager.getInstance().getOrderListener(orderRefId);
        // If the listener is missing or not in an OrderState, the method returns without touching
        // the current notification.
        if (orderListener != null && orderListener.isInState(OrderState.class)) {
            Notification notification = NotificationHelper.buildOrderNotification(
                    orderListener.getRefId2(),
                    orderRefId,
                    getNotificationId(),
                    chatMsg
            );

            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!stopped)
                manager.notify(getNotificationId(), notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.log(true, "OrderService onStartCommand, flags="+flags+", startId="+startId);
        // A missing extra yields a null id, which is passed on unchanged to OrderManager and the
        // notification builder.
        String orderRefId = intent.getStringExtra("param_order_ref_id");
        OrderManager.getInstance().addOrderService(this, orderRefId);
        startForegroundNotification(orderRefId);
        return START_NOT_STICKY; // после kill сервис не воссоздается
    }

    /**
     * Останавливает сервис; после этого нотификация больше не обновляется
     */
    public void stopOrderService() {
        stopped = true;
        logger.log(true, "OrderService stop Service");
        stopSelf();
    }
}
