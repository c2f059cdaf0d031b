package app.manager;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the active-order list by creation time, oldest first (the order restoreOrders makes
 * current first); rows without a time go last.
 */
public class OrderListComparator implements Comparator<OrderInfo> {

    @Override
    public int compare(OrderInfo a, OrderInfo b) {
        Date ta = a.getCreatetime();
        Date tb = b.getCreatetime();
        if (ta == null) {
            return tb == null ? 0 : 1;
        }
        if (tb == null) {
            return -1;
        }
        return ta.compareTo(tb);
    }
}
