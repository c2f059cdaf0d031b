/*
 * Serves as one shared client between the taxi app's screens and its order server, created lazily
 * by getInstance and usable only after initialize has supplied a Context, settings, the API client
 * and the analytics logger. Most server methods build a request that carries the stored auth
 * record, call the ITaxiClientAPI client, log any failure and return null instead of throwing.
 * Several others retry up to three times with one-second sleeps, or keep trying within a time
 * budget. The class also keeps the best recent device fix, maps order reference ids to foreground
 * order services under a lock, caches car images in two LRU maps, and registers FCM or HMS push
 * tokens. Retrying calls block the calling thread, so the shared executor and postToMain move work
 * between worker threads and the main thread.
 */
package app.geocoder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.hms.common.ApiException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.analytics.AnalyticsConfig;
import app.analytics.MessageLogger;
import app.analytics.impl.MessageLoggerFactory;
import app.log.CouponUtils;
import app.log.LruCache;
import app.log.Logger;
import app.log.ReflectionUtils;
import app.log.ViewUtils;
import app.manager.AppListener;
import app.manager.ApplicationManager;
import app.net.CardRegistrar;
import app.net.OrderImageUrlApi;
import app.net.TaxiApiClient;
import app.order.ComposingStateManager;
import app.order.OrderStateContext;
import app.res.RawRes;
import app.res.StringRes;
import org.springframework.web.client.ResourceAccessException;

import lime.taxi.key.lib.comm.payment.PaymentTypeCash;
import lime.taxi.key.lib.comm.payment.PaymentTypeContract;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.dao.WrongAPIProtocolVersionException;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.LimeAddress;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;
import lime.taxi.key.lib.ngui.frmRedirect;
import lime.taxi.key.lib.ngui.utils.AlertMessagesManager;
import lime.taxi.key.lib.ngui.utils.OrderChatManager;
import lime.taxi.key.lib.service.orderservice.AbstractOrderService;
import lime.taxi.key.lib.service.orderservice.OrderService1;
import lime.taxi.key.lib.service.orderservice.OrderService2;
import lime.taxi.key.lib.service.orderservice.OrderService3;
import lime.taxi.key.lib.service.orderservice.OrderService4;
import lime.taxi.key.lib.service.orderservice.OrderService5;
import lime.taxi.key.lib.service.orderservice.OrderService6;
import lime.taxi.key.lib.web.RegisterCardSBRFResp;
import lime.taxi.taxiclient.webAPIv2.ITaxiClientAPI;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.ParamReqAddressInfoList;
import lime.taxi.taxiclient.webAPIv2.ParamReqAlertMessageRead;
import lime.taxi.taxiclient.webAPIv2.ParamReqAlertMessages;
import lime.taxi.taxiclient.webAPIv2.ParamReqAppFeatures;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqAutoImage;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindDelete;
import lime.taxi.taxiclient.webAPIv2.ParamReqCardBindPay;
import lime.taxi.taxiclient.webAPIv2.ParamReqChangeOrderOptionToAlternate;
import lime.taxi.taxiclient.webAPIv2.ParamReqChatMessage;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedbackData;
import lime.taxi.taxiclient.webAPIv2.ParamReqFeedbackMessage;
import lime.taxi.taxiclient.webAPIv2.ParamReqMapRouting;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestMapAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderAction;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderChange;
import lime.taxi.taxiclient.webAPIv2.ParamReqRateAuto;
import lime.taxi.taxiclient.webAPIv2.ParamReqRegisterAsFriend;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.ParamReqSendRegistrationFcmToken;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdr;
import lime.taxi.taxiclient.webAPIv2.ParamReqSuggestAdrDetail;
import lime.taxi.taxiclient.webAPIv2.ParamReqTrackData;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateClientInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateInfoMessage;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespAddress;
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages;
import lime.taxi.taxiclient.webAPIv2.ParamRespCardBinds;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamRespCreateOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;
import lime.taxi.taxiclient.webAPIv2.ParamRespFeedbackData;
import lime.taxi.taxiclient.webAPIv2.ParamRespMapRouting;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderChat;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderHistory;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.ParamRespTrackData;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamResponseErrorInfo;
import lime.taxi.taxiclient.webAPIv2.err.NeedReloginError;

import com.google.firebase.FirebaseOptions;

