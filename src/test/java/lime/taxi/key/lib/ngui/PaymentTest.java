/*
 * Robolectric tests that drive the app's payment screens against a stub taxi server, which is
 * started before each test from a JSON data file and stopped after it. Each test first signs
 * phones in through the OrderManager singleton, reading the PIN from the stub, so signIn must run
 * after the server starts and before the app is launched. A later signIn replaces the stored user.
 * composing then launches the app and waits for a priced order, and the helpers below walk the
 * drawer, dialogs, payment sheet, card form and bank page. Results are checked both on screen and
 * in the stub's state, such as the masked cards it holds for each phone.
 */
package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.comm.payment.PaymentTypeCash;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.key.lib.ngui.choosepayment.BottomSheetChoosePayment;
import lime.taxi.key.lib.ngui.choosepayment.frmChoosePayment;
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap;
import lime.taxi.key.lib.ngui.utils.DialogFragmentInfo;
import lime.taxi.key.lib.ngui.widgets.OrderOptionsWidget;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;
import res.StringRes;
import res.ViewIds;
import taxiserver.TaxiServer;

/**
 * Payment: the payment type and a coupon chosen for the composing order, bonus use, a card bound
 * through the in-app card form (the bank gateway's replacement) and unbound, the promo code and
 * the invite code. Coupons are on in the third district, bonuses in the second (data.json).
 */
@RunWith(AppTestRunner.class)
public class PaymentTest {

  /** The card typed into the bank's page, by its form fields. */
  private static final Map<String, String> BANK_PAGE_CARD =
      Map.of("$PAN", "5555555555554444", "MM", "12", "YYYY", "2030", "$CVC", "123");

