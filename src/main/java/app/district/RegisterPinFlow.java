package app.district;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.geocoder.OrderManager;
import app.log.Logger;
import app.res.StringRes;
import lime.taxi.key.lib.dao.NetworkModelExtensionsKt;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;

/**
 * Цепочка шагов регистрации клиента: ввод телефона, запрос и подтверждение СМС-кода, регистрация.
 * 
 * При каждой смене шага на шину событий публикуется {@link StepChangedEvent},
 * при ошибке — {@link ErrorEvent} с текстом ошибки.
 */
public class RegisterPinFlow {

  public static class ErrorEvent {
    public final String message;

    private ErrorEvent(String message) {
      this.message = message;
    }
  }

  public static class StepChangedEvent {
  }

  private String phone = "";
  private String pin = "";
  /**
   * Set at construction because setStep does not fire for the initial step.
   */
  private long stepStartTime = System.currentTimeMillis();
  private final int initialStep;
  /**
   * Known steps: 2 phone entry, 3 pin request in flight, 4 awaiting code, 5 confirmation in
   * flight, 6 resend in flight, 7 user name empty, 8 registration sent. The field is volatile
   * because executor threads read and write it.
   */
  private volatile int step;
  private Logger logger = Logger.getInstance();
  private final ParamDistrictInfo districtInfo;
  private ParamReadUserProfile userProfile;

  public RegisterPinFlow(String phone, String pin, ParamDistrictInfo districtInfo,
      ParamReadUserProfile userProfile) {
    this.districtInfo = districtInfo;
    this.phone = phone;
    // The chain always starts at step 2. recoverStep returns every other step to 2.
    step = initialStep = 2;
    this.pin = pin;
    this.userProfile = userProfile;
  }

  /**
   * Запрашивает ключ для получения FCM-сообщений с СМС-кодом, если это включено в конфигурации.
   * Делает до 20 попыток с паузой в одну секунду.
   * 
   * @return ключ либо null, если опция отключена или ключ не получен
   */
  @Nullable private String fetchFcmSecretKey() {
    String result = null;
    if (getApp().getSettings().getCurrentConfig().isNeedRequestRegisterationFCMSecretKey()) {
      // There are at most 20 calls with 1000 ms pauses, so the caller can block about 20 seconds.
      // It is only called from executor tasks, never on the calling thread.
      int maxCount = 20;
      int sleepTime = 1000;
      int i = 0;
      while (result == null && i < maxCount) {
        result = getApp().getKeyStore().getFcmSecretKey();
        if (result == null) {
          try {
            Thread.sleep(sleepTime);
          } catch (Exception e) {
          }
        }
        i++;
      }
    }
    return result;
  }

  private OrderManager getApp() {
    return OrderManager.getInstance();
  }

  private String getStringRes(int id) {
    return ClientApplication.getInstance().getString(id);
  }

  private boolean isAtInitialStep() {
    return step == initialStep;
  }

  private void postError(final String message) {
    de.greenrobot.event.EventBus.getDefault().post(new ErrorEvent(message));
  }

  private void setStep(int step) {
    // The start time and StepChangedEvent are updated only on a real change. Setting the current
    // step again is silent.
    int oldStep = this.step;
    this.step = step;
    if (oldStep != this.step) {
      stepStartTime = System.currentTimeMillis();
      logger.debug("setStep " + step);
      de.greenrobot.event.EventBus.getDefault().post(new StepChangedEvent());
    }
  }

  /**
   * Отправка запроса на регистрацию на сервер. 
   * Переводит цепочку на шаг 8.
   */
  private void sendRegisterRequest() {
    // The step changes before the request is sent, so listeners already see step 8 when it goes
    // out.
    setStep(8);
    getApp().getOrderController().login(phone, pin);
  }

  public String getPin() {
    return pin;
  }

  /**
   * Возврат цепочки регистрации к начальному шагу.
   * @return false, если цепочка уже на начальном шаге
   */
  public boolean recoverStep() {
    int oldStep = step;
    int newStep = oldStep;
    // Steps 4 and 7 map to 2 explicitly. Any other non-initial step also lands on initialStep,
    // which is 2. A callback still running for step 3, 5 or 6 then finds the step changed and
    // drops its result with a warning.
    switch (oldStep) {
      case 2:
        return false;
      case 4:
        newStep = 2;
        break;
      case 7:
        newStep = 2;
        break;
      default:
        if (isAtInitialStep()) {
          return false;
        } else {
          newStep = this.initialStep;
          break;
        }
    }
    setStep(newStep);
    return true;
  }

  public void setUserProfile(ParamReadUserProfile userProfile) {
    this.userProfile = userProfile;
  }

  public int getStep() {
    return step;
  }

  public ParamReadUserProfile getUserProfile() {
    return userProfile;
  }

  /**
   * Возвращает системное время начала текущего шага, устанавливается методом {@link #setStep(int)}.
   */
  public long getStepStartTime() {
    return stepStartTime;
  }

