/*
 * Controls a coupon row in the same way as the bonus row. The coupon flag in the current config
 * decides whether the row shows a formatted sum with an optional pulsing icon, or is hidden with
 * its animation cleared. The binding is inflated straight into the given parent, and settings are
 * read again on every updateCoupon call.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui.binding.ImageRowBinding2;

import app.format.LocaleFormatter;

import app.geocoder.OrderManager;

import res.AnimRes;
import res.StringRes;

class CouponBarController {

    private final Animation pulseAnimation;
    private final ImageRowBinding2 binding;

    public CouponBarController(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.binding = ImageRowBinding2.inflate(layoutInflater, viewGroup, true);
        this.pulseAnimation = AnimationUtils.loadAnimation(context, AnimRes.pulse);
    }

    public void updateCoupon(boolean animate) {
        LocaleFormatter formatters = getServiceLocator().getSettings().getFormatters();
        if (getServiceLocator().getSettings().getCurrentConfig().isCouponEnabled()) {
            // The amount shown is the client's bonus sum, formatted by the config provider and
            // placed into the bonus sum string.
            double bonusSum = getServiceLocator().getSettings().getCurrentConfig().getClientInfo().getBonusSum();
            binding.text.setText(this.binding.getRoot().getContext().getString(StringRes.bonusSumFormat, formatters.configProvider.format(bonusSum)));
            binding.row2.setVisibility(View.VISIBLE);

            if (animate) {
                // Posting defers the start to the icon's queue; an icon that is already animating
                // is left alone, so repeated calls do not restart the pulse.
                binding.icon.post(() -> {
                    if (CouponBarController.this.binding.icon.getAnimation() == null) {
                        CouponBarController.this.binding.icon.startAnimation(CouponBarController.this.pulseAnimation);
                    }
                });
            } else {
                binding.icon.clearAnimation();
            }
        } else {
            binding.row2.setVisibility(View.GONE);
            binding.icon.clearAnimation();
        }
    }

    private OrderManager getServiceLocator() {
        return OrderManager.getInstance();
    }
}
