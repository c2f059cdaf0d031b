/*
 * Drives the drawer of the main screen, the settings, profile, trip history, feedback and
 * info-message screens, and incoming links. Each test gets a fresh TaxiServer and a user
 * registered through the app's own OrderManager. openFromDrawer, click and shown do the
 * navigation, and every test checks a screen by its fragment class and the texts it shows.
 * clickable() finds a dialog or drawer entry by its text and climbs to the nearest ancestor with a
 * click listener. Pins, trip states and alert messages are set and read directly on the server
 * object.
 */
package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.net.TaxiApiClient;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.infomessage.FrmInfoMessageList;
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReqOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;
import res.StringRes;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * The account and history screens from the main screen's drawer, and the links the app takes,
 * for a registered user against the taxi server's replacement.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

  private static final String PHONE = "+79001234567";
  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    // A new server per test reads the seed file again, and the user is registered on it before
    // each test body runs.
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    register();
  }

  @After
  public void stopServer() {
    // The app's background tasks finish against the server, so none outlives the test.
    if (OrderManager.getInstance().getExecutor() instanceof java.util.concurrent.ThreadPoolExecutor pool) {
      // The wait is capped at five seconds, so a task that never ends stops the wait instead of
      // hanging teardown. Start.idle() lets the main-thread callbacks of finishing tasks run.
      long end = System.currentTimeMillis() + 5000;
      while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
        Start.idle();
      }
    }
    // The server is stopped only after the wait, so the tasks still pending can reach it.
    server.stop();
  }

  /** A registered user of the first district, as registration leaves the settings. */
  private void register() {
    OrderManager om = OrderManager.getInstance();
    // The first district is chosen and its configuration loaded before the pin request, as
    // registration does.
    ParamDistrictInfo district = om.loadDistricts().getDistrictList().get(0);
    om.refreshConfigForDistrict(district);
    om.requestPin(PHONE, null);
    // The issued pin is read straight from the server rather than from a message sent to the
    // phone.
    String pin = server.pinFor(PHONE);
    om.registerPin2(PHONE, pin);
    // User info is saved twice. The first save gives getAuthRec() the credentials the preferences
    // call needs. The second stores the profile the server returned.
    om.getSettings().setAndSaveUserInfo(new UserInfo(PHONE, pin, null, 1, null));
    ParamRespUserPrefs prefs = om.getUserPrefs(om.getSettings().getAuthRec());
    om.getSettings().setAndSaveUserInfo(new UserInfo(PHONE, pin, null, 1, prefs.getUserProfile()));
  }

  /** A trip of the user from address 101 to 102, driven on the server until it is paid (6). */
  private String finishedTrip() {
    OrderManager om = OrderManager.getInstance();
    // A random ref id keeps each trip distinct on the server and lets hasFeedback find this one in
    // the history.
    String refId = UUID.randomUUID().toString();
    ParamReqOrder req = new ParamReqOrder(om.getSettings().getAuthRec(),
        List.of(new SerializedLimeAddress(101), new SerializedLimeAddress(102)), null, 1, null, refId,
        "android", "robolectric", false, false, false, null, null, List.of(), null, null, null);
    // The order is created by a direct API call to the server URL kept in the settings, not
    // through the screens.
    new TaxiApiClient(new String[] {om.getSettings().getServerURL1()}).createOrder(req);
    for (int i = 0; i < 5; i++) {
      server.advance(refId);
    }
    // The sixth advance must report state 6, so a trip that stops in an earlier state fails here
    // rather than in the later screen checks.
    assertEquals(6, server.advance(refId));
    return refId;
  }

  private static Fragment shown(Activity a) {
    // Only the fragment in the FRAGMENT_CONTAINER slot counts as the screen shown.
    return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
  }

  private static Fragment openFromDrawer(Activity main, int item) {
    // Tapping infoCard opens the drawer before the item is tapped. Idling lets the fragment
    // transaction commit before shown() reads it.
    main.findViewById(R.id.infoCard).performClick();
    main.findViewById(item).performClick();
    Start.idle();
    return shown(main);
  }

  /** Clicks a view of the screen on top and returns the screen shown then. */
  private static Fragment click(Activity main, int id) {
    // The id is looked up in the top fragment's view, so it must exist in that layout, or
    // findViewById returns null and the click throws.
    shown(main).getView().findViewById(id).performClick();
    Start.idle();
    return shown(main);
  }

  @Test
  public void drawerItemsOpenTheirScreens() {
    // The start-up alert is left first; otherwise it would be the fragment on top.
    Activity main = Start.leaveAlert(Start.launch());
    // Each item's label (the drawer's own animation needs frames drawn, which these tests don't).
    View drawer = main.findViewById(R.id.includedToolbar);
    assertTrue(drawer.getBackground() != null);
    // The drawer's button shows on the pickup screen, with its word.
    View menu = main.findViewById(R.id.infoCard);
    // A non-zero width shows that the view was laid out, not merely made visible.
    assertTrue(menu.isShown() && menu.getWidth() > 0);
    assertEquals(List.of("Меню"), Start.texts(menu));
    // Only each item's first text is compared, so an item that also shows a badge still matches.
    Map.of(R.id.itemOne, "Тарифы", R.id.itemThree, "Пригласить друзей", R.id.itemFive, "Способы оплаты", R.id.itemEight,
        "Избранные адреса", R.id.itemNine, "Обратная связь", R.id.itemTen, "История поездок", R.id.itemEleven, "Сообщения",
        R.id.itemThirteen, "Настройки").forEach((item, label) ->
        assertEquals(label, Start.texts(drawer.findViewById(item)).get(0)));
    assertEquals(frmPrefs.class, openFromDrawer(main, R.id.itemThirteen).getClass());
    assertEquals(frmFavoriteAddress.class, openFromDrawer(main, R.id.itemEight).getClass());
    assertEquals(frmTripHistory.class, openFromDrawer(main, R.id.itemTen).getClass());
    // itemNine leads to the same history screen as itemTen.
    assertEquals(frmTripHistory.class, openFromDrawer(main, R.id.itemNine).getClass());
    assertEquals(FrmInfoMessageList.class, openFromDrawer(main, R.id.itemEleven).getClass());
  }

  @Test
  public void settingsShowUserAndDistrictFromServer() {
    // The name is stored through a preferences update before launch, so the settings screen can
    // show it only by loading it from the server.
    ParamReqUpdateUserPrefs prefs = new ParamReqUpdateUserPrefs(OrderManager.getInstance().getSettings().getAuthRec());
    prefs.getUserPreferencesMap().put("user_name", "Анна");
    OrderManager.getInstance().sendUserPreferences(prefs);
    Fragment f = openFromDrawer(Start.launch(), R.id.itemThirteen);
    // The preferences arrive asynchronously, so the full list of texts is checked only after the
    // name appears.
    Start.await(() -> Start.texts(f.getView()).contains("Анна"));
    // The rows and buttons say what they do, and none that does nothing shows.
    assertEquals(List.of("Анна", "+7 900 123-45-67", "Выход", "Центральный", "Выбрать район", "Сменить район", "Профиль", "Обновить",
        "1.0/Android"), Start.texts(f.getView()));
  }

  // frmUserInfo reads the name from emailInput and the e-mail from nameInput (see its save()).
  @Test
  public void profileNameSavedOnServerClosesScreen() {
    Fragment prefs = openFromDrawer(Start.launch(), R.id.itemThirteen);
    prefs.getView().findViewById(R.id.userInfoRow).performClick();
    Activity info = Start.follow(frmUserInfo.class);
    assertEquals("Имя", String.valueOf(((TextInputLayout) info.findViewById(R.id.emailLayout)).getHint()));
    assertEquals("E-mail", String.valueOf(((TextInputLayout) info.findViewById(R.id.nameLayout)).getHint()));
    ((EditText) info.findViewById(R.id.emailInput)).setText("Пётр");
    info.findViewById(R.id.save_button).performClick();
    // The test waits for the screen to finish, so the server is read only once the save has closed
    // it.
    Start.await(info::isFinishing);
    OrderManager om = OrderManager.getInstance();
    // The name is read back from the server, not from the screen, so the check proves it was
    // stored there.
    assertEquals("Пётр", om.getUserPrefs(om.getSettings().getAuthRec()).getUserProfile().getUserName());
  }

  @Test
  public void tripHistoryListsFinishedTrip() {
    finishedTrip();
    Fragment history = openFromDrawer(Start.launch(), R.id.itemTen);
    // The history arrives after the screen opens, so the test waits for the finished trip's route.
    Start.await(() -> Start.texts(history.getView()).contains("пл. Центральная, 1 → ул. Садовая, 12"));
    assertTrue(Start.texts(history.getView()).contains("Выполнен"));
  }

  private static boolean hasFeedback(String refId) {
    // The history is fetched from the server on every call. An unknown ref id throws
    // AssertionError instead of returning false, so a missing trip cannot pass as one without
    // feedback.
    for (ParamRespOrderInfo order : OrderManager.getInstance().getOrderHistory2().getOrders()) {
      if (order.getRefId().equals(refId)) {
        return order.isHasFeedback();
      }
    }
    throw new AssertionError("no trip " + refId);
  }

  @Test
  public void feedbackMessageFromTripDetailsReachesServer() {
    String refId = finishedTrip();
    Activity main = Start.launch();
    Fragment history = openFromDrawer(main, R.id.itemTen);
    // A footerPanel view exists only once the history list has rows.
    Start.await(() -> history.getView().findViewById(R.id.footerPanel) != null);
    Fragment details = click(main, R.id.footerPanel);
    assertEquals(frmTripHistoryRec.class, details.getClass());
    assertTrue(Start.texts(details.getView()).containsAll(List.of("пл. Центральная, 1", "ул. Садовая, 12", "Выполнен", "Наличные")));
    // The ids are the layouts' own, whatever their names suggest: profileSubmitButton opens the
    // feedback screen, cardListButton the message screen, and pinInput holds the message.
    Fragment feedback = click(main, R.id.profileSubmitButton);
    Start.await(() -> Start.texts(feedback.getView()).contains("Поездка"));
    Fragment message = click(main, R.id.cardListButton);
    ((EditText) message.getView().findViewById(R.id.pinInput)).setText("Водитель ждал у подъезда");
    message.getView().findViewById(R.id.submitButton).performClick();
    // Sending is done once the message screen leaves the top; then the server's feedback flag and
    // stored message are checked.
    Start.await(() -> !(shown(main) instanceof frmFeedbackMessage));
    assertTrue(hasFeedback(refId));
    assertTrue(OrderManager.getInstance().getFeedbackData(refId).getMessages().get(0).getMessageHtml()
        .contains("Водитель ждал у подъезда"));
  }

  @Test
  public void districtLinkOpensInAppBrowser() {
    Activity main = Start.launch();
    main.findViewById(R.id.infoCard).performClick();
    // The link has no id here, so it is found by its label among the drawer items.
    clickText(main.findViewById(R.id.itemsContainer), "Правила сервиса");
    Start.idle();
    Fragment browser = shown(main);
    assertEquals(frmBrowser.class, browser.getClass());
    WebView page = browser.getView().findViewById(R.id.webViewId);
    // The browser is checked by the URL its WebView was last asked to load, as Robolectric's
    // shadow records it.
    assertEquals("http://localhost/rules", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void districtChosenInSettingsLeadsToRegistrationThere() {
    Fragment prefs = openFromDrawer(Start.launch(), R.id.itemThirteen);
    prefs.getView().findViewById(R.id.districtRow).performClick();
    // The district dialog lists the server's districts by name, and picking another one sends the
    // user back to registration.
    clickInDialog("Заречный");
    assertEquals(frmRegister.class, Start.follow(frmRegister.class).getClass());
    // The current configuration must now belong to the district picked, checked by its index.
    assertEquals(2, OrderManager.getInstance().getSettings().getCurrentConfig().getDistrictInfo().getIdx());
  }

  @Test
  public void accountDeletedAfterConfirmLeadsToRegistration() {
    Fragment prefs = openFromDrawer(Start.launch(), R.id.itemThirteen);
    prefs.getView().findViewById(R.id.userInfoRow).performClick();
    Activity info = Start.follow(frmUserInfo.class);
    info.findViewById(R.id.delete_account_button).performClick();
    // The confirm button is found through its string resource, not a fixed text.
    clickInDialog(info.getString(StringRes.delete_account_confirm));
    // pinFor returns null once the server has dropped the phone's registration, so this wait
    // covers the deletion request.
    Start.await(() -> server.pinFor(PHONE) == null);
    assertTrue(Start.dialogText().contains("Учётная запись удалена"));
    clickInDialog(info.getString(StringRes.ok));
    assertEquals(frmRegister.class, Start.follow(frmRegister.class).getClass());
  }

  @Test
  public void blankFeedbackMessageIsRefusedWithoutRequest() {
    String refId = finishedTrip();
    frmRedirect main = (frmRedirect) Start.launch();
    // The message screen is pushed straight for the trip, with no navigation through the history.
    main.pushFragment(frmFeedbackMessage.Companion.newInstance(refId, null));
    Start.idle();
    Fragment message = shown(main);
    ((EditText) message.getView().findViewById(R.id.pinInput)).setText("   ");
    message.getView().findViewById(R.id.submitButton).performClick();
    // The error text is searched across the whole window, not just the fragment's view.
    Start.await(() -> Start.texts(main.getWindow().getDecorView()).contains(main.getString(StringRes.feedbackEmptyMessage)));
    // The screen stays on top and the trip has no feedback on the server, so the blank message was
    // not stored.
    assertEquals(message, shown(main));
    assertFalse(hasFeedback(refId));
  }

  @Test
  public void profileRefusesEmptyName() {
    Fragment prefs = openFromDrawer(Start.launch(), R.id.itemThirteen);
    prefs.getView().findViewById(R.id.userInfoRow).performClick();
    Activity info = Start.follow(frmUserInfo.class);
    ((EditText) info.findViewById(R.id.emailInput)).setText(" ");
    info.findViewById(R.id.save_button).performClick();
    Start.idle();
    // A single space counts as an empty name. The error shows on emailLayout, the field that holds
    // the name, and the activity stays open.
    assertEquals(info.getString(StringRes.error_empty_name),
        String.valueOf(((TextInputLayout) info.findViewById(R.id.emailLayout)).getError()));
    assertFalse(info.isFinishing());
  }

  /** Clicks the view showing the text (or its nearest clickable parent) in the showing dialogs. */
  private static void clickInDialog(String text) {
    // A one-element array lets the lambda hand out the view it found, since captured locals must
    // be effectively final.
    View[] target = new View[1];
    Start.await(() -> {
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        // Only dialogs still showing are searched; the first one that has the text wins.
        if (d.isShowing() && (target[0] = clickable(d.getWindow().getDecorView(), text)) != null) {
          return true;
        }
      }
      return false;
    });
    target[0].performClick();
    Start.idle();
  }

  private static void clickText(View root, String text) {
    View target = clickable(root, text);
    assertTrue(text + " not shown", target != null);
    target.performClick();
  }

  private static View clickable(View v, String text) {
    // contentEquals compares against any CharSequence, including styled text.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      // From the matching text the search climbs to the first ancestor with a click listener. If
      // no ancestor has one, the topmost View is returned.
      while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
        v = (View) v.getParent();
      }
      return v;
    }
    // Children are searched depth-first in layout order, so the first match wins; null means no
    // view shows exactly this text.
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = clickable(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void infoMessagesListTheServersAlert() {
    // The added alert joins the one from the seed data, which gives the two unread messages
    // counted below.
    server.state().addAlertMessage(PHONE, "Скидка 10%", "Все выходные");
    Activity main = Start.launch();
    // The drawer's badge counts each unread alert once.
    Start.await(() -> OrderManager.getInstance().getAlertMessagesManager().getAlertMessages().getValue() != null);
    Start.idle();
    assertEquals(List.of("Сообщения", "2"), Start.texts(main.findViewById(R.id.itemEleven)));
    // The count lies clear of the drawer's scroll bar.
    View drawer = main.findViewById(R.id.includedToolbar);
    View count = main.findViewById(R.id.itemEleven).findViewById(R.id.unreadCountTextId);
    int[] drawerAt = new int[2];
    int[] countAt = new int[2];
    drawer.getLocationInWindow(drawerAt);
    count.getLocationInWindow(countAt);
    // For example, a drawer at x 0 that is 300 wide with a 10-pixel scroll bar leaves the badge's
    // right edge at 290 at most.
    assertTrue(countAt[0] + count.getWidth() <= drawerAt[0] + drawer.getWidth() - drawer.getVerticalScrollbarWidth());
    openFromDrawer(main, R.id.itemEleven);
    Start.await(() -> messages(main).containsAll(List.of("Ремонт моста", "Скидка 10%")));
    // The main screen shows the first alert on its own screen (once in four hours); seen and left,
    // it is read and does not come back.
    ParamRespAlertMessageSingle first = OrderManager.getInstance().getAlertMessagesManager().getAlertMessages().getValue().getMessages().get(0);
    assertEquals("Ремонт моста", first.getTitle());
    ((frmRedirect) main).pushFragment(frmAlertMessage.Companion.newInstance(first));
    Start.idle();
    // Leaving the pushed alert screen is what marks the first alert read.
    Start.leaveAlert(main);
    // The list must end up with only the remaining alert, and the badge must drop from 2 to 1.
    Start.await(() -> {
      List<String> shown = messages(main);
      return shown.contains("Скидка 10%") && !shown.contains("Ремонт моста");
    });
    Start.await(() -> Start.texts(main.findViewById(R.id.itemEleven)).equals(List.of("Сообщения", "1")));
  }

  /** The texts of the messages list, once the user has left an alert shown over it. */
  private static List<String> messages(Activity main) {
    // An alert can be pushed over the list at any moment, so it is left first. With any other
    // screen on top an empty list is returned, and await tries again.
    Start.leaveAlert(main);
    return shown(main) instanceof FrmInfoMessageList ? Start.texts(shown(main).getView()) : List.of();
  }

  @Test
  public void promoLinkStoresCodeAndOpensMainScreen() {
    Activity main = Start.launch();
    // link() resolves the target the way the system would, so the manifest's intent filter is
    // checked along with the handling.
    main.startActivity(link(main, "http://localhost/promo/SPRING"));
    assertEquals(frmRedirect.class, Start.follow().getClass());
    assertEquals("SPRING", OrderManager.getInstance().getSettings().getPromoCode());
  }

  @Test
  public void appLinkFillsFreshPickupScreensOrder() {
    Activity main = Start.launch();
    Start.leaveAlert(main);
    // The pickup screen must be on top before the link arrives, since the link fills that screen's
    // new order.
    Start.await(() -> shown(main) instanceof frmFromMap);
    main.startActivity(link(main, "http://localhost/app/?from_address=Вокзал"
        + "&start_latitude=56.321&start_longitude=43.946&to_address=Мост&end_latitude=56.318&end_longitude=43.995"));
    Activity top = Start.follow();
    List<String> shown = Start.texts(top.getWindow().getDecorView());
    // The texts shown become the failure message, so a failure lists what the screen did show.
    assertTrue(shown.toString(), shown.containsAll(List.of("Вокзал", "Мост")));
  }

  @Test
  public void alertAtStartStaysOnTopUntilLeft() {
    Activity main = Start.launch();
    // Right after launch the district's alert sits over the pickup screen.
    assertTrue(shown(main) instanceof frmAlertMessage);
    assertTrue(Start.texts(shown(main).getView()).contains("Ремонт моста"));
    Start.leaveAlert(main);
    assertEquals(frmFromMap.class, shown(main).getClass());
  }

  @Test
  public void alertLeftWithBackIsRead() {
    Activity main = Start.launch();
    Start.await(() -> shown(main) instanceof frmAlertMessage);
    main.onBackPressed();
    // Back removes the alert screen and marks the alert read, so hasAlertMessages turns false.
    Start.await(() -> shown(main) instanceof frmFromMap && !OrderManager.getInstance().getAlertMessagesManager().hasAlertMessages());
  }

  /** A link as the system hands it over: to the activity whose intent filter takes it. */
  private static Intent link(Activity from, String url) {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    // If no activity's filter takes the URL, resolveActivity returns null and the intent carries
    // no component.
    return view.setComponent(view.resolveActivity(from.getPackageManager()));
  }
}