  /**
   * Запрос подтверждения введенного СМС-кода на сервере.
   * Переводит цепочку на шаг 5,
   * при успешном подтверждении вызывает {@link #completeRegistration()},
   * при ошибке возвращает цепочку на шаг 4.
   * @param pin код, принятый абонентом по СМС, для подтверждения номера телефона.
   */
  public void confirmPin(String pin) {
    // The code is accepted only while waiting for it at step 4. Calls at any other step are
    // ignored.
    if (step != 4) return;
    this.pin = pin;
    setStep(5);
    final String pinFinal = pin;
    Runnable r = new Runnable() {
      @Override public void run() {
        Thread.currentThread().setName("RegisterPin");
        ParamRespSucces r = getApp().registerPin2(phone, pinFinal);
        // A result is applied only if no other transition happened while the request was running.
        if (step == 5) {
          // A null response is reported with the generic unknownError string. Otherwise the
          // server's own message is used.
          if ((r == null) || !r.isSuccess()) {
            setStep(4);
            String error;
            if (r == null) {
              error = getStringRes(StringRes.unknownError);
            } else {
              error = NetworkModelExtensionsKt.getNotNullErrorMessage(r);
            }
            postError(error);
          } else {
            // This runs on the executor thread, so completeRegistration's blocking request stays
            // off the caller's thread.
            completeRegistration();
          }
        } else {
          logger.warn("incorrect transitoin registerPin, currentStep=" + step);
        }
      }
    };
    getApp().getExecutor().execute(r);
  }

  /**
   * Отправка на сервер запроса на регистрацию.
   */
  public void registerDevice() {
    // There is no step guard here, unlike the other public transitions.
    sendRegisterRequest();
  }

  /**
   * Начало цепочки регистрации: запрашивает у сервера СМС с кодом для подтверждения телефона.
   * 
   * Переводит цепочку на шаг 3.
   * При успешном запросе переводит цепочку на шаг 4, при ошибке — на шаг 2.
   * @param phone номер телефона абонента
   */
  public void requestPin(final String phone) {
    if (step != 2) return;
    // Without a loaded config the call does nothing and the chain stays at step 2 without an
    // event.
    if (getApp().getSettings().getCurrentConfig() == Settings.NullConfig) return;

    this.phone = phone;
    setStep(3);
    Runnable r = new Runnable() {
      @Override public void run() {
        Thread.currentThread().setName("RequestPin");
        String fcmKey = fetchFcmSecretKey();
        ParamRespSucces r = getApp().requestPin(phone, fcmKey);
        // This is the same staleness check as in confirmPin, against step 3.
        if (step == 3) {
          if ((r == null) || !r.isSuccess()) {
            setStep(2);
            String error;
            if (r == null) {
              error = getStringRes(StringRes.unknownError);
            } else {
              error = NetworkModelExtensionsKt.getNotNullErrorMessage(r);
            }
            postError(error);
          } else {
            setStep(4);
          }
        } else {
          logger.warn("incorrect transition requestPin, currentStep=" + step);
        }
      }
    };
    getApp().getExecutor().execute(r);
  }

  /**
   * Запрашивает с сервера настройки пользователя после подтверждения кода.
   * Если имя пользователя не заполнено, переводит цепочку на шаг 7,
   * иначе отправляет запрос на регистрацию; при ошибке возвращает цепочку на шаг 4.
   */
  public void completeRegistration() {
    // This method blocks on a network request, so callers must not be on the main thread. It only
    // proceeds from step 5.
    if (step != 5) return;
    if (getApp().getSettings().getCurrentConfig() == Settings.NullConfig) return;

    String deviceid = getApp().getSettings().getDeviceid();
    String modelname = getApp().getSettings().getDeviceModel();
    String osver = getApp().getSettings().getOsVersion();
    String paramVer = getApp().getSettings().getAppVersion();
    // The district comes from the current config, not from the districtInfo field.
    int districtIdx = getApp().getSettings().getCurrentConfig().getDistrictInfo().getIdx();
    ParamReqAuthRec authRec =
        new ParamReqAuthRec(phone, pin, districtIdx, deviceid, modelname, osver, paramVer);
    ParamRespUserPrefs r = getApp().getUserPrefs(authRec);
    if (r == null || r.getUserProfile() == null) {
      setStep(4);
      String error = getStringRes(StringRes.unknownError);
      postError(error);
    } else {
      setUserProfile(r.getUserProfile());
      // With an empty name the chain stops at 7. Otherwise it moves on to step 8.
      if (TextUtils.isEmpty(r.getUserProfile().getUserName())) {
        setStep(7);
      } else {
        sendRegisterRequest();
      }
    }
  }

  /**
   * Перезапрос кода подтверждения телефона.
   * Переводит цепочку на шаг 6, по завершении запроса — обратно на шаг 4.
   */
  public void resendPin() {
    if (step != 4) return;
    setStep(6);
    Runnable r = new Runnable() {
      @Override public void run() {
        Thread.currentThread().setName("ResendPin");
        String fcmKey = fetchFcmSecretKey();
        ParamRespSucces r = getApp().requestPin(phone, fcmKey);
        // Success and failure both return to step 4. They differ only in whether an ErrorEvent is
        // posted.
        if (step == 6) {
          if ((r == null) || !r.isSuccess()) {
            setStep(4);
            String error;
            if (r == null) {
              error = getStringRes(StringRes.unknownError);
            } else {
              error = NetworkModelExtensionsKt.getNotNullErrorMessage(r);
            }
            postError(error);
          } else {
            setStep(4);
          }
        } else {
          logger.warn("incorrect transitoin requestPin, currentStep=" + step);
        }
      }
    };
    getApp().getExecutor().execute(r);
  }

  public void switchDistrict() {
    getApp().startFcmRegistration(districtInfo);
  }

  public String getPhone() {
    return phone;
  }
}
