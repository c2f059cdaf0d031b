package lime.taxi.key.lib.ngui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import app.AppTestRunner;
import app.geocoder.OrderManager;
import app.geocoder.YandexGeocoder;
import app.net.TaxiApiClient;
import app.ui.binding.FrmFromMapBinding;
import app.ui.binding.SearchPageBinding;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestYandex;
import lime.taxi.key.lib.ngui.suggest.frmBottomSuggest;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqRequestPin;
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

  @Before
  public void startServers() throws IOException {
    server = TaxiServer.start(Start.serverPort(), Path.of("stubs/taxiserver/data.json"));
    int yandexPort = Uri.parse(RuntimeEnvironment.getApplication().getString(res.R.string.yandex_suggest_url)).getPort();
    yandex = YandexGeoServer.start(yandexPort, Path.of("stubs/yandexgeo/addresses.json"));
  }

  @After
  public void stopServers() {
    server.stop();
    if (yandex != null) {
      yandex.stop();
    }
  }

  @Test
  public void pickupIsFilledFromLocationThenFromPanningTheMap() {
    registerUser("+79101234567");
    deviceAt(56.3268, 44.0058);
    frmRedirect shown = (frmRedirect) Start.launch();
    assertTrue(await(() -> texts(shown).contains("пл. Центральная, 1")));

    MapView map = shown.getMap();
    map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(56.3181, 43.9951))));
    long now = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    assertTrue(await(() -> texts(shown).contains("ул. Садовая, 12")));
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

  /** A user registered in district 1 through the app's API client, saved in the app's settings. */
  private void registerUser(String phone) {
    Settings settings = OrderManager.getInstance().getSettings();
    TaxiApiClient api = new TaxiApiClient(new String[] {settings.getServerURL1(), settings.getServerURL2()});
    api.requestPin(new ParamReqRequestPin(phone, 1, "sms"));
    String pin = server.pinFor(phone);
    ParamReqAuthRec auth = new ParamReqAuthRec(phone, pin, 1, settings.getDeviceid(),
        settings.getDeviceModel(), settings.getOsVersion(), settings.getAppVersion());
    assertTrue(api.registerPin(auth).isSuccess());
    settings.setAndSaveCurrentConfig(api.getConfig(auth));
    settings.setAndSaveUserInfo(new UserInfo(phone, pin, null, 1, new ParamReadUserProfile()));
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

  private static frmBottomSuggest sheet(frmRedirect activity) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      Fragment sheet = f.getChildFragmentManager().findFragmentByTag("bottom_suggest");
      if (sheet != null) {
        return (frmBottomSuggest) sheet;
      }
    }
    return null;
  }

  /** The texts of the activity's window and of the sheets its screens show. */
  private static List<String> texts(Activity activity) {
    List<String> texts = new ArrayList<>();
    Start.collectTexts(activity.getWindow().getDecorView(), texts);
    return texts;
  }

  /** Runs the main looper (its clock advancing) while background tasks answer, up to 10 s. */
  private static boolean await(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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
