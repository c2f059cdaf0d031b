package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with org.apache.http left to the test class path: android-all carries an old
 * copy of some of its classes, which would shadow the Apache HttpClient 4.5 that the app's API
 * client builds on. Every Robolectric test uses this runner, so they all share one sandbox.
 *
 * ClientApplication's constructor installs EventBus's default instance, which EventBus allows once
 * per class loader; Robolectric makes a new application for each test in the same sandbox, so the
 * default instance is dropped after each test.
 */
public class AppTestRunner extends RobolectricTestRunner {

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
  protected Class<? extends TestLifecycle> getTestLifecycleClass() {
    return Lifecycle.class;
  }

  public static class Lifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
      super.afterTest(method);
      try {
        Field field = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
