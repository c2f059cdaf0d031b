package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.geocoder.YandexGeocoder;
import app.net.TaxiApiClient;
import app.order.ReadyStep;
import app.ui.binding.CoordinatorFormBinding;
import app.ui.binding.FrmFromMapBinding;
import app.ui.binding.ProgressListBinding;
import app.ui.binding.SearchPageBinding;
import lime.taxi.key.lib.comm.ClientAgreeLicense;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.key.lib.ngui.address.provider.GoogleAddressProvider;
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestYandex;
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap;
import lime.taxi.key.lib.ngui.suggest.comment.frmBottomAddressComment;
import lime.taxi.key.lib.ngui.suggest.frmBottomSuggest;
import lime.taxi.key.lib.ngui.utils.AddressBaseType;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;
import res.ViewIds;
import taxiserver.TaxiServer;
import yandexgeo.YandexGeoServer;

/**
 * Composing an order on the map screens from the launcher, for a user registered in district 1,
 * against the taxi server's replacement and the Yandex geocoder's replacement (the configured
 * address source, LIME, looks typed text up with the Yandex suggest service).
 */
@RunWith(AppTestRunner.class)
public class OrderOnMapTest {

  private TaxiServer server;
  private YandexGeoServer yandex;
  private YandexGeoServer google;