  /**
   * Handle on the stub; tests read back what the app sent it through pinFor and state().
   */
  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
  }

  @After
  public void stopServer() {
    // JUnit runs this after each test, a failing one included, so no server outlives its test.
    server.stop();
  }

  private String signIn(String phone) {
    // Uses the first district in the loaded list.
    return signIn(phone, 0);
  }

  /** Registers the phone in the n-th district, as the registration leaves the settings; returns its invite code. */
  private String signIn(String phone, int n) {
    OrderManager om = OrderManager.getInstance();
    // n indexes the district list as loaded; per the class note, 1 is the bonus district and 2 the
    // coupon one.
    ParamDistrictInfo district = om.loadDistricts().getDistrictList().get(n);
    // The config must be loaded for the district before a PIN is asked for; a false result fails
    // the test here rather than later.
    assertTrue(om.refreshConfigForDistrict(district));
    om.requestPin(phone, null);
    // The PIN is taken from the stub, so sign-in needs no user step.
    String pin = server.pinFor(phone);
    assertTrue(om.registerPin2(phone, pin).isSuccess());
    // The stored user info holds this phone and PIN; a second signIn overwrites it, which is why
    // bonusUsedLowersPrice signs the inviter in again.
    om.getSettings().setAndSaveUserInfo(new UserInfo(phone, pin, null, 1, new ParamReadUserProfile()));
    // Reloaded after saving the user so that the client info, with its invite code, belongs to
    // this phone.
    assertTrue(om.refreshConfig());
    return om.getSettings().getCurrentConfig().getClientInfo().getRefInviterCode();
  }

  private static Activity promoScreen(String code) {
    // setup() takes the activity through create, start and resume, so its views exist before the
    // code is typed.
    Activity screen = Robolectric.buildActivity(frmInputPromoCode.class).setup().get();
    EditText input = screen.findViewById(res.R.id.input);
    input.setText(code);
    // The screen is returned so callers can read the field error or the dialog the click produced.
    screen.findViewById(ViewIds.btnApplyPromoCode).performClick();
    return screen;
  }

  /** Binds a card to the signed-in user as the in-app card form does (registercard, then the gateway's form). */
  private static void bindCard(String pan) {
    OrderManager om = OrderManager.getInstance();
    // The registercard answer is passed to the second call together with the number, a fixed
    // expiry of 12/2030 and CVC 123; a null result counts as failure.
    ParamRespRegisterCard card = om.registerCard2();
    assertTrue(om.registerCardSbrf(card, pan, "12", "2030", "123") != null);
  }

  /** The app launched for the signed-in user, an order composed from..to on the main screen. */
  private static frmRedirect composing(double fromLat, double fromLon, double toLat, double toLon) {
    frmRedirect main = (frmRedirect) Start.launch();
    // The order data exists only some time after launch, so addresses can be set only once it is
    // there.
    Start.await(() -> OrderManager.getInstance().getOrderData() != null);
    ComposingOrderData order = order();
    order.setAddressFrom(new MapAddress(fromLat, fromLon, null, null, true));
    // The destination goes into the order's ident slot returned by getNthIdent(2).
    order.setAddressByIdent(new MapAddress(toLat, toLon, null, null, true), order.getNthIdent(2));
    main.openMainWithMap(order.getRefid());
    // Waiting for a positive cost lets tests subtract discounts from a real estimate; a zero or
    // missing cost keeps the wait going.
    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getCost().signum() > 0);
    return main;
  }

  private static ComposingOrderData order() {
    return OrderManager.getInstance().getOrderData().getComposingOrder();
  }

  private static Fragment shown(Activity a) {
    return ((frmRedirect) a).getSupportFragmentManager().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
  }

  /** Opens the drawer's item and returns the screen shown then. */
  private static Fragment fromDrawer(Activity main, int item) {
    // The first click opens the drawer, so the item's view can take the second click.
    main.findViewById(R.id.infoCard).performClick();
    main.findViewById(item).performClick();
    // Idling runs the pending fragment transaction, so shown() sees the new screen and not the old
    // one.
    Start.idle();
    return shown(main);
  }

  private static void clickPositive() {
    // Waits until the newest dialog is an AppCompat AlertDialog that is showing, so the click
    // never lands on a dismissed dialog.
    Start.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Start.idle();
  }

  @Test
  public void cardAndCouponChosenPriceBarFollows() {
    // Both phones sign in to the coupon district; when the second registers the first one's invite
    // code, the second phone gets the coupon.
    String code = signIn("+79160000021", 2);
    signIn("+79160000022", 2);
    assertTrue(OrderManager.getInstance().registerPromoCode(code).isSuccess());
    // The coupon comes with the config, as the app reloads it.
    assertTrue(OrderManager.getInstance().refreshConfig());
    bindCard("4111111111111111");
    frmRedirect main = composing(56.2070, 43.7720, 56.2040, 43.7660);
    ComposingOrderData order = order();
    BigDecimal cost = order.getEstimCostInfo().getCost();
    frmChoosePayment choose = (frmChoosePayment) fromDrawer(main, R.id.itemFive);
    // Cash, the bound card (once the app has read the card list), "add a card"; "no coupon", then the friend's coupon of 100.
    ViewGroup payments = choose.getBinding().bottomLayout;
    // The card row appears only after the card list is read, so the row count is waited for rather
    // than read at once.
    Start.await(() -> payments.getChildCount() == 3);
    payments.getChildAt(1).performClick();
    // Picking the coupon makes the app fetch a new estimate, and its discounted cost is waited
    // for.
    choose.getBinding().topLayout.getChildAt(1).performClick();
    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getCostWithDiscount() != null);
    // compareTo is used instead of equals because BigDecimal.equals also compares scale: with a
    // cost of 350, the values 250.00 and 250 pass here but would fail equals.
    assertEquals(0, cost.subtract(BigDecimal.valueOf(100)).compareTo(order.getEstimCostInfo().getCostWithDiscount()));
    ParamCardBindInfo card = OrderManager.getInstance().getSettings().getListCardBinds().get(0);
    // The request the order would be sent with carries the first bound card's binding id.
    assertEquals(card.getBindingId(), order.getParamReqOrder(false).getBindingid());

    // The header's back control says what it does.
    assertEquals(List.of("Назад"), Start.texts(choose.getBinding().include.firstLayout));
    choose.getBinding().include.firstLayout.performClick();
    Start.idle();
    // Going back shows the main map screen; the cast fails the test if any other screen is shown.
    frmMainWithMap screen = (frmMainWithMap) shown(main);
    ParamEstimCostInfoCheckOrder estimate = order.getEstimCostInfo();
    // The estimate is captured first, so the expected options text is built from the same figures
    // the widget formats, with the discount flag set.
    Start.await(() -> Start.texts(screen.getBinding().options).contains(OrderOptionsWidget.Companion.formatCostText(screen.requireContext(), estimate, true)));
    assertTrue(Start.texts(screen.getBinding().payItem).contains(card.formattedPanSmall()));
    // Placed, the order's sheet reads the cost to pay, the coupon taken off.
    screen.getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    // followUntil is used while the order is being placed, before the sheet's text is checked.
    Start.followUntil(() -> Start.find(main.getSupportFragmentManager(), frmOrderProgressOnMap.class) != null);
    // The discounted cost goes through the settings' formatter, so the expected text matches the
    // app's format exactly.
    String toPay = OrderManager.getInstance().getSettings().getFormatters().configProvider.format(estimate.getCostWithDiscount());
    Start.await(() -> Start.find(main.getSupportFragmentManager(), frmOrderProgressOnMap.class) != null
        && Start.texts(main.getWindow().getDecorView()).contains("Стоимость: " + toPay));
  }

  @Test
  public void bonusUsedLowersPrice() {
    String code = signIn("+79160000031", 1);
    signIn("+79160000032", 1);
    assertTrue(OrderManager.getInstance().registerPromoCode(code).isSuccess());
    // Signing the inviter in again makes the current config its own, where the friend's
    // registration left a bonus of 50.
    signIn("+79160000031", 1);
    // The bonus sum is a double, so it is compared within 0.001.
    assertEquals(50.0, OrderManager.getInstance().getSettings().getCurrentConfig().getClientInfo().getBonusSum(), 0.001);
    frmRedirect main = composing(56.2500, 43.8500, 56.2300, 43.9000);
    ComposingOrderData order = order();
    BigDecimal cost = order.getEstimCostInfo().getCost();
    // This drawer item opens a dialog rather than a screen, so the returned fragment is ignored.
    fromDrawer(main, R.id.itemTwo);
    Start.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    SwitchCompat useBonus = ShadowDialog.getLatestDialog().findViewById(ViewIds.bonus_switch);
    // The switch can start disabled, so it is checked only once it is enabled.
    Start.await(useBonus::isEnabled);
    useBonus.setChecked(true);
    clickPositive();
    Start.await(() -> order.getEstimCostInfo() != null && order.getEstimCostInfo().getCostWithDiscount() != null);
    assertTrue(order.getParamReqOrder(false).isWithbonus());
    // With the bonus of 50 applied, a cost of 400 becomes 350.
    assertEquals(0, cost.subtract(BigDecimal.valueOf(50)).compareTo(order.getEstimCostInfo().getCostWithDiscount()));
  }

  /** The add-card row of the payment screen, its dialog, then the card form; returns the form's root view. */
  private static View cardForm(frmRedirect main) {
    frmChoosePayment choose = (frmChoosePayment) fromDrawer(main, R.id.itemFive);
    ViewGroup payments = choose.getBinding().bottomLayout;
    // The add-a-card row is taken as the last row; in these tests that holds both with a bound
    // card (three rows) and without one (two rows).
    payments.getChildAt(payments.getChildCount() - 1).performClick();
    // Confirming the dialog opened by that row leads to the card form.
    clickPositive();
    Start.await(() -> Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class) != null);
    return Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class).getView();
  }

  /**
   * The field ids don't match what the fields take: passwordInput holds the number, confirmInput
   * the expiry as MM/YY and usernameInput the CVC, as the hint check in
   * cardBoundThroughFormFromPickupScreen shows.
   */
  private static void fillCard(View form, String pan) {
    ((EditText) form.findViewById(ViewIds.passwordInput)).setText(pan);
    ((EditText) form.findViewById(ViewIds.confirmInput)).setText("12/30");
    ((EditText) form.findViewById(ViewIds.usernameInput)).setText("123");
    // The action button sends the typed card; callers read the outcome from the server or the
    // screen.
    form.findViewById(ViewIds.btnAction).performClick();
  }

  @Test
  public void cardBoundThroughFormFromPickupScreen() {
    signIn("+79160000041");
    // leaveAlert gets the launched activity past its opening alert, and then the pickup map screen
    // is awaited.
    frmRedirect first = (frmRedirect) Start.leaveAlert(Start.launch());
    Start.await(() -> shown(first) instanceof frmFromMap);
    cardForm(first);
    // Turning the device keeps the form's card registration.
    frmRedirect main = (frmRedirect) Start.rotate();
    Start.await(() -> Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class) != null);
    View form = Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class).getView();
    // The payment screen sent the app to no other screen (that redirect resumed it again, without end).
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // Each field says what it takes.
    assertEquals(List.of("CVC", "Номер карты", "Срок действия (ММ/ГГ)"), List.of(ViewIds.usernameLayout, ViewIds.passwordLayout,
        ViewIds.confirmLayout).stream().map(id -> String.valueOf(((TextInputLayout) form.findViewById(id)).getHint())).toList());
    // Expiry and CVC come from fillCard; only the number varies between tests.
    fillCard(form, "5555555555554444");
    // The stub stores a masked number that keeps the first six and last four digits.
    Start.await(() -> server.state().cardsOf("+79160000041").equals(List.of("555555**4444")));
    // The app reads the card list again: the payment screen offers the card between cash and "add a card".
    Start.await(() -> OrderManager.getInstance().getSettings().getListCardBinds().size() == 1);
    frmChoosePayment choose = (frmChoosePayment) fromDrawer(main, R.id.itemFive);
    // Three rows: cash, the new card and add-a-card.
    Start.await(() -> choose.getBinding().bottomLayout.getChildCount() == 3);
  }

  /** The main screen's payment button, then the sheet's row showing the text is tapped. */
  private static void tapInPaymentSheet(frmRedirect main, String text) {
    ((frmMainWithMap) shown(main)).getBinding().payItem.performClick();
    // Both the fragment and its view are awaited, because clickText needs a view to search.
    Start.await(() -> Start.find(main.getSupportFragmentManager(), BottomSheetChoosePayment.class) != null
        && Start.find(main.getSupportFragmentManager(), BottomSheetChoosePayment.class).getView() != null);
    BottomSheetChoosePayment sheet = Start.find(main.getSupportFragmentManager(), BottomSheetChoosePayment.class);
    // The rows can be filled in after the view exists, so the text itself is awaited.
    Start.await(() -> Start.texts(sheet.getView()).contains(text));
    clickText(sheet.getView(), text);
  }

  @Test
  public void cardAddedFromMainScreensPaymentSheet() {
    signIn("+79160000043");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    // The add-card text comes from resources, so the test doesn't depend on the display language.
    tapInPaymentSheet(main, main.getString(StringRes.add_payment_card));
    // As the payment screen, the sheet sent the app to no other screen.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    clickPositive();
    Start.await(() -> Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class) != null);
    // The form shows one "Назад", its bottom button, and that leaves it.
    View form = Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class).getView();
    // frequency counts exact matches among all texts under the form, so a second back label would
    // fail here.
    assertEquals(1, Collections.frequency(Start.texts(form), "Назад"));
    clickText(form, "Назад");
    // Leaving the form removes its fragment from the manager.
    Start.await(() -> Start.find(main.getSupportFragmentManager(), frmCardSetupAdd.class) == null);
  }

  @Test
  public void cardChosenInMainScreensPaymentSheetPaysOrder() {
    signIn("+79160000046");
    bindCard("4111111111111111");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    // The card list is read after launch, so it is awaited before its first entry is taken.
    Start.await(() -> OrderManager.getInstance().getSettings().getListCardBinds().size() == 1);
    ParamCardBindInfo card = OrderManager.getInstance().getSettings().getListCardBinds().get(0);
    // The sheet shows the card in its formattedPan form, while the main screen's pay item uses
    // formattedPanSmall.
    tapInPaymentSheet(main, card.formattedPan());
    Start.await(() -> card.getBindingId().equals(order().getParamReqOrder(false).getBindingid()));
  }

  /** Clicks the view showing the text, or its nearest parent that takes clicks. */
  private static void clickText(View v, String text) {
    // contentEquals compares against any CharSequence, so styled text still matches the plain
    // string.
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      // Climbs to the nearest ancestor that has a click listener; at the root, whose parent is not
      // a View, it stops and clicks the root.
      while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
        v = (View) v.getParent();
      }
      v.performClick();
      // Returns without searching this view's children, but the caller's loop still searches the
      // siblings, so every matching TextView in the tree gets a click.
      return;
    }
    // A view that doesn't match and isn't a ViewGroup ends the loop at once; if nothing matches,
    // nothing is clicked, which is why callers wait for the text first.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      clickText(((ViewGroup) v).getChildAt(i), text);
    }
  }

  @Test
  public void cardNeedingSecureCodeBoundThroughBanksPage() throws Exception {
    signIn("+79160000044");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    // This card number is expected to go through the bank's page: no card is stored until the page
    // is submitted.
    fillCard(cardForm(main), "4000000000000002");
    WebView page = cardPage(main);
    assertTrue(server.state().cardsOf("+79160000044").isEmpty());
    // An empty map submits every field with the value the page already holds.
    browse(page, Map.of());
    Start.await(() -> server.state().cardsOf("+79160000044").equals(List.of("400000**0002")));
    // The app reads its cards again once the bank's page is through.
    Start.await(() -> OrderManager.getInstance().getSettings().getListCardBinds().size() == 1);
  }

  @Test
  public void cardBoundOnBanksWebPage() throws Exception {
    signIn("+79160000045", 1);
    frmRedirect main = composing(56.2500, 43.8500, 56.2300, 43.9000);
    frmChoosePayment choose = (frmChoosePayment) fromDrawer(main, R.id.itemFive);
    ViewGroup payments = choose.getBinding().bottomLayout;
    // In this district, confirming the add-card row leads to the bank's web page rather than the
    // in-app form.
    payments.getChildAt(payments.getChildCount() - 1).performClick();
    clickPositive();
    // The bank page's fields are filled from BANK_PAGE_CARD by field name.
    browse(cardPage(main), BANK_PAGE_CARD);
    Start.await(() -> server.state().cardsOf("+79160000045").equals(List.of("555555**4444")));
    Start.await(() -> OrderManager.getInstance().getSettings().getListCardBinds().size() == 1);
  }

  @Test
  public void cardBoundFromPaymentSheetOnBanksWebPagePaysOrder() throws Exception {
    signIn("+79160000047", 1);
    frmRedirect main = composing(56.2500, 43.8500, 56.2300, 43.9000);
    tapInPaymentSheet(main, main.getString(StringRes.add_payment_card));
    clickPositive();
    browse(cardPage(main), BANK_PAGE_CARD);
    Start.await(() -> OrderManager.getInstance().getSettings().getListCardBinds().size() == 1);
    ParamCardBindInfo card = OrderManager.getInstance().getSettings().getListCardBinds().get(0);
    // Once the card is bound, the app returns to the main map screen, with the new card on its pay
    // item.
    Start.await(() -> shown(main) instanceof frmMainWithMap
        && Start.texts(((frmMainWithMap) shown(main)).getBinding().payItem).contains(card.formattedPanSmall()));
    assertEquals(card.getBindingId(), order().getParamReqOrder(false).getBindingid());
  }

  /** The card screen's web view once it shows a page (a loaded URL or a posted form). */
  private static WebView cardPage(frmRedirect main) {
    // A one-slot array lets the lambda pass the web view out, since a lambda cannot assign a local
    // variable.
    WebView[] page = new WebView[1];
    Start.await(() -> {
      RegisterCardFragment card = Start.find(main.getSupportFragmentManager(), RegisterCardFragment.class);
      page[0] = card == null ? null : card.webView;
      // Either check means the fragment has told its web view to show something: a URL, or data
      // loaded with a base URL.
      return page[0] != null && (shadowOf(page[0]).getLastLoadedUrl() != null || shadowOf(page[0]).getLastLoadDataWithBaseURL() != null);
    });
    return page[0];
  }

  /**
   * The web view's browser part: the page it shows (its loaded URL or data) is fetched, its form
   * submitted with the typed values, page after page, until the gateway redirects; the redirect goes
   * to the app's web view client as the web view would hand it over.
   */
  private static void browse(WebView view, Map<String, String> typed) throws IOException, InterruptedException {
    // Redirects are not followed, so the gateway's final 302 is seen and handed to the app instead
    // of being fetched.
    HttpClient browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();
    String url = shadowOf(view).getLastLoadedUrl();
    // Data loaded with a base URL is read directly; a loaded URL is fetched with a GET.
    String html = url == null ? shadowOf(view).getLastLoadDataWithBaseURL().data
        : browser.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    while (true) {
      // Only the first form's action, in single quotes, is taken; a page without one fails the
      // test, with its URL and HTML in the message.
      Matcher action = Pattern.compile("<form[^>]*action='([^']*)'").matcher(html);
      assertTrue(url + ": " + html, action.find());
      StringBuilder body = new StringBuilder();
      // Each input needs a single-quoted name, and its value is picked up only when it comes after
      // the name; otherwise the field is sent empty unless a value is typed for it.
      Matcher input = Pattern.compile("<input[^>]*?name='([^']*)'(?:[^>]*?value='([^']*)')?[^>]*>").matcher(html);
      while (input.find()) {
        // Typed values win by unescaped field name; for example, with $PAN typed and inputs $PAN
        // (no value) and token (value x), the number is sent for $PAN and x for token.
        String value = typed.getOrDefault(unescape(input.group(1)), input.group(2) == null ? "" : unescape(input.group(2)));
        // Fields are joined with & and form-encoded, so $PAN goes out as %24PAN=5555555555554444.
        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(unescape(input.group(1)), StandardCharsets.UTF_8))
            .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
      }
      URI target = url == null ? URI.create(unescape(action.group(1))) : URI.create(url).resolve(unescape(action.group(1)));
      HttpResponse<String> page = browser.send(HttpRequest.newBuilder(target)
          .header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
      // Only a 302 ends the loop; any other status is read as the next page, and a page without a
      // form then fails the assertion.
      if (page.statusCode() == 302) {
        // The Location header goes to the app's web view client the way the web view would offer a
        // navigation; a missing header throws.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.headers().firstValue("Location").orElseThrow());
        // Idling lets the app act on the redirect, such as reading its cards again, before the
        // caller checks the result.
        Start.idle();
        return;
      }
      // The posted URL becomes the base for the next page's relative action.
      url = target.toString();
      html = page.body();
    }
  }

  private static String unescape(String html) {
    // &amp; is replaced last, so &amp;lt; becomes the text &lt; and not <.
    return html.replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
  }

  @Test
  public void badCardNumberRefusedWithItsMessage() {
    signIn("+79160000042");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    View form = cardForm(main);
    // The number differs from the accepted 5555555555554444 only in its last digit.
    fillCard(form, "5555555555554445");
    String refused = main.getString(StringRes.cardDataInvalid);
    // The refusal text comes from resources and is searched for across the whole window.
    Start.await(() -> Start.texts(main.getWindow().getDecorView()).contains(refused));
    // No card is stored for the phone.
    assertTrue(server.state().cardsOf("+79160000042").isEmpty());
  }

  /** An empty number passes the check digit; its length refuses it. */
  @Test
  public void emptyCardNumberRefusedWithItsMessage() {
    signIn("+79160000048");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    fillCard(cardForm(main), "");
    String refused = main.getString(StringRes.cardDataInvalid);
    // The same resource message as for a wrong number is expected.
    Start.await(() -> Start.texts(main.getWindow().getDecorView()).contains(refused));
  }

  @Test
  public void lastUsedCardUnboundPaysCash() {
    signIn("+79160000051");
    bindCard("4111111111111111");
    frmRedirect main = composing(56.3269, 44.0059, 56.3050, 43.9800);
    frmChoosePayment choose = (frmChoosePayment) fromDrawer(main, R.id.itemFive);
    Start.await(() -> choose.getBinding().bottomLayout.getChildCount() == 3);
    // Choosing the card row stores 3 as the last payment variant; cash is 1, as the end of the
    // test shows.
    choose.getBinding().bottomLayout.getChildAt(1).performClick();
    assertEquals(3, OrderManager.getInstance().getSettings().getUserInfo().getLastPaymentVariant());
    // A long click on the card row asks whether to unbind it.
    choose.getBinding().bottomLayout.getChildAt(1).performLongClick();
    Start.await(() -> Start.find(main.getSupportFragmentManager(), DialogFragmentInfo.class) != null);
    // Turning the device with the question open drops it: its buttons have lost their actions.
    frmRedirect turned = (frmRedirect) Start.rotate();
    // The question is not restored in the recreated activity.
    assertNull(Start.find(turned.getSupportFragmentManager(), DialogFragmentInfo.class));
    // The payment screen itself is restored, so it is found in the new activity rather than opened
    // again.
    frmChoosePayment again = Start.find(turned.getSupportFragmentManager(), frmChoosePayment.class);
    Start.await(() -> again.getBinding().bottomLayout.getChildCount() == 3);
    again.getBinding().bottomLayout.getChildAt(1).performLongClick();
    clickPositive();
    // The positive answer unbinds the card on the server.
    Start.await(() -> server.state().cardsOf("+79160000051").isEmpty());
    // The order falls back to cash, and the list shrinks to cash and add-a-card.
    Start.await(() -> order().getPaymentType() instanceof PaymentTypeCash && again.getBinding().bottomLayout.getChildCount() == 2);
    assertEquals(1, OrderManager.getInstance().getSettings().getUserInfo().getLastPaymentVariant());
  }

  @Test
  public void friendsPromoCodeIsActivated() {
    String code = signIn("+79160000001");
    signIn("+79160000002");
    // The code is sent in lower case, and activation is still expected.
    promoScreen(code.toLowerCase());
    // dialogText reads the text of the dialog that the apply click opened.
    String text = Start.dialogText();
    assertTrue(text, text.contains(RuntimeEnvironment.getApplication().getString(StringRes.promoCodeActivated)));
  }

  @Test
  public void promoCodeRefusedWhenShortOrUnknown() {
    signIn("+79160000003");
    Activity screen = promoScreen("ab");
    TextInputLayout layout = screen.findViewById(q7.ViewIds.inputLayout);
    // A two-letter code is refused on the field itself and, as the next check shows, opens no
    // dialog.
    assertEquals(screen.getString(StringRes.promoCodeTooShort), String.valueOf(layout.getError()));
    assertEquals(null, ShadowDialog.getLatestDialog());
    // A code of valid length that the server doesn't know is refused with a dialog instead.
    promoScreen("NOSUCH");
    String text = Start.dialogText();
    assertTrue(text, text.contains("Промокод не найден"));
  }

  @Test
  public void inviteCodeIsShared() {
    String code = signIn("+79160000001");
    Activity screen = Robolectric.buildActivity(frmInviteFriends.class).setup().get();
    // The share click starts a chooser, and the share intent travels inside it as EXTRA_INTENT.
    screen.findViewById(res.R.id.actionButton).performClick();
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The shared text embeds the signed-in phone's own invite code.
    assertEquals("Мой промокод " + code + ": скидка на первую поездку", share.getStringExtra(Intent.EXTRA_TEXT));
  }
}
