package lime.taxi.key.lib.service.orderservice;

import app.log.NotificationHelper;

/**
 * Order service slot 4 of 6: the singleton starts the first slot that is not running for an
 * order, so up to six orders keep their own foreground notification. Each slot has its own
 * notification id.
 */
public class OrderService4 extends AbstractOrderService {

    @Override
    Integer getNotificationId() {
        return NotificationHelper.notificationId + 4;
    }
}