  @Before
  public void startServers() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    int yandexPort = Uri.parse(RuntimeEnvironment.getApplication().getString(res.R.string.yandex_suggest_url)).getPort();
    yandex = YandexGeoServer.start(yandexPort, Path.of("stubs/yandexgeo/addresses.json"));
  }

  @After
  public void stopServers() {
    // The placed orders' services poll the server and post to the app's event bus; the app stops them.
    OrderManager.getInstance().clearLocationAndStopServices();
    server.stop();
    if (yandex != null) {
      yandex.stop();
    }
    if (google != null) {
      google.stop();
    }
  }

  @Test
  public void pickupIsFilledFromLocationThenFromPanningTheMap() {
    registerUser("+79101234567");
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");
    // The address panel lies below the action bar, which this screen shows.
    int[] at = new int[2];
    shown.getAddressInfo().getLocationInWindow(at);
    assertTrue(shown.getSupportActionBar().isShowing() && at[1] >= shown.getSupportActionBar().getHeight());

    pan(shown, 56.3181, 43.9951);
    assertTrue(await(() -> texts(shown).contains("ул. Садовая, 12")));
  }

  @Test
  public void destinationIsTypedThenPickedFromTheSuggestions() {
    registerUser("+79101234568");
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");

    ((frmFromMap) screen(shown)).getBinding().layoutSecond.getBinding().content.performClick();
    // The destination's search asks for the destination.
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()));
    assertEquals("Куда поедем?", sheet(shown).binding().edtSearchFrom.getQueryHint().toString());
    pickFromSearch(shown, "Садовая, 12", "улица Садовая, 12");

    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    assertEquals("улица Садовая, 12, Нижний Новгород", composing.getAddressList().get(1).getFullAddress());
    assertTrue(texts(shown).contains("улица Садовая, 12, Нижний Новгород"));
  }

  @Test
  public void pickupIsChangedFromTheMainScreensSearch() {
    frmRedirect shown = mainScreen("+79101234565");
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();

    ((frmMainWithMap) screen(shown)).getBinding().addresses.getBinding().llFrom.performClick();
    pickFromSearch(shown, "вокзал", "Железнодорожный вокзал");

    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap && sheet(shown) == null));
    assertEquals("Железнодорожный вокзал, Нижний Новгород", composing.getAddressFrom().getFullAddress());
  }

  @Test
  public void pickupCommentTypedByHandClosesTheSheets() {
    registerUser("+79101234563", 2);
    frmRedirect shown = launchAt(56.2500, 43.8500, "ул. Речная, 5");
    shown.getAddressInfo().performClick();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()
        && rowWith(sheet(shown).binding().listView, "Ввести адрес вручную") != null));
    rowWith(sheet(shown).binding().listView, "Ввести адрес вручную").performClick();
    frmBottomAddressComment[] comment = new frmBottomAddressComment[1];
    assertTrue(await(() -> (comment[0] = Start.find(shown.getSupportFragmentManager(), frmBottomAddressComment.class)) != null
        && comment[0].isBindingReady()));
    // The keyboard comes up with the sheet and goes down when it closes.
    ShadowInputMethodManager keyboard = Shadows.shadowOf((InputMethodManager) shown.getSystemService(Context.INPUT_METHOD_SERVICE));
    assertTrue(await(keyboard::isSoftInputVisible));
    comment[0].binding().editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertTrue(await(() -> Start.find(shown.getSupportFragmentManager(), frmBottomAddressComment.class) != null));
    comment[0].binding().editText.setText("подъезд 2");
    comment[0].binding().actionButton.performClick();

    assertTrue(await(() -> screen(shown) instanceof frmFromMap && sheet(shown) == null
        && Start.find(shown.getSupportFragmentManager(), frmBottomAddressComment.class) == null));
    assertFalse(keyboard.isSoftInputVisible());
    assertEquals("подъезд 2", OrderManager.getInstance().getOrderController().getComposingOrder().getAddressFrom().getFlat());
  }

  @Test
  public void backOnThePickupScreenLeavesTheAppAsTheDevicesBackDoes() {
    registerUser("+79101234562");
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");
    ((frmFromMap) screen(shown)).getBinding().btnBack.performClick();
    assertTrue(shown.isFinishing());
  }

  @Test
  public void imHereWithCommentStaysOnThePickupScreen() {
    frmRedirect shown = imHereWithComment("+79101234560");
    assertTrue(shown.getSupportActionBar().isShowing());
    assertEquals("у ворот", OrderManager.getInstance().getOrderController().getComposingOrder().getAddressFrom().getFlat());
  }

  @Test
  public void withoutDestinationAfterThePickupsCommentOrdersWithTheComment() {
    frmRedirect shown = imHereWithComment("+79101234570");
    // A round trip is left in the order: a destination, then a last stop back at the pickup.
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    composing.setAddressByIdent(new MapAddress(56.3050, 43.9800, null, null, true), composing.getNthIdent(2));
    composing.setAddressByIdent(composing.getAddressFrom(), composing.addAddress().getIdent());
    ((frmFromMap) screen(shown)).getBinding().btnWithOutTo.performClick();
    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    String refId = OrderManager.getInstance().getOrderController().getComposingOrder().getRefid();
    // The user taps once the price shows.
    assertTrue(await(() -> OrderManager.getInstance().getOrderData().prepareCreate(false) instanceof ReadyStep));
    ((frmMainWithMap) screen(shown)).getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    assertTrue(await(() -> server.state().stateOf(refId) == 1));
    // The app has stored the placed order, so no save of it is left running into the next test.
    assertTrue(await(() -> OrderManager.getInstance().getSettings().readLastSavedOrdersData().getValue().containsKey(refId)));
    SerializedAddress pickup = OrderManager.getInstance().fetchCurrentOrderInfo(refId).getAddressList().get(0).getSerAddress();
    assertEquals("у ворот", ((SerializedLimeAddress) pickup).getComment());
    assertEquals(1, OrderManager.getInstance().fetchCurrentOrderInfo(refId).getAddressList().size());
  }

  /** Placed from the main screen, the order opens its screen; no screen of the order being composed fails on the way. */
  @Test
  public void orderPlacedFromTheMainScreenOpensItsScreen() {
    frmRedirect shown = mainScreen("+79101234580");
    assertTrue(await(() -> OrderManager.getInstance().getOrderData().prepareCreate(false) instanceof ReadyStep));
    ((frmMainWithMap) screen(shown)).getBinding().createOrderButton.getBinding().btnCreateOrder.performClick();
    Start.followUntil(() -> screen(shown) instanceof frmOrderProgressOnMap);
    assertTrue(screen(shown) instanceof frmOrderProgressOnMap);
    // EventBus logs what a screen's handler threw.
    assertEquals(List.of(), ShadowLog.getLogsForTag("Event"));
  }

  /** A user in district 2 (it asks for a pickup comment) taps "Я здесь" and types the comment; returns the activity. */
  private frmRedirect imHereWithComment(String phone) {
    registerUser(phone, 2);
    frmRedirect shown = launchAt(56.2500, 43.8500, "ул. Речная, 5");
    ((frmFromMap) screen(shown)).getBinding().btnImHere.performClick();
    frmBottomAddressComment[] comment = new frmBottomAddressComment[1];
    assertTrue(await(() -> (comment[0] = Start.find(shown.getSupportFragmentManager(), frmBottomAddressComment.class)) != null
        && comment[0].isBindingReady()));
    comment[0].binding().editText.setText("у ворот");
    comment[0].binding().actionButton.performClick();
    assertTrue(await(() -> screen(shown) instanceof frmFromMap && screen(shown).isResumed()
        && Start.find(shown.getSupportFragmentManager(), frmBottomAddressComment.class) == null));
    return shown;
  }

  @Test
  public void destinationIsChangedFromTheMainScreensSearch() {
    frmRedirect shown = mainScreen("+79101234571");
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    String pickup = composing.getAddressFrom().getFullAddress();

    ((frmMainWithMap) screen(shown)).getBinding().addresses.getBinding().llTo.performClick();
    // Both fields of the search say what they take.
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()));
    SearchPageBinding search = sheet(shown).binding();
    assertEquals(List.of("Откуда поедем?", "Куда поедем?"),
        List.of(search.edtSearchFrom.getQueryHint().toString(), search.edtSearchTo.getQueryHint().toString()));
    pickFromSearch(shown, "Школьная, 7", "улица Школьная, 7");

    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap && sheet(shown) == null));
    assertEquals("улица Школьная, 7, Нижний Новгород", composing.getAddressList().get(1).getFullAddress());
    assertEquals(pickup, composing.getAddressFrom().getFullAddress());
  }

  @Test
  public void searchSheetAfterTheFavouritesScreenShowsEachFieldsAddress() {
    frmRedirect shown = mainScreen("+79101234572");
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    ((frmMainWithMap) screen(shown)).getBinding().addresses.getBinding().llTo.performClick();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()));
    sheet(shown).binding().secondButton.getBinding().content.performClick();
    assertTrue(await(() -> rowWith(sheet(shown).binding().listView, "Избранный адрес") != null));
    rowWith(sheet(shown).binding().listView, "Избранный адрес").performClick();
    assertTrue(await(() -> screen(shown) instanceof frmFavoriteAddress));

    shown.onBackPressed();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady() && sheet(shown).isResumed()));
    SearchPageBinding search = sheet(shown).binding();
    assertEquals(composing.getAddressFrom().getDisplayAddress().getFirstLine(), search.edtSearchFrom.getQuery().toString());
    assertEquals(composing.getAddressList().get(1).getDisplayAddress().getFirstLine(), search.edtSearchTo.getQuery().toString());
  }

  @Test
  public void destinationIsChosenOnTheMap() {
    frmRedirect shown = chooseDestinationOnTheMap("+79101234566");
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    assertEquals("ул. Садовая, 12", composing.getAddressList().get(1).getFullAddress());
    // The option list's arrows are pictured and leave the first option's name whole; the order
    // screen's align button is not over the order button; the screen's own is pictured; the menu shows.
    ProgressListBinding options = ((frmMainWithMap) screen(shown)).getBinding().options.getBinding();
    assertTrue(options.container1.getBackground() != null && options.container2.getBackground() != null);
    ArrayList<View> name = new ArrayList<>();
    assertTrue(await(() -> {
      options.list.findViewsWithText(name, "Эконом", View.FIND_VIEWS_WITH_TEXT);
      return !name.isEmpty();
    }));
    int[] arrow = new int[2];
    int[] text = new int[2];
    options.card1.getLocationInWindow(arrow);
    name.get(0).getLocationInWindow(text);
    assertTrue(arrow[0] + options.card1.getWidth() <= text[0]);
    assertFalse(shown.getFab().isShown());
    assertNotNull(((frmMainWithMap) screen(shown)).getBinding().fab.getDrawable());
    assertTrue(shown.findViewById(res.R.id.infoCard).isShown());
  }

  /** A user registered in district 1 chooses the destination on the map; returns the activity, on the order screen. */
  private frmRedirect chooseDestinationOnTheMap(String phone) {
    registerUser(phone);
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");
    // The round buttons are pictured, and no button without a listener lies over the bottom buttons.
    FrmFromMapBinding pickup = ((frmFromMap) screen(shown)).getBinding();
    assertTrue(pickup.layoutSecond.getBinding().image.getDrawable() != null && pickup.fbCurrentLocation.getDrawable() != null);
    assertFalse(shown.getFab().isShown());
    pickup.layoutSecond.getBinding().content.performClick();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()));

    sheet(shown).binding().firstButton.getBinding().content.performClick();
    assertTrue(await(() -> screen(shown) instanceof frmChooseOnMap));
    assertNotNull(((frmChooseOnMap) screen(shown)).getBinding().fab.getDrawable());
    pan(shown, 56.3181, 43.9951);
    // The address found under the pin, shown.
    assertTrue(await(() -> shown.getAddressInfo().isShown() && Start.texts(shown.getAddressInfo()).contains("ул. Садовая, 12")));
    ((frmChooseOnMap) screen(shown)).getBinding().button.performClick();

    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    return shown;
  }

  @Test
  public void newerAgreementIsAskedOnTheOrderScreenThenSentOnce() {
    Settings settings = OrderManager.getInstance().getSettings();
    settings.setClientAgreedLicense(new ClientAgreeLicense(true, 1));
    frmRedirect shown = chooseDestinationOnTheMap("+79101234563");

    // The config's version 2 is newer than the one sent: the order screen asks again.
    String agree = shown.getString(res.StringRes.agreeButton);
    assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
        && Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(agree)));
    clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree);
    assertTrue(await(() -> settings.getClientAgreedLicense().getAgreementVer() == 2));
    // The next resume sends it; the answer marks it sent, and the server no longer asks.
    shown.pushFragment(new frmPrefs());
    Start.idle();
    shown.getSupportFragmentManager().popBackStack();
    assertTrue(await(() -> settings.getClientAgreedLicense().getSendingToServ()));
    OrderManager.getInstance().refreshConfig();
    assertEquals("", settings.getCurrentConfig().getUserAgreementTextHtml());
  }

  @Test
  public void favouriteIsNamedThenChosenAsDestination() {
    registerUser("+79101234564");
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");
    ((frmFromMap) screen(shown)).getBinding().layoutSecond.getBinding().content.performClick();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()));
    sheet(shown).binding().secondButton.getBinding().content.performClick();
    assertTrue(await(() -> rowWith(sheet(shown).binding().listView, "Избранный адрес") != null));
    rowWith(sheet(shown).binding().listView, "Избранный адрес").performClick();
    assertTrue(await(() -> screen(shown) instanceof frmFavoriteAddress && texts(shown).contains("Добавьте домашний адрес")));

    clickText(shown.getWindow().getDecorView(), "Дом");
    pickFromSearch(shown, "Садовая, 12", "улица Садовая, 12");
    assertTrue(await(() -> descriptionSheet(shown) != null));
    CoordinatorFormBinding name = descriptionSheet(shown).binding();
    name.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertFalse(name.confirmButton.isEnabled());
    name.inputField.setText("Дом");
    name.confirmButton.performClick();
    assertTrue(await(() -> screen(shown) instanceof frmFavoriteAddress
        && texts(shown).contains("улица Садовая, 12, Нижний Новгород")));

    shown.onBackPressed();
    assertTrue(await(() -> sheet(shown) != null && sheet(shown).isBindingReady()
        && rowWith(sheet(shown).binding().listView, "Дом") != null));
    rowWith(sheet(shown).binding().listView, "Дом").performClick();
    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    assertTrue(texts(shown).contains("улица Садовая, 12, Нижний Новгород"));
  }

  @Test
  public void googleSourceGivesThePinsAddressAndTheSearch() throws Exception {
    int googlePort = Uri.parse(RuntimeEnvironment.getApplication().getString(res.R.string.google_maps_api_url)).getPort();
    google = YandexGeoServer.start(googlePort, Path.of("stubs/yandexgeo/addresses.json"));
    registerUser("+79101234561");
    // The address source is a build setting (ADDRESS_PROVIDER_TYPE); this build's is LIME.
    Settings settings = OrderManager.getInstance().getSettings();
    java.lang.reflect.Field source = Settings.class.getDeclaredField("addressProvider");
    source.setAccessible(true);
    source.set(settings, new GoogleAddressProvider());
    settings.addressBaseType = AddressBaseType.GOOGLE;
    frmRedirect shown = launchAt(56.3181, 43.9951, "улица Садовая, 12");

    ((frmFromMap) screen(shown)).getBinding().layoutSecond.getBinding().content.performClick();
    pickFromSearch(shown, "Мира, 30", "проспект Мира, 30");

    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    assertEquals("проспект Мира, 30, Нижний Новгород", composing.getAddressList().get(1).getFullAddress());
  }

  @Test
  public void yandexSuggestKeepsKnownKindsAndGivesNullWithoutTheService() {
    registerUser("+79101234569");
    List<CustomSuggestYandex> found = YandexGeocoder.Companion.getInstance().suggest("Садовая");
    assertNotNull(found);
    List<String> kinds = new ArrayList<>();
    found.forEach(s -> kinds.add(s.getKind()));
    assertEquals(List.of("house", "house", "street"), kinds);

    yandex.stop();
    yandex = null;
    assertNull(YandexGeocoder.Companion.getInstance().suggest("Садовая"));
    assertTrue(YandexGeocoder.Companion.getInstance().reverseGeocode(56.318, 43.995).isEmpty());
  }

  /** A user registered in the district (1 unless given) through the app's API client, saved in the app's settings. */
  private void registerUser(String phone) {
    registerUser(phone, 1);
  }

  private void registerUser(String phone, int district) {
    Settings settings = OrderManager.getInstance().getSettings();
    TaxiApiClient api = new TaxiApiClient(new String[] {settings.getServerURL1(), settings.getServerURL2()});
    api.requestPin(new ParamReqRequestPin(phone, district, "sms"));
    String pin = server.pinFor(phone);
    ParamReqAuthRec auth = new ParamReqAuthRec(phone, pin, district, settings.getDeviceid(),
        settings.getDeviceModel(), settings.getOsVersion(), settings.getAppVersion());
    assertTrue(api.registerPin(auth).isSuccess());
    settings.setAndSaveCurrentConfig(api.getConfig(auth));
    settings.setAndSaveUserInfo(new UserInfo(phone, pin, null, 1, new ParamReadUserProfile()));
  }

  /** A user registered in district 1 launched at the central square, a destination set on the map, on the main screen; returns the activity. */
  private frmRedirect mainScreen(String phone) {
    registerUser(phone);
    frmRedirect shown = launchAt(56.3268, 44.0058, "пл. Центральная, 1");
    ComposingOrderData composing = OrderManager.getInstance().getOrderController().getComposingOrder();
    composing.setAddressByIdent(new MapAddress(56.3050, 43.9800, null, null, true), composing.getNthIdent(2));
    shown.openMainWithMap(composing.getRefid());
    assertTrue(await(() -> screen(shown) instanceof frmMainWithMap));
    return shown;
  }

  /** The launcher started with the device at the point, the start alert left; returns once the pickup reads pickup. */
  private static frmRedirect launchAt(double lat, double lon, String pickup) {
    deviceAt(lat, lon);
    frmRedirect shown = (frmRedirect) Start.leaveAlert(Start.launch());
    assertTrue(await(() -> texts(shown).contains(pickup)));
    return shown;
  }

  /** Location permission granted and a GPS fix at the point. */
  private static void deviceAt(double lat, double lon) {
    Shadows.shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    ShadowLocationManager locations = Shadows.shadowOf((LocationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lon);
    fix.setAccuracy(10);
    fix.setTime(System.currentTimeMillis());
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
  }

  /** The map is dragged to the point and the finger lifted. */
  private static void pan(frmRedirect activity, double lat, double lon) {
    MapView map = activity.getMap();
    map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon))));
    long now = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
  }

  /** The screen in the activity's screen container. */
  private static Fragment screen(frmRedirect activity) {
    return activity.getSupportFragmentManager().findFragmentById(ViewIds.containerId);
  }

  /** The address search sheet, shown by the search screen put over the order screen. */
  private static frmBottomSuggest sheet(frmRedirect activity) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      Fragment sheet = f.getChildFragmentManager().findFragmentByTag("bottom_suggest");
      if (sheet != null) {
        return (frmBottomSuggest) sheet;
      }
    }
    return null;
  }

  /** Once the search sheet is up: the text typed into its selected field and the shown row with that text tapped. */
  private static void pickFromSearch(frmRedirect activity, String text, String rowText) {
    assertTrue(await(() -> sheet(activity) != null && sheet(activity).isBindingReady()));
    SearchPageBinding search = sheet(activity).binding();
    // Typed into the field the sheet has selected.
    (search.edtSearchTo.hasFocus() ? search.edtSearchTo : search.edtSearchFrom).setQuery(text, false);
    View[] row = new View[1];
    assertTrue(await(() -> (row[0] = rowWith(search.listView, rowText)) != null));
    row[0].performClick();
  }

  /** The favourite's naming sheet, shown by its screen put over the search screen. */
  private static frmAddressDescriptionBottom descriptionSheet(frmRedirect activity) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      Fragment sheet = f.getChildFragmentManager().findFragmentByTag("address_description");
      if (sheet != null) {
        return (frmAddressDescriptionBottom) sheet;
      }
    }
    return null;
  }

  /** Clicks the clickable view that holds the shown text. */
  private static void clickText(View root, String text) {
    ArrayList<View> views = new ArrayList<>();
    root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
    for (View view : views) {
      if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
        while (!view.isClickable()) {
          view = (View) view.getParent();
        }
        view.performClick();
        return;
      }
    }
    throw new AssertionError("not shown: " + text);
  }

  /** The shown row of the list whose texts include text, or null. */
  private static View rowWith(ViewGroup list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      Start.collectTexts(list.getChildAt(i), texts);
      if (texts.contains(text)) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** The texts of the activity's window and of the sheets its screens show. */
  private static List<String> texts(Activity activity) {
    return Start.texts(activity.getWindow().getDecorView());
  }

  /**
   * Runs the main looper, its clock advancing (the screens wait out delays before they look an
   * address up), while background tasks answer, up to 30 s.
   */
  private static boolean await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      // Frames wait for the clock, so a screen's endless animation can't keep the looper busy.
      Start.paused(() -> {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return null;
      });
      if (condition.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return false;
  }
}