public class OrderManager {
   /**
    * Volatile so the double-checked locking in getInstance publishes a fully constructed object to
    * other threads.
    */
   private static volatile OrderManager instance;
   /**
    * Created in initialize and used only by registerCardSbrf.
    */
   private CardRegistrar sbrfClient;
   /**
    * Named FirebaseApp, built once by getFcmApp under this object's monitor.
    */
   private com.google.firebase.FirebaseApp fcmApp;
   private Context context;
   /**
    * Best fix accepted so far. Only updateLastLocation replaces it, after isBetterLocation
    * approves, and clearLastLocation resets it to null.
    */
   private Location lastLocation;
   private Settings settings;
   private OrderChatManager orderChatManager;
   private AlertMessagesManager alertMessagesManager;
   /**
    * Analytics logger built in initialize. It records order costs, errors, ratings, promo-code
    * outcomes and the push token.
    */
   private MessageLogger paymentFlow;
   private int pendingCount;
   private OrderImageUrlApi apiClient;
   private Ringtone ringtone;
   private Logger logger = Logger.create();
   /**
    * System.nanoTime taken when a fix was accepted, not the fix's own time. Because nanoTime is
    * monotonic, getLastLocation's age check ignores changes to the wall clock.
    */
   private long lastLocationTime = 0L;
   /**
    * Maps an order refId to its running AbstractOrderService. addOrderService, removeOrderService
    * and stopOrderServices touch it inside the lock object.
    */
   private Map orderServices = new HashMap<>();
   private Object lock = new Object();
   /**
    * Wrapped in a synchronized map because loadAutoImage can fill it from worker threads. Picture
    * type 1 is stored here and every other type goes into iconCache.
    */
   private Map pictureCache = Collections.synchronizedMap(new LruCache(50));
   private Map iconCache = Collections.synchronizedMap(new LruCache(10));
   /**
    * Receives this manager in its constructor. initialize later adds redirectListener to it, so
    * redirects it raises open the order screen.
    */
   private ApplicationManager orderController = new ApplicationManager(this);
   /**
    * Cached pool: idle threads are reused and new ones are created on demand. Each async confirm,
    * rating and composing-order refresh runs its blocking calls here.
    */
   private Executor executor = Executors.newCachedThreadPool();
   private FcmKeyStore keyStore = new FcmKeyStore();
   // The last district the map screen offered to switch to; each district is offered once a run.
   private Integer lastOfferedDistrictIdx;
   public boolean initialized = true;
   /**
    * Registered in initialize. Each redirect becomes an openOrderScreen call with the same refId
    * and forced flag.
    */
   private AppListener redirectListener = new AppListener() {
      @Override
      public void onRedirect(String refId, Boolean forced) {
         OrderManager.this.openOrderScreen(refId, forced);
      }
   };
   /**
    * Only onLocationChanged acts, passing each fix through updateLastLocation's quality filter.
    * Provider and status callbacks are ignored.
    */
   private LocationListener locationListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         OrderManager.this.updateLastLocation(location);
      }

      @Override
      public void onProviderDisabled(String provider) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
   };
   /**
    * Bound to the main looper, so postToMain runs its work on the UI thread.
    */
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Counts consecutive connection failures of getCheckOrder2 and is reset to 0 when a check
    * succeeds. At 3 or more, isNetworkUnavailable reports true even when a network is connected.
    */
   private int connErrorsCounter = 0;
   /**
    * Set by the sending thread in requestFcmSecretKey after the server accepts the token. Once
    * set, the startFcmRegistration loop stops at its next check.
    */
   private boolean fcmTokenSent = false;

   /**
    * Private so that getInstance is the only way to obtain the shared object.
    */
   private OrderManager() {
      this.logger.trace();
   }

   // Great-circle distance: arc in nautical miles converted to kilometres, -1 when not computable
   public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
      // Identical points return 0 at once. For them, rounding can push the cosine sum just above
      // 1, and acos would then give NaN.
      if (lat1 == lat2 && lon1 == lon2) {
         return 0.0;
      }
      // Multiplying by pi/180 turns degrees into radians.
      double lat1Rad = lat1 * 0.017453292519943295;
      double lat2Rad = lat2 * 0.017453292519943295;
      double lon1Rad = lon1 * 0.017453292519943295;
      double lon2Rad = lon2 * 0.017453292519943295;
      // The spherical law of cosines gives the central angle in radians. Dividing by pi/180 turns
      // it back into degrees, and times 60 gives arc minutes, which equal nautical miles. For
      // example, points one degree of latitude apart give 60 nautical miles, and 60 * 1852 / 1000
      // = 111.12 km.
      double miles = Math.acos(Math.sin(lat1Rad) * Math.sin(lat2Rad)
            + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(lon2Rad - lon1Rad)) / 0.017453292519943295 * 60.0;
      // NaN can still come from acos when rounding leaves its argument outside [-1, 1]. -1 signals
      // that no distance could be computed.
      if (Double.isNaN(miles)) {
         return -1.0;
      }
      // 1852 metres per nautical mile, then divided by 1000 to give kilometres.
      return miles * 1852.0 / 1000.0;
   }

   private ITaxiClientAPI getApiClient() {
      return this.apiClient;
   }

   /**
    * Stops every registered service while holding the lock, but leaves the map entries in place.
    * removeOrderService is the method that also drops an entry.
    */
   private void stopOrderServices() {
      this.logger.trace();
      synchronized (this.lock) {
         for (String refId : (Set<String>) this.orderServices.keySet()) {
            AbstractOrderService service = (AbstractOrderService) this.orderServices.get(refId);
            if (service != null) {
               service.stopOrderService();
            }
         }
      }
   }

   /**
    * Null fixes are ignored. An accepted fix resets lastLocationTime, so getLastLocation measures
    * age from acceptance.
    */
   private void updateLastLocation(Location location) {
      this.logger.info("try updateLastLocation newloc=" + location);
      if (location != null && this.isBetterLocation(location, this.lastLocation)) {
         this.logger.info("setLastLocation loc=" + location);
         this.lastLocationTime = System.nanoTime();
         this.lastLocation = location;
      }
   }

   /**
    * Decides whether a new fix should replace the current one. Time wins first: more than two
    * minutes newer always wins, and more than two minutes older always loses. Within that window,
    * better accuracy wins. A newer fix that is not less accurate also wins. A newer fix that is
    * less accurate by at most 200 m wins only if it comes from the same provider.
    */
   private boolean isBetterLocation(Location location, Location current) {
      if (current == null) {
         return true;
      }
      // Location.getTime is wall-clock milliseconds, so 120000 ms is two minutes.
      long timeDelta = location.getTime() - current.getTime();
      boolean significantlyNewer = timeDelta > 120000L;
      boolean significantlyOlder = timeDelta < -120000L;
      boolean newer = timeDelta > 0L;
      if (significantlyNewer) {
         return true;
      }
      if (significantlyOlder) {
         return false;
      }
      // Accuracy is a radius in metres, where smaller is better. The int cast truncates the
      // difference, so fixes within one metre of each other count as equal: 10.6 against 10.0
      // gives 0, which is neither more nor less accurate.
      int accuracyDelta = (int) (location.getAccuracy() - current.getAccuracy());
      boolean lessAccurate = accuracyDelta > 0;
      boolean moreAccurate = accuracyDelta < 0;
      boolean significantlyLessAccurate = accuracyDelta > 200;
      boolean sameProvider = this.providersEqual(location.getProvider(), current.getProvider());
      if (moreAccurate) {
         return true;
      }
      // Example: a fix 30 s newer with accuracy 20 against a current 20 is newer and not less
      // accurate, so it is accepted.
      if (newer && !lessAccurate) {
         return true;
      }
      // Example: a fix 30 s newer with accuracy 50 against 20 has a delta of 30, which is less
      // accurate but not significantly. It is accepted only when both fixes come from the same
      // provider.
      return newer && !significantlyLessAccurate && sameProvider;
   }

   /**
    * Compares the class name against every running service the ActivityManager reports. On recent
    * Android versions that list holds only the app's own services, which include the OrderService
    * classes checked here.
    */
   private boolean isServiceRunning(Class serviceClass) {
      ActivityManager activityManager = (ActivityManager) ClientApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
         if (serviceClass.getName().equals(info.service.getClassName())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Null-safe equality: two null providers count as equal.
    */
   private boolean providersEqual(String provider1, String provider2) {
      if (provider1 == null) {
         return provider2 == null;
      } else {
         return provider1.equals(provider2);
      }
   }

   /**
    * Makes up to three attempts. Each failure other than a protocol-version mismatch is logged and
    * followed by a one-second sleep, including after the third attempt. A version mismatch stops
    * at once and hands control to ensureWrongVersion. Returns true only after the config has been
    * stored.
    */
   private boolean fetchConfig(ParamReqAuthRec authRec) {
      int attempt = 0;
      while (attempt < 3) {
         this.logger.info("attempt " + attempt);
         try {
            ParamRespConfig config = this.getApiClient().getConfig(authRec);
            this.logger.info("attempt res = " + config);
            // The config has to be saved before applyCouponAutomatically, because that method
            // reads the coupon settings from the current config.
            this.getSettings().setAndSaveCurrentConfig(config);
            this.applyCouponAutomatically();
            return true;
         } catch (WrongAPIProtocolVersionException e) {
            this.logger.logError("Error checking version", e);
            this.orderController.ensureWrongVersion();
            return false;
         } catch (Exception e) {
            this.logger.logError("Error requesting config", e);
            ++attempt;
            try {
               // An interrupt during the pause is swallowed and the loop carries on with the next
               // attempt.
               Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
         }
      }
      return false;
   }

   /**
    * Sends one confirm for the order. Any exception, a null response or a non-success response
    * yields false.
    */
   private boolean approveOrder(String refId) {
      this.logger.debug(true, "start approveOrder");
      boolean approved = false;
      try {
         ParamReqOrderAction request = new ParamReqOrderAction();
         request.setAuthrec(this.settings.getAuthRec());
         request.setRefid(refId);
         ParamRespSucces result = this.apiClient.doConfirm(request);
         this.logger.debug(true, "res=" + result);
         if (result != null && result.isSuccess()) {
            approved = result.isSuccess();
         }
      } catch (Exception e) {
         this.logger.logErrorFlagged(false, "exception approveOrder ", e);
      }
      this.logger.debug(true, "end approveOrder");
      return approved;
   }

   /**
    * Calls the server until one call succeeds or three calls have failed, sleeping one second
    * after each failure. The result is seeded as a failure so the loop runs at least once.
    * Exceptions from the API call are not caught here and propagate to the caller.
    */
   private void confirmTaxiStartWait(String refId) {
      this.logger.debug(true, "start ActionTaxStartWaitConfirm");
      ParamReqOrderAction request = new ParamReqOrderAction();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      this.logger.debug(true, "param=" + request);
      ParamRespSucces result = new ParamRespSucces();
      int attempt = 0;
      result.setSuccess(false);
      while (attempt < 3 && (result == null || !result.isSuccess())) {
         result = this.getApiClient().doConfirmTaxStartWait(request);
         this.logger.debug(true, "iter " + attempt + ", res=" + result);
         if (result != null && result.isSuccess()) {
            // After a success, continue re-checks the loop condition, which now fails, so the loop
            // exits without another call or sleep.
            continue;
         }
         ++attempt;
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignored) {
         }
      }
      this.logger.debug(true, "end ActionTaxStartWaitConfirm");
   }

   /**
    * Wraps fetchCurrentOrderInfo so that polling loops get null, instead of an exception, for a
    * network error or for an order in state 0.
    */
   private ParamRespOrderInfo getOrderInfoSafe(String refId) {
      try {
         return this.fetchCurrentOrderInfo(refId);
      } catch (Exception e) {
         this.logger.logErrorFlagged(false, "Error requesting order info!", e);
         return null;
      }
   }

   /**
    * Synchronized so the registration thread and sendClientInfoAsync cannot both create the named
    * app; initializeApp rejects a name that already exists. The sender id comes from the current
    * server config, so a config must already be loaded.
    */
   private com.google.firebase.FirebaseApp getFcmApp() {
      synchronized (this) {
         if (this.fcmApp == null) {
            FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId(this.context.getString(StringRes.fcm_app_id))
                  .setGcmSenderId(this.getSettings().getCurrentConfig().getFCMSenderId())
                  .setApiKey(this.context.getString(StringRes.fcm_api_key))
                  .setProjectId(this.context.getString(StringRes.fcm_project_id)).build();
            // Uses a named app rather than the default one, so these options apply only to the
            // FirebaseMessaging taken from this app.
            this.fcmApp = com.google.firebase.FirebaseApp.initializeApp(ClientApplication.getInstance(), options, "lime.taxi.key.id62");
         }
         return this.fcmApp;
      }
   }

   /**
    * Runs on its own thread because the HMS getToken call blocks. The app id is first written into
    * the AGConnect config so getToken uses it. An empty token or an ApiException still calls
    * sendClientInfo with a null token, which reports the app features without saving any token.
    */
   private void requestHmsToken(String appId) {
      new Thread() {
         @Override
         public void run() {
            try {
               com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(OrderManager.this.context).setParam("/client/app_id", appId);
               String token = com.huawei.hms.aaid.HmsInstanceId.getInstance(ClientApplication.getInstance()).getToken(appId, "HCM");
               OrderManager.this.logger.info("hms get token: " + token);
               if (!TextUtils.isEmpty(token)) {
                  // The token is sent with a huawei: prefix, and the sender id is null on this
                  // path.
                  OrderManager.this.sendClientInfo(null, "huawei:" + token);
                  return;
               }
               OrderManager.this.sendClientInfo(null, null);
            } catch (ApiException e) {
               OrderManager.this.logger.warn("hms get token failed, " + e);
               OrderManager.this.sendClientInfo(null, null);
            }
         }
      }.start();
   }

   /**
    * Returns null when the data is null, when BitmapFactory cannot decode it, or when decoding
    * throws.
    */
   public static Bitmap decodeBitmap(byte[] data) {
      if (data != null) {
         try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
         } catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   /**
    * Builds the request on the caller's thread and sends it on a new thread. The token is saved
    * locally only when the server reports success and the token is not null. A null pushToken
    * still reports the chat feature but leaves the analytics token and the saved settings
    * untouched.
    */
   private void sendClientInfo(String senderId, String pushToken) {
      if (pushToken != null) {
         this.paymentFlow.setPushToken(pushToken);
      }
      ParamReqUpdateClientInfo request = new ParamReqUpdateClientInfo();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setTokenpush(pushToken);
      ParamReqAppFeatures features = new ParamReqAppFeatures();
      features.setChat(true);
      request.setAppFeatures(features);
      new Thread(() -> {
         try {
            ParamRespSucces result = this.apiClient.updateClientInfo(request);
            if (result != null && result.isSuccess() && pushToken != null) {
               // Saving the sender id together with the token lets sendClientInfoAsync detect a
               // sender change next time.
               this.settings.saveLastFcmSenderId(senderId);
               this.settings.saveFcmToken(pushToken);
            }
         } catch (Exception e) {
            this.logger.error("updateClientInfo error ", e);
         }
      }).start();
   }

   /**
    * Double-checked locking: the unsynchronized first check avoids locking once the instance
    * exists, and the second check inside the lock stops two threads both constructing one.
    */
   public static OrderManager getInstance() {
      if (instance == null) {
         synchronized (OrderManager.class) {
            if (instance == null) {
               instance = new OrderManager();
            }
         }
      }
      return instance;
   }

   private void clearLastLocation() {
      this.lastLocation = null;
   }

   /**
    * Makes up to three attempts, with a one-second sleep after each exception. The loop breaks
    * after the first call that returns, even if it returns null. Returns null after three
    * exceptions or at once on a protocol-version mismatch, which also triggers ensureWrongVersion.
    */
   private ParamRespCreateOrder createOrder2(ComposingOrderData orderData) {
      this.logger.trace();
      this.logger.info("start createOrder");
      ParamReqOrder request = orderData.getParamReqOrder(true);
      request.setAuthrec(this.getSettings().getAuthRec());
      this.logger.info("param=" + request);
      ParamRespCreateOrder result = null;
      int attempt = 0;
      while (attempt < 3) {
         this.logger.info("attempt " + attempt);
         try {
            result = this.getApiClient().createOrder(request);
            this.logger.info("attempt res = " + result);
         } catch (WrongAPIProtocolVersionException e) {
            this.logger.logError("Error sending create order request!", e);
            this.orderController.ensureWrongVersion();
            return null;
         } catch (Exception e) {
            this.logger.logError("Error sending create order request!", e);
            ++attempt;
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            continue;
         }
         break;
      }
      return result;
   }

   /**
    * Same retry scheme as confirmTaxiStartWait: at most three calls, a one-second sleep after each
    * failed one, and exceptions propagate to the caller.
    */
   private void confirmAutoArrived(String refId) {
      this.logger.debug(true, "start ActionAutoAarrivedConfirm");
      ParamReqOrderAction request = new ParamReqOrderAction();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      this.logger.debug(true, "param=" + request);
      ParamRespSucces result = new ParamRespSucces();
      int attempt = 0;
      result.setSuccess(false);
      while (attempt < 3 && (result == null || !result.isSuccess())) {
         result = this.getApiClient().doConfirmAutoArrived(request);
         this.logger.debug(true, "iter " + attempt + ", res=" + result);
         if (result != null && result.isSuccess()) {
            continue;
         }
         ++attempt;
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignored) {
         }
      }
      this.logger.debug(true, "end ActionAutoAarrivedConfirm");
   }

   // Error code "03" names an address that is no longer valid; such addresses are dropped from the order and history
   private void removeInvalidAddresses(ParamRespCheckOrder checkOrder, ComposingOrderData orderData) {
      // Errors other than code 03 are collected here and replace the response's list at the end.
      // Callers therefore see only errors that still need the user's attention.
      List<ParamResponseErrorInfo> remaining = new ArrayList<>();
      for (ParamResponseErrorInfo info : checkOrder.getResponseErrorInfoList()) {
         if (info.getCode().equals("03")) {
            try {
               for (Address address : orderData.getAddressList()) {
                  if (address instanceof LimeAddress
                        && Integer.parseInt(info.getMessage()) == ((LimeAddress) address).getAddressInfo().getIdx()) {
                     AddressHistoryProvider.getInstance().remove(new HistoryAddressRec(address));
                     // getNthIdent takes a 1-based position, so the address at list index 0 is
                     // passed as ident 1.
                     orderData.deleteAddress(orderData.getNthIdent(orderData.getAddressList().indexOf(address) + 1));
                  }
               }
            } catch (Exception e) {
               this.logger.error("error delete invalid address", e);
            }
            continue;
         }
         remaining.add(info);
      }
      // Refills the order to at least two address slots. For example, if both addresses were
      // deleted, addAddress is called twice.
      while (orderData.getAddressList().size() < 2) {
         orderData.addAddress();
      }
      checkOrder.setResponseErrorInfoList(remaining);
   }

   /**
    * If getting the token fails, falls back to the token saved by an earlier successful send, so
    * the server still receives client info.
    */
   private void requestFcmTokenAndSend(FirebaseMessaging messaging, String senderId) {
      messaging.getToken().addOnSuccessListener(token -> this.sendClientInfo(senderId, token)).addOnFailureListener(e -> {
         this.logger.error("getFcmTokenTask error ", e);
         this.sendClientInfo(senderId, this.settings.getFcmToken());
      });
   }

   /**
    * A null token is ignored. The registration call runs on a new thread, and the surrounding try
    * covers only building the request and starting that thread. On success, fcmTokenSent ends the
    * startFcmRegistration loop.
    */
   private void requestFcmSecretKey(FirebaseMessaging messaging, ParamDistrictInfo info) {
      messaging.getToken().addOnSuccessListener(token -> {
         if (token == null) {
            return;
         }
         try {
            ParamReqSendRegistrationFcmToken request = new ParamReqSendRegistrationFcmToken();
            request.setToken(token);
            request.setConfigid(info.getIdx());
            new Thread(() -> {
               ParamRespSucces result = this.apiClient.sendRegistrationFcmToken(request);
               if (result != null && result.isSuccess()) {
                  this.logger.info("sendRegistrationFcmToken token sent");
                  this.fcmTokenSent = true;
               }
            }).start();
         } catch (Exception e) {
            this.logger.error("sendRegistrationFcmToken error ", e);
         }
      });
   }

   /**
    * Unlike most wrappers here, exceptions from the API call reach the caller.
    */
   public ParamRespOrderChat getOrderChat2(String refId) {
      ParamReqOrderAction request = new ParamReqOrderAction();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      return this.getApiClient().getOrderChat(request);
   }

   /**
    * Replaces any service already registered under the same refId.
    */
   public void addOrderService(AbstractOrderService service, String refId) {
      synchronized (this.lock) {
         this.orderServices.put(refId, service);
      }
   }

   public ParamRespOrderHistory getOrderHistory2() {
      try {
         return this.getApiClient().getOrderHistory(this.getSettings().getAuthRec());
      } catch (Exception e) {
         this.logger.error("getOrderHistory error ", e);
         return null;
      }
   }

   /**
    * Unit 2 is COMPLEX_UNIT_SP, so the value is scaled by both screen density and the user's font
    * scale. The int cast truncates the result.
    */
   public int spToPx(float value) {
      return (int) TypedValue.applyDimension(2, value, this.context.getResources().getDisplayMetrics());
   }

   /**
    * May return null when the controller holds no state for that refId; callers check for it.
    */
   public OrderStateContext getOrderListener(String refId) {
      return this.orderController.orderController.getOrderInfoHolder(refId);
   }

   /**
    * An order that already has a registered service only has its notification refreshed. Otherwise
    * one of six foreground service classes is started, so up to six orders can each have their own
    * service.
    */
   public void startOrderService(String refId) {
      this.logger.trace();
      AbstractOrderService service = (AbstractOrderService) this.orderServices.get(refId);
      if (service == null) {
         // Pick the first order service slot that is not running yet
         Class serviceClass = OrderService1.class;
         // Takes the first of the six classes that is not running. When all six are busy,
         // serviceClass ends up null and no service is started.
         if (this.isServiceRunning(OrderService1.class)) {
            serviceClass = OrderService2.class;
            if (this.isServiceRunning(OrderService2.class)) {
               serviceClass = OrderService3.class;
               if (this.isServiceRunning(OrderService3.class)) {
                  serviceClass = OrderService4.class;
                  if (this.isServiceRunning(OrderService4.class)) {
                     serviceClass = OrderService5.class;
                     if (this.isServiceRunning(OrderService5.class)) {
                        serviceClass = OrderService6.class;
                        if (this.isServiceRunning(OrderService6.class)) {
                           serviceClass = null;
                        }
                     }
                  }
               }
            }
         }
         if (serviceClass != null) {
            Intent intent = new Intent(ClientApplication.getInstance(), serviceClass);
            intent.putExtra("param_order_ref_id", refId);
            // On Android 8 and later, a service started this way must call startForeground soon
            // after starting, or the system stops it.
            ContextCompat.startForegroundService(this.context, intent);
         }
         return;
      }
      service.updateNotification(refId, false);
   }

   /**
    * Runs on the executor because refreshConfig blocks with retries. The card list is re-read and
    * listeners are notified only when the config refresh succeeded.
    */
   public void refreshComposingOrder() {
      this.getExecutor().execute(() -> {
         if (this.refreshConfig()) {
            this.readCardBindList();
            this.getOrderController().getComposingOrder().notifyComposingOrderDataChanged();
         }
      });
   }

   public Settings getSettings() {
      return this.settings;
   }

   public ParamRespSucces updateInfoMessage(ParamReqUpdateInfoMessage message) {
      return null;
   }

   /**
    * Looks up the platform dimension by name and returns 0 when the resource does not exist.
    */
   public int getStatusBarHeight() {
      int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
         return this.context.getResources().getDimensionPixelSize(resourceId);
      }
      return 0;
   }

   /**
    * Accepts a last-known fix only if it is under five minutes old, then passes it to
    * updateLastLocation's quality filter. Reflection is used to compare elapsed-realtime
    * nanoseconds when both methods exist; otherwise the wall-clock fix time is used.
    */
   public void updateLastKnownLocation(Location location) {
      boolean isGoodLocation = false;
      Integer defaultValue = 0;
      this.logger.info("try updateLastKnownLocation newloc=" + location);
      if (location != null) {
         Method locationNanosMethod = ReflectionUtils.findMethodOf(location, "getElapsedRealtimeNanos");
         Method systemNanosMethod = ReflectionUtils.findMethodInClass(SystemClock.class, "elapsedRealtimeNanos");
         if (locationNanosMethod != null && systemNanosMethod != null) {
            long sysNanos = (Long) ReflectionUtils.invokeMethodOrDefault(null, systemNanosMethod, defaultValue);
            this.logger.info("try updateLastKnownLoaction sysNanos=" + sysNanos);
            long locNanos = (Long) ReflectionUtils.invokeMethodOrDefault(location, locationNanosMethod, defaultValue);
            this.logger.info("try updateLastKnownLoaction locNanos=" + locNanos);
            long delta = locNanos - sysNanos;
            this.logger.info("try updateLastKnownLoaction Math.abs(locNanos-sysNanos)=" + Math.abs(delta));
            // 300000000000 ns is 300 s, or five minutes. The absolute value also rejects fixes
            // stamped that far in the future.
            if (Math.abs(delta) < 300000000000L) {
               isGoodLocation = true;
            }
         } else {
            this.logger.info("try updateLastKnownLoaction Math.abs(System.currentTimeMillis() - loc.getTime())="
                  + Math.abs(System.currentTimeMillis() - location.getTime()));
            // The wall-clock fallback uses the same five-minute limit, 300000 ms.
            if (Math.abs(System.currentTimeMillis() - location.getTime()) < 300000L) {
               isGoodLocation = true;
            }
         }
         this.logger.info("try updateLastKnownLoaction isGoodLocation=" + isGoodLocation);
         if (isGoodLocation) {
            this.updateLastLocation(location);
         }
      }
   }

   /**
    * Returns null on any failure, including a null response.
    */
   public List getSuggestAddresses(ParamReqSuggestAdr request) {
      try {
         return this.apiClient.getSuggestAdr(request).getAdrlist();
      } catch (Exception e) {
         this.logger.error("getSuggestAdr error ", e);
         return null;
      }
   }

   public List getSuggestAddressDetails(ParamReqSuggestAdrDetail request) {
      try {
         return this.apiClient.getSuggestAdrDetail(request).getAdrlist();
      } catch (Exception e) {
         this.logger.error("getSuggestAdrDetail error ", e);
         return null;
      }
   }

   /**
    * Only calls notifyOrderService with forced set to false. No service is stopped or removed
    * here.
    */
   public void stopOrderService(String refId) {
      this.notifyOrderService(refId, false);
   }

   /**
    * Exceptions from the API call reach the caller.
    */
   public ParamRespTrackData getTrackData2(String refId, Long startTimestamp) {
      ParamReqTrackData request = new ParamReqTrackData();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefId(refId);
      request.setStarttimestamp(startTimestamp);
      return this.getApiClient().getTrackData(request);
   }

   /**
    * An unknown refId is ignored.
    */
   public void notifyOrderService(String refId, boolean forced) {
      AbstractOrderService service = (AbstractOrderService) this.orderServices.get(refId);
      if (service != null) {
         service.updateNotification(refId, forced);
      }
   }

   /**
    * Cancelled and completed states are checked before the list of executable states. Any other
    * state gives an empty string.
    */
   public String getOrderStateText(int state) {
      if (state == ParamRespOrderInfo.STATE_ENDCANCEL) {
         return this.context.getString(StringRes.order_status_canceled);
      }
      if (state == ParamRespOrderInfo.STATE_ENDSUCC) {
         return this.context.getString(StringRes.order_status_completed);
      }
      if (ParamRespOrderInfo.executableStatesList.contains(state)) {
         return this.context.getString(StringRes.order_status_executing);
      }
      return "";
   }

   /**
    * Passes both values straight to the API client's orderImageUrl.
    */
   public String translate(String value, String param) {
      return this.apiClient.orderImageUrl(value, param);
   }

   public ParamRespUserPrefs getUserPrefs(ParamReqAuthRec authRec) {
      try {
         return this.apiClient.getUserPrefences(authRec);
      } catch (Exception e) {
         this.logger.error("getUserPrefences error ", e);
         return null;
      }
   }

   /**
    * Has to run before any other method that uses context, settings, paymentFlow or apiClient.
    * Settings is created before the API client because the two server URLs come from it.
    */
   public void initialize(Context context) {
      this.logger.info("initializeWithContext");
      this.context = context;
      this.paymentFlow = new MessageLoggerFactory(context, new AnalyticsConfig(context.getString(StringRes.analytics_api_key),
            context.getString(StringRes.analytics_url), context.getString(StringRes.analytics_app_id))).create();
      this.settings = new Settings(context);
      // The logger also acts as the process-wide default handler for uncaught exceptions.
      Thread.setDefaultUncaughtExceptionHandler(this.logger);
      this.logger.debug(false, "Starting SESSION...");
      this.apiClient = new TaxiApiClient(new String[]{this.settings.getServerURL1(), this.settings.getServerURL2()});
      this.sbrfClient = new CardRegistrar();
      this.getOrderController().addListener(this.redirectListener);
   }

   /**
    * Also true after three or more consecutive connection failures of getCheckOrder2, even when
    * the device reports a connected network.
    */
   public boolean isNetworkUnavailable() {
      NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return networkInfo == null || !networkInfo.isConnectedOrConnecting() || this.connErrorsCounter >= 3;
   }

   public boolean isPlayServicesAvailable() {
      // 0 is ConnectionResult.SUCCESS.
      return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context) == 0;
   }

   public ParamRespAlertMessages getAlertMessages() {
      try {
         ParamReqAlertMessages request = new ParamReqAlertMessages(this.getSettings().getAuthRec());
         return this.apiClient.getAlertMessages(request);
      } catch (Exception e) {
         this.logger.error("loadAlertMessages error", e);
         return null;
      }
   }

   /**
    * Fetches from the server only when the cache has no entry for that car id. The network call
    * runs on the calling thread, and the response is stored as returned.
    */
   public void loadAutoImage(Integer autoId, Integer pictureType) {
      Map cache;
      if (pictureType.intValue() == 1) {
         cache = this.pictureCache;
      } else {
         cache = this.iconCache;
      }
      if (cache.get(autoId) == null) {
         ParamReqAutoImage request = new ParamReqAutoImage();
         request.setAuthrec(this.getSettings().getAuthRec());
         request.setAutoid(autoId);
         request.setPictureType(pictureType);
         cache.put(autoId, this.apiClient.getAutoImage(request));
      }
   }

   public boolean refreshConfig() {
      return this.fetchConfig(this.getSettings().getAuthRec());
   }

   /**
    * The auth record carries only the district idx and empty strings, so a district's config can
    * be fetched before any phone login.
    */
   public boolean refreshConfigForDistrict(ParamDistrictInfo district) {
      return this.fetchConfig(new ParamReqAuthRec("", "", district.getIdx(), "", "", "", ""));
   }

   // The allowed districts resource is a comma separated list of ids and ranges like "1,5-10"
   public ParamRespDistricts loadDistricts() {
      int attempt = 0;
      while (attempt < 3) {
         this.logger.info("attempt " + attempt);
         try {
            ParamRespDistricts districts = this.getApiClient().getDistricts();
            this.logger.info("attempt res = " + districts);
            // An empty resource skips filtering and returns every district from the server.
            String allowed = this.context.getResources().getString(StringRes.allowed_districts);
            if (districts != null && !TextUtils.isEmpty(allowed)) {
               String[] parts = allowed.split(",");
               Iterator<ParamDistrictInfo> iterator = districts.getDistrictList().iterator();
               // A labelled continue keeps the district. Reaching iterator.remove means no part
               // matched. For example, with "1,5-10", district 7 falls in the inclusive range 5 to
               // 10 and is kept, while district 3 matches nothing and is removed.
               districtLoop:
               while (iterator.hasNext()) {
                  ParamDistrictInfo district = iterator.next();
                  for (String part : parts) {
                     // A part that is not a number, such as " 5" with a leading space, throws
                     // NumberFormatException. The outer catch then counts it as a failed attempt
                     // and retries.
                     if (!part.contains("-") && district.getIdx() == Integer.parseInt(part)) {
                        continue districtLoop;
                     }
                     if (part.contains("-")) {
                        String[] range = part.split("-");
                        if (district.getIdx() >= Integer.parseInt(range[0])
                              && district.getIdx() <= Integer.parseInt(range[1])) {
                           continue districtLoop;
                        }
                     }
                  }
                  iterator.remove();
               }
            }
            return districts;
         } catch (WrongAPIProtocolVersionException e) {
            this.logger.logError("Error checking version", e);
            this.orderController.ensureWrongVersion();
            return null;
         } catch (Exception e) {
            this.logger.logError("Error requesting districts", e);
            ++attempt;
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
         }
      }
      return null;
   }

   public ParamRespSucces markAlertMessageRead(long messageId) {
      try {
         ParamReqAlertMessageRead request = new ParamReqAlertMessageRead(this.getSettings().getAuthRec(), messageId);
         return this.apiClient.markAlertMessageRead(request);
      } catch (Exception e) {
         this.logger.error("markAlertMessageRead error", e);
         return null;
      }
   }

   public ParamRespAddress getAddressesInfo(ParamReqAddressInfoList request) {
      try {
         return this.getApiClient().getInfoAdr(request);
      } catch (Exception e) {
         this.logger.error("getAddressesInfo error ", e);
         return null;
      }
   }

   /**
    * A response whose success field is 0 makes the order's state context run onCardPaid. Any
    * exception gives a null result and no callback.
    */
   public ParamRespPayCardBind payBindCard(String refId, String bindingId, int tip) {
      this.logger.info("start payBindCard");
      ParamReqCardBindPay request = new ParamReqCardBindPay();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setBinding(bindingId);
      request.setRefid(refId);
      request.setTip(tip);
      ParamRespPayCardBind result;
      try {
         result = this.apiClient.payBindCard(request);
      } catch (Exception e) {
         this.logger.error("paybycard error ", e);
         result = null;
      }
      if (result != null && result.success == 0) {
         OrderStateContext listener = this.getOrderListener(request.getRefid());
         if (listener != null) {
            listener.onCardPaid();
         }
      }
      return result;
   }

   /**
    * Only for orders with no target car. The estimated cost is truncated to a whole number for
    * analytics, so 150.75 becomes 150, and 0 is used when there is no estimate.
    */
   public ParamRespCreateOrder createOrderDirect(ComposingOrderData orderData) {
      if (orderData.getToAutoId() != null) {
         throw new IllegalArgumentException("orderData.toAutoId must be null");
      }
      long cost;
      if (orderData.getEstimCostInfo() != null) {
         cost = orderData.getEstimCostInfo().getCost().longValue();
      } else {
         cost = 0L;
      }
      this.paymentFlow.logCost(cost, true);
      ParamRespCreateOrder result = this.createOrder2(orderData);
      // An empty error list means the order was accepted, and the controller is told with null
      // info. Otherwise the messages are joined for analytics, for example "A; B; ". A null result
      // from createOrder2 is returned without logging anything.
      if (result != null && result.getRespCheckOrder() != null) {
         if (result.getRespCheckOrder().getResponseErrorInfoList().isEmpty()) {
            this.orderController.orderController.onOrderCreated(null);
            return result;
         }
         StringBuilder errors = new StringBuilder();
         for (ParamResponseErrorInfo info : result.getRespCheckOrder().getResponseErrorInfoList()) {
            errors.append(info.getMessage());
            errors.append("; ");
         }
         this.paymentFlow.logMessage(errors.toString(), cost);
      }
      return result;
   }

   /**
    * Created lazily on first use and given the shared static instance.
    */
   public AlertMessagesManager getAlertMessagesManager() {
      if (this.alertMessagesManager == null) {
         this.alertMessagesManager = new AlertMessagesManager(instance);
      }
      return this.alertMessagesManager;
   }

   /**
    * The response is discarded; failures are only logged.
    */
   public void payBindCash(String refId) {
      this.logger.info("start payBindCash");
      ParamReqCardBindPay request = new ParamReqCardBindPay();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      try {
         this.apiClient.payByCash(request);
      } catch (Exception e) {
         this.logger.error("paybycash error ", e);
      }
   }

   public MessageLogger getPaymentFlow() {
      return this.paymentFlow;
   }

   public void showNotification(int type) {
      ViewUtils.showOrderNotification(type, this.context, false, null);
   }

   // Orders a specific car: waits for the driver to accept, then confirms the order
   public ParamRespCreateOrder createOrderToAuto(ComposingOrderData orderData) {
      // Orders to a specific car require a target car id.
      if (orderData.getToAutoId() == null) {
         throw new IllegalArgumentException("orderData.toAutoId must not be null");
      }
      long cost;
      if (orderData.getEstimCostInfo() != null) {
         cost = orderData.getEstimCostInfo().getCost().longValue();
      } else {
         cost = 0L;
      }
      MessageLogger flow = this.getPaymentFlow();
      int confirmAttempt = 0;
      flow.logCost(cost, false);
      ParamRespCreateOrder result = this.createOrder2(orderData);
      ParamRespOrderInfo info;
      if (result != null && result.getRespCheckOrder() != null
            && result.getRespCheckOrder().getResponseErrorInfoList().isEmpty()) {
         // Polls order info every two seconds for up to 150 rounds, about five minutes, while the
         // order has no info or is still in state 1.
         int poll = 0;
         while (true) {
            if (poll >= 150) {
               info = null;
               break;
            }
            info = this.getOrderInfoSafe(orderData.getRefid());
            if (info != null && info.getState() != 1) {
               break;
            }
            ++poll;
            try {
               Thread.sleep(2000L);
            } catch (Exception ignored) {
            }
         }
         // In state 2, tries to confirm up to five times. A successful confirm marks the info as
         // state 3. Between tries the order is re-read, and states 3, 4 or 5 also end the loop.
         // info is cleared after each failed round, so running out of tries leaves it null and
         // adds the 99 error.
         if (info != null && info.getState() == 2) {
            while (confirmAttempt < 5) {
               if (this.approveOrder(orderData.getRefid())) {
                  info.setState(3);
                  this.showNotification(1);
                  break;
               }
               info = this.getOrderInfoSafe(orderData.getRefid());
               if (info != null && (info.getState() == 3 || info.getState() == 4 || info.getState() == 5)) {
                  this.showNotification(1);
                  break;
               }
               ++confirmAttempt;
               try {
                  Thread.sleep(1000L);
               } catch (Exception ignored) {
               }
               info = null;
            }
            if (info == null) {
               result.getRespCheckOrder().getResponseErrorInfoList()
                     .add(new ParamResponseErrorInfo("99", null, this.context.getString(StringRes.error_request_failed)));
            }
         } else if (info == null || info.getState() != 71) {
            result.getRespCheckOrder().getResponseErrorInfoList()
                  .add(new ParamResponseErrorInfo("99", null, this.context.getString(StringRes.error_request_failed)));
            info = null;
         }
      } else {
         info = null;
      }
      // On success the order info goes to the controller and the method returns null. Callers also
      // get null when createOrder2 itself returned null.
      if (info != null && info.getState() != 71) {
         this.paymentFlow.logOrderCreated(cost, info.getEstimCostInfo().getOptionid(), info.getEstimCostInfo().getOptionname());
         this.orderController.orderController.onOrderCreated(info);
         return null;
      }
      // With state 71 the error list is still empty, so a fixed message is logged. In the other
      // failure cases the joined error messages are logged instead.
      if (result != null && result.getRespCheckOrder() != null) {
         if (result.getRespCheckOrder().getResponseErrorInfoList().isEmpty()) {
            this.paymentFlow.logMessage("\u0412\u043e\u0434\u0438\u0442\u0435\u043b\u044c \u0437\u0430\u043d\u044f\u0442", cost);
         } else {
            StringBuilder errors = new StringBuilder();
            for (ParamResponseErrorInfo error : result.getRespCheckOrder().getResponseErrorInfoList()) {
               errors.append(error.getMessage());
               errors.append("; ");
            }
            this.paymentFlow.logMessage(errors.toString(), cost);
         }
      }
      return result;
   }

   /**
    * getApplicationManager returns this same object.
    */
   public ApplicationManager getOrderController() {
      return this.orderController;
   }

   public ApplicationManager getApplicationManager() {
      return this.getOrderController();
   }

   public void showNotificationForOrder(String refId, int type, boolean forced) {
      ViewUtils.showOrderNotification(type, this.context, forced, refId);
   }

   /**
    * Tells the order's state context only after the server accepts the confirmation.
    */
   public boolean approveOrderAndNotify(String refId) {
      boolean approved = this.approveOrder(refId);
      if (approved) {
         OrderStateContext listener = this.getOrderListener(refId);
         if (listener != null) {
            listener.confirmAuto();
         }
      }
      return approved;
   }

   public Executor getExecutor() {
      return this.executor;
   }

   /**
    * Uses the default sound of type 2, TYPE_NOTIFICATION. The Ringtone is created once and reused
    * on later calls.
    */
   public void playRingtone() {
      try {
         if (this.ringtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(2);
            this.ringtone = RingtoneManager.getRingtone(ClientApplication.getInstance(), uri);
         }
         this.ringtone.play();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public Map getIconCache() {
      return this.iconCache;
   }

   public void playChatSound() {
      try {
         // A new player is made for each message and released on completion. MediaPlayer.create
         // returns null on failure, and the resulting exception is caught and logged.
         MediaPlayer player = MediaPlayer.create(this.context, RawRes.chat_message, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build(), AudioManager.AUDIO_SESSION_ID_GENERATE);
         player.setOnCompletionListener(MediaPlayer::release);
         player.start();
      } catch (Exception e) {
         this.logger.warn("error play chat message sound");
      }
   }

   public Map getPictureCache() {
      return this.pictureCache;
   }

   public void postToMain(Runnable runnable) {
      this.mainHandler.post(runnable);
   }

   /**
    * On success the response is cleaned of invalid addresses and the order data is changed to
    * match, and the connection-error count returns to 0. NeedReloginError re-applies the current
    * district, and only ResourceAccessException, Spring's I/O failure, adds to the count. Every
    * failure returns null.
    */
   public ParamRespCheckOrder getCheckOrder2(ComposingOrderData orderData, ParamReqOrder request) {
      this.logger.debug(true, "start getCheckOrder");
      try {
         ParamRespCheckOrder result = this.getApiClient().getCheckOrder(request);
         this.logger.info("res=" + result);
         this.removeInvalidAddresses(result, orderData);
         this.connErrorsCounter = 0;
         return result;
      } catch (NeedReloginError e) {
         this.getOrderController().applyDistrict(this.getSettings().getCurrentConfig().getDistrictInfo());
         return null;
      } catch (ResourceAccessException e) {
         ++this.connErrorsCounter;
         this.logger.logError("Error while checkorder! connErrorsCounter=" + this.connErrorsCounter, e);
         return null;
      } catch (Exception e) {
         this.logger.logError("Error while checkorder!", e);
         return null;
      }
   }

   /**
    * Runs on the executor. The rating is logged to analytics before the request is sent, and the
    * response is only logged.
    */
   public void rateAuto2(int rating, String refId, List topics) {
      this.executor.execute(() -> {
         this.logger.trace();
         this.logger.debug(true, "start rateauto");
         this.getPaymentFlow().logRating(rating);
         ParamReqRateAuto request = new ParamReqRateAuto();
         request.setAuthrec(this.getSettings().getAuthRec());
         request.setRefid(refId);
         request.setRating(rating);
         request.setTopics(topics);
         ParamRespSucces result = this.getApiClient().rateAuto(request);
         this.logger.debug(true, "end rateauto res=" + result);
      });
   }

   /**
    * Scans the history for an address within rangeKm that is no farther than the best so far.
    * After the first pick, only preferred addresses can replace it, so the result depends on
    * history order. For example, with rangeKm 1, a plain A at 0.5 km is picked, a plain B at 0.2
    * km is skipped, and a preferred C at 0.4 km replaces A.
    */
   public Address getClosestHistoryAddress(double latitude, double longitude, double rangeKm) {
      this.logger.debug(true, "start getClosestLastObj for latitude=" + latitude + " , longitude=" + longitude + ", rangeKM=" + rangeKm);
      List history = AddressHistoryProvider.getInstance().getHistory();
      Address closest = null;
      if (history != null && history.size() > 0) {
         this.logger.debug(true, "hist.size=" + history.size());
         double closestDistance = -1.0;
         for (HistoryAddressRec rec : (List<HistoryAddressRec>) history) {
            double distance = Math.abs(distanceKm(latitude, longitude, rec.getAddress().getPoint().getLat(),
                  rec.getAddress().getPoint().getLon()));
            boolean preferred = rec.getAddress().isPreferred();
            if (distance >= 0.0 && (distance <= closestDistance || closestDistance < 0.0) && distance <= rangeKm
                  && (closest == null || preferred)) {
               closest = rec.getAddress();
               this.logger.debug(true, "save point");
               closestDistance = distance;
            }
         }
      }
      return closest;
   }

   /**
    * A null or empty server list is stored as null. The change event is posted after saving, and
    * the list is then read back from settings.
    */
   public List<ParamCardBindInfo> readCardBindList() {
      this.logger.info("start readCardBindList");
      try {
         ParamRespCardBinds cardBinds = this.getApiClient().getCardBinds(this.getSettings().getAuthRec());
         if (cardBinds != null && cardBinds.getCardBindList() != null && cardBinds.getCardBindList().size() > 0) {
            this.getSettings().setAndSaveListCardBinds(cardBinds.getCardBindList());
         } else {
            this.getSettings().setAndSaveListCardBinds(null);
         }
         de.greenrobot.event.EventBus.getDefault().post(new Settings.CardBindListChangedEvent());
         return this.getSettings().getListCardBinds();
      } catch (Exception e) {
         this.logger.error("readCardBindList error ", e);
         return null;
      }
   }

   /**
    * Any exception yields null without being logged.
    */
   public ParamRespSucces changeOrderOptionToAlternate(String refId, BigDecimal offerCost) {
      try {
         ParamReqChangeOrderOptionToAlternate request = new ParamReqChangeOrderOptionToAlternate();
         request.setAuthrec(this.settings.getAuthRec());
         request.setRefid(refId);
         request.setOfferCost(offerCost);
         return this.getApiClient().doChangeOrderOptionToAlternate(request);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Unit 1 is COMPLEX_UNIT_DIP, so the value is scaled by screen density. The int cast truncates
    * the result.
    */
   public int dpToPx(float value) {
      return (int) TypedValue.applyDimension(1, value, this.context.getResources().getDisplayMetrics());
   }

   /**
    * If the deleted card was the last one used, the user falls back to cash: payment variant 1 is
    * set, and the composing order switches to cash while keeping its bonus and coupon. This
    * happens whether or not the server reports success, and the card list is then re-read.
    */
   public ParamRespSucces deleteBindCard2(String bindingId) {
      this.logger.info("start deleteBindCard");
      ParamReqCardBindDelete request = new ParamReqCardBindDelete();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setBinding(bindingId);
      try {
         ParamRespSucces result = this.getApiClient().deleteBindCard(request);
         UserInfo userInfo = this.getSettings().getUserInfo();
         if (userInfo.getLastCardUsed() != null && userInfo.getLastCardUsed().getBindingId().equals(bindingId)) {
            userInfo.setLastCardUsed(null);
            userInfo.setLastPaymentVariant(1);
            ComposingOrderData orderData = this.getOrderController().getComposingOrder();
            orderData.setPaymentType(new PaymentTypeCash(orderData.getWithbonus(), orderData.getCouponId()));
            this.getSettings().setAndSaveUserInfo(userInfo);
         }
         this.readCardBindList();
         return result;
      } catch (Exception e) {
         this.logger.error("deleteBindCard error ", e);
         return null;
      }
   }

   public ComposingStateManager getOrderData() {
      return this.orderController.orderController.getComposingState();
   }

   /**
    * NEW_TASK is needed because the activity is started from the application context. CLEAR_TOP
    * with SINGLE_TOP makes an existing screen receive the intent instead of a new one being
    * stacked.
    */
   public void openOrderScreen(String refId, boolean forced) {
      Intent intent = new Intent(ClientApplication.getInstance(), frmRedirect.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("param_forced", forced);
      intent.putExtra("param_orderRefId", refId);
      ClientApplication.getInstance().startActivity(intent);
   }

   public int getConnErrorsCounter() {
      return this.connErrorsCounter;
   }

   public ParamRespRegisterCard registerCard2() {
      this.logger.info("start registerCard");
      try {
         return this.getApiClient().registerCard(this.getSettings().getAuthRec());
      } catch (Exception e) {
         this.logger.error("registerCard error ", e);
         return null;
      }
   }

   /**
    * An order in state 0 is treated as no order and gives null. Exceptions from the API call reach
    * the caller.
    */
   public ParamRespOrderInfo fetchCurrentOrderInfo(String refId) {
      ParamReqOrderAction request = new ParamReqOrderAction();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      ParamRespOrderInfo info = this.getApiClient().getCurrentOrderInfo(request);
      if (info != null && info.getState() != 0) {
         return info;
      }
      return null;
   }

   /**
    * Reads the path and morder entries from the response's ext map. A missing card or map throws,
    * and the catch turns that into null.
    */
   public RegisterCardSBRFResp registerCardSbrf(ParamRespRegisterCard card, String param1, String param2, String param3, String param4) {
      try {
         String path = card.ext.get("path");
         String orderId = card.ext.get("morder");
         return this.sbrfClient.registerCard(path, orderId, param1, param2, param3, param4);
      } catch (Exception e) {
         this.logger.error("registerCardSBRF error ", e);
         return null;
      }
   }

   /**
    * Builds a full auth record from the phone, the PIN, the current district and the device
    * details. Any failure gives null without being logged.
    */
   public ParamRespSucces registerPin2(String phone, String pincode) {
      this.logger.info("start register");
      ParamReqAuthRec authRec = new ParamReqAuthRec(phone, pincode, this.getSettings().getCurrentConfig().getDistrictInfo().getIdx(),
            this.getSettings().getDeviceid(), this.getSettings().getDeviceModel(), this.getSettings().getOsVersion(),
            this.getSettings().getAppVersion());
      ParamRespSucces result = null;
      try {
         result = this.getApiClient().registerPin(authRec);
      } catch (Exception ignored) {
      }
      this.logger.info("res=" + result);
      return result;
   }

   /**
    * Returns the refId of the order the controller currently tracks.
    */
   public String getSessionId() {
      return this.orderController.orderController.getCurrentRefId();
   }

   /**
    * Retries within a 3000 ms budget, measured with nanoTime, sleeping one second after each
    * exception. For example, if every call throws after 500 ms, attempts start at 0 and about 1500
    * ms, and the loop ends at the check near 3000 ms. A call that returns ends the loop even if
    * its response reports failure.
    */
   public ParamRespSucces registerPromoCode(String promoCode) {
      this.paymentFlow.reset();
      String phone = this.getSettings().getAuthRec().getPhone();
      String pincode = this.getSettings().getAuthRec().getPincode();
      this.logger.info("start registerPromoCode");
      ParamReqRegisterAsFriend request = new ParamReqRegisterAsFriend();
      request.setAuthrec(new ParamReqAuthRec(phone, pincode, this.getSettings().getCurrentConfig().getDistrictInfo().getIdx(),
            this.getSettings().getDeviceid(), this.getSettings().getDeviceModel(), this.getSettings().getOsVersion(),
            this.getSettings().getAppVersion()));
      request.setPromoCode(promoCode);
      this.logger.info("param=" + request);
      long startMillis = System.nanoTime() / 1000000L;
      ParamRespSucces result = null;
      int attempt = 0;
      while (System.nanoTime() / 1000000L - startMillis < 3000L) {
         try {
            result = this.getApiClient().registerAsFriend(request);
            this.logger.info("iter " + attempt + ", res=" + result);
            // After a registration call returns, the config is reloaded. If the current state is
            // the controller class in the app.manager package, the composing order is re-checked.
            this.refreshConfig();
            if (this.orderController.getCurrentState() instanceof app.manager.OrderManager) {
               this.getOrderData().getComposingOrder().checkOrderParamsAsync();
            }
            this.logger.info("registered res=" + result);
         } catch (Exception e) {
            this.logger.logError("Error while registering promocode!", e);
            ++attempt;
            try {
               Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            continue;
         }
         break;
      }
      // A null result becomes a failure response carrying the generic error text, so analytics
      // always records a success or a failure.
      if (result == null) {
         result = new ParamRespSucces(false, ClientApplication.getInstance().getString(StringRes.error_request_failed));
      }
      if (result.isSuccess()) {
         this.getPaymentFlow().markSuccess();
      } else {
         this.getPaymentFlow().markFailure();
      }
      this.logger.info("registerPromoCode tries ended, res=" + result);
      return result;
   }

   /**
    * Picks a coupon only when the payment is not by contract, the order asks for automatic
    * discounts, the estimate allows bonus payment, no coupon is set yet, and the config enables
    * coupons with automatic choice and a non-empty list. The listener is notified through the main
    * handler because fetchConfig can call this from a worker thread.
    */
   public void applyCouponAutomatically() {
      // Without a composing order this reads an empty draft, which has no estimate to apply to.
      ComposingOrderData orderData = this.getOrderController().getComposingOrder();
      if (!(orderData.getPaymentType() instanceof PaymentTypeContract) && orderData.isNeedApplyDiscountAutomatically) {
         ParamEstimCostInfoCheckOrder estimCostInfo = orderData.getEstimCostInfo();
         ParamRespConfig config = this.settings.getCurrentConfig();
         if (estimCostInfo != null && orderData.getCouponId() == null && config.isCouponEnabled()
               && config.isChooseCouponAutomatically() && config.getCouponList().size() > 0
               && estimCostInfo.getBonusInfo() != null && estimCostInfo.getBonusInfo().getBonusPayEnabled()) {
            ParamCouponInfo coupon = CouponUtils.chooseCoupon(config.getCouponList());
            if (coupon != null) {
               orderData.setCouponId(coupon.getIdx());
               this.postToMain(() -> {
                  if (this.getOrderData().getCouponListener() != null) {
                     this.getOrderData().getCouponListener().onCouponChosen(coupon);
                  }
               });
            }
         }
      }
   }

   public ParamRespFeedbackData getFeedbackData(String refId) {
      try {
         ParamReqFeedbackData request = new ParamReqFeedbackData(this.getSettings().getAuthRec(), refId);
         return this.apiClient.getFeedbackData(request);
      } catch (Exception e) {
         this.logger.error("getFeedbackData error ", e);
         return null;
      }
   }

   /**
    * Stops the service and drops its entry. An unknown refId does nothing.
    */
   public void removeOrderService(String refId) {
      synchronized (this.lock) {
         AbstractOrderService service = (AbstractOrderService) this.orderServices.get(refId);
         if (service != null) {
            service.stopOrderService();
            this.orderServices.remove(refId);
         }
      }
   }

   /**
    * Any failure gives null without being logged.
    */
   public ParamRespSucces requestPin(String phone, String option) {
      this.logger.info("requestpin start");
      ParamReqRequestPin request = new ParamReqRequestPin(phone, this.getSettings().getCurrentConfig().getDistrictInfo().getIdx(), option);
      ParamRespSucces result = null;
      try {
         result = this.getApiClient().requestPin(request);
      } catch (Exception ignored) {
      }
      this.logger.info("requestpin res\t=" + result);
      return result;
   }

   public void confirmTaxiStartAsync(String refId) {
      this.executor.execute(() -> this.confirmTaxiStartWait(refId));
   }

   public void incrementConnErrors() {
      ++this.connErrorsCounter;
   }

   public void deleteHistoryTrip(String refId) {
      try {
         ParamReqOrderAction request = new ParamReqOrderAction();
         request.setAuthrec(this.getSettings().getAuthRec());
         request.setRefid(refId);
         this.apiClient.deleteHistoryOrder(request);
      } catch (Exception e) {
         this.logger.error("deleteHistoryTrip error ", e);
      }
   }

   /**
    * Retries the reject call for up to ten seconds, one second apart, and returns true on the
    * first success. A null response throws inside the try and is logged like any other failure.
    */
   public boolean cancelOrder(String refId) {
      this.logger.info("start cancelOrder");
      ParamReqOrderAction request = new ParamReqOrderAction();
      request.setAuthrec(this.getSettings().getAuthRec());
      request.setRefid(refId);
      this.logger.info("param=" + request);
      long startMillis = System.nanoTime() / 1000000L;
      boolean canceled = false;
      int attempt = 0;
      while (System.nanoTime() / 1000000L - startMillis < 10000L) {
         try {
            ParamRespSucces result = this.getApiClient().doReject(request);
            this.logger.info("iter " + attempt + ", res=" + result);
            if (result.isSuccess()) {
               canceled = true;
               break;
            }
         } catch (Exception e) {
            this.logger.logError("Error while order cancelling!", e);
         }
         ++attempt;
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException ignored) {
         }
      }
      this.logger.info("cancelOrder result=" + canceled);
      return canceled;
   }

   public ParamRespSucces sendChatMessage(String refId, String message) {
      try {
         ParamReqChatMessage request = new ParamReqChatMessage(this.getSettings().getAuthRec(), refId, message);
         return this.apiClient.sendChatMessage(request);
      } catch (Exception e) {
         this.logger.error("sendChatMessage error", e);
         return null;
      }
   }

   public ParamRespSucces changeOrder(ParamReqOrderChange request) {
      try {
         return this.apiClient.changeOrder(request);
      } catch (Exception e) {
         this.logger.error("changeOrder error", e);
         return null;
      }
   }

   // Sends the push token to the server: FCM when Play Services are available, otherwise HMS
   public void sendClientInfoAsync() {
      // The named Firebase app is obtained before the Play Services check, so a current config
      // with an FCM sender id must exist on both paths.
      FirebaseMessaging messaging = (FirebaseMessaging) this.getFcmApp().get(FirebaseMessaging.class);
      if (this.isPlayServicesAvailable()) {
         String senderId = this.settings.getCurrentConfig().getFCMSenderId();
         // If the sender id matches the one last saved, the current token is reused. Otherwise the
         // old token is deleted first, so that a token for the new sender is issued.
         // Objects.equals also treats two nulls as a match.
         if (Objects.equals(this.settings.getLastFcmSenderId(), senderId)) {
            this.logger.info("sendClientInfoAsync equals " + senderId);
            this.requestFcmTokenAndSend(messaging, senderId);
            return;
         }
         this.logger.info("sendClientInfoAsync with remove " + senderId);
         messaging.deleteToken().addOnCompleteListener(task -> this.requestFcmTokenAndSend(messaging, senderId));
         return;
      }
      // Without Play Services, a token is requested from HMS only when the config has a non-empty
      // HMS app id; otherwise nothing is sent.
      String hmsAppId = this.settings.getCurrentConfig().getHMSAppId();
      if (hmsAppId != null && !hmsAppId.isEmpty()) {
         this.requestHmsToken(hmsAppId);
      }
   }

   public void clearLocationAndStopServices() {
      this.clearLastLocation();
      this.stopOrderServices();
   }

   public Location getLastLocation() {
      // Age in whole seconds since the fix was accepted. Anything over 900 s, fifteen minutes,
      // counts as stale and gives null.
      long ageSeconds = (System.nanoTime() - this.lastLocationTime) / 1000000000L;
      this.logger.info("getLastLocation age=" + ageSeconds);
      if (ageSeconds > 900L) {
         this.logger.info("getLastLocation null");
         return null;
      }
      return this.lastLocation;
   }

   public ParamRespSucces sendFeedbackMessage(String refId, String subject, String message) {
      try {
         ParamReqFeedbackMessage request = new ParamReqFeedbackMessage(this.getSettings().getAuthRec(), refId, subject, message);
         return this.apiClient.sendFeedbackMessage(request);
      } catch (Exception e) {
         this.logger.error("sendFeedbackMessage error", e);
         return null;
      }
   }

   public void confirmAutoArrivedAsync(String refId) {
      this.executor.execute(() -> this.confirmAutoArrived(refId));
   }

   public int getPendingCount() {
      return this.pendingCount;
   }

   public LocationListener getLocationListener() {
      return this.locationListener;
   }

   public ParamRespSucces deleteAccount(ParamReqAuthRec authRec) {
      try {
         return this.apiClient.deleteAccount(authRec);
      } catch (Exception e) {
         this.logger.error("deleteAccount error ", e);
         return null;
      }
   }

   public ParamRespMapRouting getMapRouting(List points) {
      try {
         ParamReqMapRouting request = new ParamReqMapRouting(this.settings.getAuthRec(), points);
         return this.getApiClient().mapRouting(request);
      } catch (Exception e) {
         this.logger.error("getMapRouting error ", e);
         return null;
      }
   }

   /**
    * Runs at most ten rounds on its own thread, sleeping one second between them. Each round
    * reloads the config for the given district, which replaces the stored current config. The loop
    * stops once a token is sent, once the config no longer asks for registration, after ten
    * rounds, or on any exception. The token sends are asynchronous, so several can be started
    * before fcmTokenSent is set.
    */
   public void startFcmRegistration(ParamDistrictInfo district) {
      new Thread(() -> {
         FirebaseMessaging messaging = (FirebaseMessaging) this.getFcmApp().get(FirebaseMessaging.class);
         this.logger.info("start sendRegistrationFcmToken");
         int attempt = 0;
         while (true) {
            try {
               if (attempt >= 10 || this.fcmTokenSent) {
                  return;
               }
               if (this.refreshConfigForDistrict(district)) {
                  if (!this.settings.getCurrentConfig().isNeedRequestRegisterationFCMSecretKey()) {
                     return;
                  }
                  this.requestFcmSecretKey(messaging, district);
               }
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException ignored) {
               }
            } catch (Exception e) {
               this.logger.error("sendRegistrationFcmToken error ", e);
               return;
            }
            ++attempt;
         }
      }).start();
   }

   /**
    * Returns null on any failure, including a null response.
    */
   public List getNearestAddresses(ParamReqNearestAdr request) {
      try {
         return this.apiClient.getNearestAdr(request).getAdrlist();
      } catch (Exception e) {
         this.logger.error("getNearestAdr error ", e);
         return null;
      }
   }

   public ParamRespSucces sendUserPreferences(ParamReqUpdateUserPrefs prefs) {
      try {
         return this.apiClient.updateUserPreferences(prefs);
      } catch (Exception e) {
         this.logger.error("sendUserPreferences error ", e);
         return null;
      }
   }

   /**
    * Sends the point with the stored auth record and returns the point from the server's reply, or
    * null on any failure.
    */
   public ParamPoint getNearestMapAddress(ParamPoint point) {
      try {
         ParamReqNearestMapAdr request = new ParamReqNearestMapAdr();
         request.setAuthrec(this.getSettings().getAuthRec());
         request.setCoord(point);
         return this.apiClient.getNearestMapAdr(request).getPoint();
      } catch (Exception e) {
         this.logger.error("getNearestMapAdr error ", e);
         return null;
      }
   }

   public void setConnErrorsCounter(int connErrorsCounter) {
      this.connErrorsCounter = connErrorsCounter;
   }

   public Integer getLastOfferedDistrictIdx() {
      return this.lastOfferedDistrictIdx;
   }

   public void setLastOfferedDistrictIdx(Integer lastOfferedDistrictIdx) {
      this.lastOfferedDistrictIdx = lastOfferedDistrictIdx;
   }

   public FcmKeyStore getKeyStore() {
      return this.keyStore;
   }

   /**
    * Created lazily from the current settings on first use.
    */
   public OrderChatManager getOrderChatManager() {
      if (this.orderChatManager == null) {
         this.orderChatManager = new OrderChatManager(this.settings);
      }
      return this.orderChatManager;
   }

   public void setPendingCount(int pendingCount) {
      this.pendingCount = pendingCount;
   }
}
