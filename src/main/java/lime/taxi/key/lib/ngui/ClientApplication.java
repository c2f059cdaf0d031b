/*
 * Application class that keeps a static instance and installs the default EventBus with
 * no-subscriber logging off. It does its setup only in the main process. Activities call
 * enterForeground and exitForeground from onStart and onStop; the count shows whether any activity
 * is visible. When the app returns after a long enough time in the background, an order that is
 * still being composed is reset.
 */
package lime.taxi.key.lib.ngui;

import de.greenrobot.event.EventBus;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import app.geocoder.OrderManager;

import java.lang.reflect.Method;

import app.log.Logger;
import app.log.NotificationHelper;

import lime.taxi.key.lib.dao.Settings;

import org.maplibre.android.MapLibre;

public class ClientApplication extends Application {

  private static ClientApplication instance;
  private Logger logger;

  private long foregroundCount = 0;

  private Long lastBackgroundTime;

  public ClientApplication() {
    instance = this;
    EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
  }

  private void checkUserInactivity() {
    OrderManager manager = OrderManager.getInstance();
    // lastBackgroundTime stays null until the first exitForeground, so the first time in the
    // foreground skips the check.
    if (lastBackgroundTime != null) {
      long backgroundInterval = System.currentTimeMillis() - lastBackgroundTime;
      // Only an order still being composed (the current order) is replaced by a fresh one.
      if (manager.getOrderController().orderController.isStartedOrder()
          && backgroundInterval > Settings.TIMEOUT_USERINACTIVITY_RECREATE_RECREATE_COMPOSING_DATA) {
        manager.getOrderController().orderController.resetState();
      }
    }
  }

  public static String getProcessName() {
    String name = null;

    // API 28 and later use the public method; older versions call
    // ActivityThread.currentProcessName by reflection, and a failure leaves the name null, which
    // is returned as "".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      name = Application.getProcessName();
    } else {
      try {
        Class<?> appThreadClass = Class.forName("android.app.ActivityThread");
        Method method = appThreadClass.getDeclaredMethod("currentProcessName", (Class<?>[]) null);
        name = (String) method.invoke(null, (Object[]) null);
      } catch (Exception e) {
      }
    }

    return name != null ? name : "";
  }

  public static ClientApplication getInstance() {
    return instance;
  }

  public void enterForeground() {
    // Only the step from 0 to 1 runs the check, so moving between activities does not, because the
    // next activity starts before the previous one stops.
    if (foregroundCount == 0) {
      logger.info("Application In Foreground now");
      checkUserInactivity();
    }
    foregroundCount++;
  }

  public void exitForeground() {
    foregroundCount--;

    if (foregroundCount == 0) {
      logger.info("Application In Background now");
    }

    // Every stop records the time, so the last stop before going to the background marks when
    // inactivity began.
    markLastActivity();
  }

  public void markLastActivity() {
    lastBackgroundTime = System.currentTimeMillis();
  }

  public boolean isInForeground() {
    return foregroundCount > 0;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // An empty process name, or one containing ":", ends setup here, so only the main process
    // initializes OrderManager, the notification channels and MapLibre.
    if (getProcessName().isEmpty() || getProcessName().contains(":")) {
      return;
    }

    logger = Logger.getLogger();
    OrderManager.getInstance().initialize(this);
    NotificationHelper.createNotificationChannels(this);
    MapLibre.getInstance(this);

    Log.i("OnCreate in process", getProcessName());
  }
}
