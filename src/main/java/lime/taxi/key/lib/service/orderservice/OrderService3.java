package lime.taxi.key.lib.service.orderservice;

import app.log.NotificationHelper;

/**
 * Order service slot 3 of 6: the singleton starts the first slot that is not running for an
 * order, so up to six orders keep their own foreground notification. Each slot has its own
 * notification id.
 */
public class OrderService3 extends AbstractOrderService {

    @Override
    Integer getNotificationId() {
        return NotificationHelper.notificationId + 3;
    }
}
