package app.log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo;

/**
 * Picks the coupon applied to an order automatically (OrderManager.applyCouponAutomatically).
 */
public abstract class CouponUtils {

    /**
     * The coupon of the largest nominal among those still valid today; of equal nominals, the one
     * that ends first. Entries without an idx (the "no coupon" entry) and coupons whose last day has
     * passed are skipped. Null when none is left.
     */
    public static ParamCouponInfo chooseCoupon(List<ParamCouponInfo> coupons) {
        Date today = startOfToday();
        ParamCouponInfo best = null;
        for (ParamCouponInfo coupon : coupons) {
            if (coupon.getIdx() == null || (coupon.getDateEnd() != null && coupon.getDateEnd().before(today))) {
                continue;
            }
            if (best == null) {
                best = coupon;
                continue;
            }
            int byNominal = Integer.compare(nominal(coupon), nominal(best));
            if (byNominal > 0 || (byNominal == 0 && endsBefore(coupon, best))) {
                best = coupon;
            }
        }
        return best;
    }

    private static int nominal(ParamCouponInfo coupon) {
        return coupon.getNominal() == null ? 0 : coupon.getNominal();
    }

    /** A coupon without a last day never ends, so any dated coupon ends before it. */
    private static boolean endsBefore(ParamCouponInfo a, ParamCouponInfo b) {
        return a.getDateEnd() != null && (b.getDateEnd() == null || a.getDateEnd().before(b.getDateEnd()));
    }

    private static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
