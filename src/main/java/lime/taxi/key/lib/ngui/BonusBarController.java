/*
 * Controls a bonus row inflated into a given parent. updateBonus reads the current config on each
 * call; when bonuses are enabled it shows the formatted bonus sum and, if asked, pulses the icon.
 * Otherwise it hides the row and clears the animation.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui.binding.ImageRowBinding;

import app.format.LocaleFormatter;

import app.geocoder.OrderManager;

import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import res.AnimRes;
import res.StringRes;

class BonusBarController {

  private final Animation pulseAnimation;
  private final ImageRowBinding binding;

  public BonusBarController(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // Passing true attaches the inflated row to viewGroup at once, so the caller does not add it.
    this.binding = ImageRowBinding.inflate(layoutInflater, viewGroup, true);
    this.pulseAnimation = AnimationUtils.loadAnimation(context, AnimRes.pulse);
  }

  public void updateBonus(boolean animate) {
    LocaleFormatter formatters = getServiceLocator().getSettings().getFormatters();
    ParamRespConfig currentConfig = getServiceLocator().getSettings().getCurrentConfig();
    if (currentConfig.isBonusEnabled()) {
      double bonusSum = currentConfig.getClientInfo().getBonusSum();
      binding.textView.setText(binding.getRoot().getContext().getString(StringRes.bonusSumFormat, formatters.configProvider.format(bonusSum)));
      binding.innerLayout.setVisibility(View.VISIBLE);

      if (animate) {
        // The start is posted to the icon's message queue, and the null check avoids restarting a
        // pulse that is already running, so repeated updates do not reset it.
        binding.iconView.post(() -> {
          if (BonusBarController.this.binding.iconView.getAnimation() == null) {
            BonusBarController.this.binding.iconView.startAnimation(BonusBarController.this.pulseAnimation);
          }
        });
      } else {
        binding.iconView.clearAnimation();
      }
    } else {
      binding.innerLayout.setVisibility(View.GONE);
      binding.iconView.clearAnimation();
    }
  }

  private OrderManager getServiceLocator() {
    return OrderManager.getInstance();
  }
}
