package app.order.step

import steps.CouponListChangedStep
import steps.RefreshStep

/**
 * app.manager.OrderManager.notifyOrderCreatedAsync reloaded the configuration, so the coupons and
 * the payment choices may have changed.
 */
class OrderStateRunningEvent : CouponListChangedStep(), RefreshStep
