/*
 * Drives the registration screens end to end in Robolectric against a TaxiServer that is started
 * on the app's configured port before each test and stopped after it. register() chains
 * openRegistration(), then step() and submit() for the phone, PIN and user-info fragments, and
 * returns the activity that Start.follow reaches. The tests then check the saved settings, the
 * refusals, the drawer and a relaunch. Each submit() must come after a step() for the same
 * fragment, because step() waits until the fragment is shown and its view exists. restartProcess()
 * nulls static singletons by reflection, so a second launch builds them again while the saved
 * settings remain.
 */
package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import de.greenrobot.event.EventBus;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import res.StringRes;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * Registration from the district choice against the taxi server's replacement: phone, PIN from
 * the server, name, then the order screen; the refusals on the way; a returning user.
 */
@RunWith(AppTestRunner.class)
public class RegistrationTest {

  /**
   * This is the full form that the saved UserInfo and server.pinFor use; the phone field is typed
   * without its first two characters.
   */
  private static final String PHONE = "+79161234567";
  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    // Start.serverPort() reads the port from the app's SERVER_URL_1, so the app's requests reach
    // this server; data.json seeds what it answers.
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
  }

  @After
  public void stopServer() {
    // Every test binds the same port, so the server must stop before the next test starts one.
    server.stop();
  }

  @Test
  public void newUserRegistersThroughToOrderScreen() {
    Activity order = register("Иван");
    // The order fragment can appear only after more looper work than follow() ran, hence the wait.
    Start.await(() -> shownFragment(order, ViewIds.FRAGMENT_CONTAINER) instanceof frmFromMap);
    // A new Settings over the application reads the user info that registration persisted.
    UserInfo saved = new Settings(RuntimeEnvironment.getApplication()).getUserInfo();
    assertEquals(PHONE, saved.getPhone());
    // The saved PIN must be exactly the one the server issued for this phone.
    assertEquals(server.pinFor(PHONE), saved.getPinCode());
    assertEquals("Иван", saved.getUserProfile().getUserName());
    assertEquals("ivan@example.ru", saved.getUserProfile().getEmail());
  }

  @Test
  public void invalidPhoneWrongPinEmptyNameAndBadEmailAreRefused() {
    Activity register = openRegistration();
    Fragment phone = step(register, frmRegisterPhone.class);
    // The field says what it takes.
    assertEquals("Номер телефона", ((TextInputLayout) phone.getView().findViewById(R.id.dialogInputTextLayout)).getHint().toString());
    // Six digits are too short, so the layout shows invalidPhone and no PIN request is sent, which
    // the null pinFor confirms.
    submit(phone, R.id.dialogInputEditText, "916123", R.id.submitButton);
    assertEquals(register.getString(StringRes.invalidPhone), error(phone, R.id.dialogInputTextLayout));
    assertNull(server.pinFor(PHONE));

    submit(phone, R.id.dialogInputEditText, "9161234567", R.id.submitButton);
    Fragment pin = step(register, frmRegisterPinCode.class);
    // Picks a PIN that cannot match the issued one: if the server issued "0000", the test sends
    // "1111", otherwise "0000".
    String wrong = server.pinFor(PHONE).equals("0000") ? "1111" : "0000";
    submit(pin, R.id.pinInput, wrong, R.id.submitButton);
    EditText pinInput = pin.getView().findViewById(R.id.pinInput);
    // The error appears only after the server answers, so the test waits for it.
    Start.await(() -> pinInput.getError() != null);
    assertEquals("Неверный код", pinInput.getError().toString());
    // After a wrong PIN the registration process stays at step 4; renumbering the steps breaks
    // this check.
    assertEquals(4, OrderManager.getInstance().getOrderController().getRegistrationProcess().getStep());

    submit(pin, R.id.pinInput, server.pinFor(PHONE), R.id.submitButton);
    Fragment info = step(register, frmRegisterUserInfo.class);
    ((EditText) info.getView().findViewById(R.id.firstEdit)).setText("ivan@");
    // The e-mail has no domain and the name is blank; both errors are expected at once, so both
    // fields are validated before the save is refused.
    submit(info, R.id.secondEdit, " ", R.id.saveButton);
    assertEquals(register.getString(StringRes.error_empty_name), error(info, R.id.secondInput));
    assertEquals(register.getString(StringRes.error_invalid_email), error(info, R.id.firstInput));
    assertEquals(7, OrderManager.getInstance().getOrderController().getRegistrationProcess().getStep());
  }

  @Test
  public void newUserOpensTariffsOfDistrictFromDrawer() {
    Activity order = register("Иван");
    // The info card opens the drawer; idle() lays it out before itemOne's visibility is read.
    order.findViewById(R.id.infoCard).performClick();
    Start.idle();
    assertEquals(View.VISIBLE, order.findViewById(R.id.itemOne).getVisibility());
    order.findViewById(R.id.itemOne).performClick();
    Start.idle();
    Fragment browser = shownFragment(order, ViewIds.FRAGMENT_CONTAINER);
    assertEquals(frmBrowser.class, browser.getClass());
    WebView page = browser.getView().findViewById(R.id.webViewId);
    // Robolectric's shadow records the URL that was loaded without any network access.
    assertEquals("http://localhost/tariffs", Shadows.shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void returningUserSkipsRegistration() throws ReflectiveOperationException {
    register("Иван");
    // The user's settings survive the restart; only in-memory state is dropped.
    restartProcess();
    // leaveAlert dismisses the main screen's alert only if one is showing.
    Activity shown = Start.leaveAlert(Start.launch());
    assertEquals(frmRedirect.class, shown.getClass());
    Start.await(() -> shownFragment(shown, ViewIds.FRAGMENT_CONTAINER) instanceof frmFromMap);
    // The rebuilt OrderManager gets the phone from the saved settings, which shows registration
    // was skipped.
    assertEquals(PHONE, OrderManager.getInstance().getSettings().getUserInfo().getPhone());
  }

  /** From the launcher: district, phone, the PIN the server sent, name and e-mail; returns the order screen. */
  private Activity register(String name) {
    Activity register = openRegistration();
    submit(step(register, frmRegisterPhone.class), R.id.dialogInputEditText, "9161234567", R.id.submitButton);
    submit(step(register, frmRegisterPinCode.class), R.id.pinInput, server.pinFor(PHONE), R.id.submitButton);
    Fragment info = step(register, frmRegisterUserInfo.class);
    assertEquals("Имя", String.valueOf(((TextInputLayout) info.getView().findViewById(R.id.secondInput)).getHint()));
    assertEquals("E-mail", String.valueOf(((TextInputLayout) info.getView().findViewById(R.id.firstInput)).getHint()));
    ((EditText) info.getView().findViewById(R.id.firstEdit)).setText("ivan@example.ru");
    submit(info, R.id.secondEdit, name, R.id.saveButton);
    // Follows started activities for up to 30 s until frmRedirect is on top.
    return Start.follow(frmRedirect.class);
  }

  private static Activity openRegistration() {
    // Launches until frmDistrict is on top, picks its first district, and follows the choice to
    // frmRegister.
    frmDistrict districts = (frmDistrict) Start.launch(frmDistrict.class);
    ((RadioButton) districts.getBinding().radioGroup.getChildAt(0)).setChecked(true);
    districts.findViewById(ViewIds.btn_choose_district).performClick();
    return Start.follow(frmRegister.class);
  }

  private static Fragment shownFragment(Activity activity, int container) {
    return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
  }

  /** Waits until frmRegister shows the step's fragment. */
  private static Fragment step(Activity register, Class<? extends Fragment> type) {
    // Both the fragment type and a created view are required; otherwise submit() would call
    // findViewById on a null view.
    Start.await(() -> type.isInstance(shownFragment(register, ViewIds.fragmentContainer))
        && shownFragment(register, ViewIds.fragmentContainer).getView() != null);
    return shownFragment(register, ViewIds.fragmentContainer);
  }

  private static void submit(Fragment step, int field, String text, int button) {
    View root = step.getView();
    ((EditText) root.findViewById(field)).setText(text);
    // A user's taps are more than the buttons' debounce interval apart.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    root.findViewById(button).performClick();
  }

  private static String error(Fragment step, int layout) {
    CharSequence error = ((TextInputLayout) step.getView().findViewById(layout)).getError();
    // Returns null when there is no error, so a missing error fails assertEquals instead of
    // throwing.
    return error == null ? null : error.toString();
  }

  /**
   * A new process: the app's singletons, EventBus's default instance and Firebase's apps are gone,
   * the saved settings stay, and the application starts again.
   */
  private static void restartProcess() throws ReflectiveOperationException {
    clear(OrderManager.class, "instance");
    clear(app.district.TaskManager.class, "instance");
    // installDefaultEventBus refuses to install when a default bus already exists, so the old one
    // is cleared first.
    clear(EventBus.class, "defaultInstance");
    EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
    // The Firebase apps are cleared so the application's onCreate can create them again.
    FirebaseApp.clearInstancesForTest();
    RuntimeEnvironment.getApplication().onCreate();
  }

  private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
    Field f = type.getDeclaredField(field);
    f.setAccessible(true);
    // The receiver is null because the field is static; a renamed field makes getDeclaredField
    // throw NoSuchFieldException.
    f.set(null, null);
  }
}
