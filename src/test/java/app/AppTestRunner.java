package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner with org.apache.http left to the test class path: android-all carries an old
 * copy of some of its classes, which would shadow the Apache HttpClient 4.5 that the app's API
 * client builds on. Every Robolectric test uses this runner, so they all share one sandbox.
 *
 * Robolectric makes a new application for each test in the same sandbox, where the app's
 * singletons would outlive it; before each test they are dropped, as a new process would start
 * without them, and so are the open search and the last alert's time that screens keep in static
 * fields. ClientApplication's constructor installs EventBus's default instance, which EventBus
 * allows once, so that goes too (a task of the last test may have made one since).
 */
public class AppTestRunner extends RobolectricTestRunner {

  private static final String[] SINGLETONS = {
      "app.geocoder.OrderManager", "app.district.TaskManager", "lime.taxi.key.lib.dao.AddressDatabase",
      "lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider", "app.geocoder.YandexGeocoder",
      "app.geocoder.PlaceLookup"};

  /** The open search a screen keeps in static fields to reopen it with its view; none in a new process. */
  private static final String[][] OPEN_SEARCH = {
      {"lime.taxi.key.lib.ngui.frmFromMap", "suggestShowedState"}, {"lime.taxi.key.lib.ngui.frmFromMap", "keepSuggestState"},
      {"lime.taxi.key.lib.ngui.frmMainWithMap", "suggestState"}, {"lime.taxi.key.lib.ngui.frmMainWithMap", "keepSuggestState"},
      {"lime.taxi.key.lib.ngui.frmFavoriteAddress", "suggestState"}, {"lime.taxi.key.lib.ngui.frmFavoriteAddress", "keepSuggestState"}};

  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
        .doNotAcquirePackage("org.apache.http")
        .build();
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    for (String singleton : SINGLETONS) {
      clear(sandbox, singleton, "instance");
    }
    for (String[] state : OPEN_SEARCH) {
      clear(sandbox, state[0], state[1]);
    }
    // When the main screen last showed an alert (one each four hours): never, in a new process.
    clear(sandbox, "lime.taxi.key.lib.ngui.frmRedirect", "lastAlertTime");
    // EventBus makes its default instance under this lock; holding it until the new application
    // has installed its own keeps threads of the last test from making one in between.
    synchronized (sandbox.bootstrappedClass(Class.forName("de.greenrobot.event.EventBus"))) {
      clear(sandbox, "de.greenrobot.event.EventBus", "defaultInstance");
      super.beforeTest(sandbox, method, bootstrappedMethod);
    }
  }

  @Override
  protected Class<? extends TestLifecycle> getTestLifecycleClass() {
    return Lifecycle.class;
  }

  /** Firebase keeps its apps by name; the app makes its own again when it needs them. */
  public static class Lifecycle extends DefaultTestLifecycle {
    @Override
    public void beforeTest(Method method) {
      super.beforeTest(method);
      com.google.firebase.FirebaseApp.clearInstancesForTest();
    }
  }

  private static void clear(Sandbox sandbox, String className, String fieldName) throws ReflectiveOperationException {
    Field field = sandbox.bootstrappedClass(Class.forName(className)).getDeclaredField(fieldName);
    field.setAccessible(true);
    field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == long.class ? (Object) 0L : null);
  }
}
