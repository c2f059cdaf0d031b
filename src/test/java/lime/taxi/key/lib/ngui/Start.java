package lime.taxi.key.lib.ngui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.AppTestRunner;
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage;
import taxiserver.TaxiServer;

/**
 * The start command (README): the manifest's launcher activity in Robolectric, with the taxi
 * server's replacement on the port the app's settings name. It plays the host's part, starting
 * each activity the app starts, prints what the screen shows and saves it as target/start.png.
 * Run by name (README); StartTest uses its host part.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  private TaxiServer server;

  @Before
  public void startServer() throws IOException {
    server = TaxiServer.start(serverPort(), Path.of("stubs/taxiserver/data.json"));
  }

  /** The port of the taxi server URL in the app's settings (SERVER_URL_1). */
  public static int serverPort() {
    return Uri.parse(RuntimeEnvironment.getApplication().getString(res.StringRes.SERVER_URL_1)).getPort();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void start() throws IOException {
    Activity shown = launch();
    List<String> texts = new ArrayList<>();
    collectTexts(shown.getWindow().getDecorView(), texts);
    System.out.println("Screen: " + shown.getClass().getSimpleName());
    texts.forEach(text -> System.out.println("  " + text));
    save(shown, "target/start.png");
  }

  /** The activities started so far, the last one on top. */
  private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

  /** Starts the launcher activity and follows the app until it settles; returns the top activity. */
  public static Activity launch() {
    return launch(null);
  }

  /** Starts the launcher activity and follows the app until an activity of the class is on top. */
  public static Activity launch(Class<? extends Activity> until) {
    running.clear();
    // A user's taps put the device in touch mode: a new window gives no view the focus by itself.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    Application app = RuntimeEnvironment.getApplication();
    start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    return follow(until);
  }

  /**
   * The host's part: each activity the app starts is started, or, when one of its class is running,
   * handed the intent (with CLEAR_TOP after finishing those above it); this goes on until nothing
   * has been started for two seconds. The looper's clock keeps up with the time that passes, so the
   * app's delayed work comes due.
   */
  public static Activity follow() {
    return follow(null);
  }

  /** As follow(), but goes on (up to 30 s) until an activity of the given class is on top. */
  public static Activity follow(Class<? extends Activity> until) {
    Activity top = running.get(running.size() - 1).get();
    long start = System.currentTimeMillis();
    long startUptime = SystemClock.uptimeMillis();
    long quietSince = start;
    long end = start + 30000;
    while ((until != null ? top.getClass() != until : System.currentTimeMillis() - quietSince < 2000)
        && System.currentTimeMillis() < end) {
      idle();
      // Robolectric hands the started intents back newest first; the host starts them in order.
      List<Intent> started = new ArrayList<>();
      for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        started.add(0, i);
      }
      if (started.isEmpty()) {
        pause();
        long behind = System.currentTimeMillis() - start - (SystemClock.uptimeMillis() - startUptime);
        paused(() -> {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
          return null;
        });
        continue;
      }
      quietSince = System.currentTimeMillis();
      for (Intent next : started) {
        if (next.getComponent() != null) {
          top = startOrDeliver(next);
        }
      }
    }
    return top;
  }

  /**
   * As follow(), again until the condition holds (up to 30 s): on a busy machine what the app
   * started can outlast one follow()'s two quiet seconds.
   */
  public static Activity followUntil(java.util.function.BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    Activity top = follow();
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      top = follow();
    }
    return top;
  }

  /** The top activity destroyed and built again from its saved state, as turning the device does; returns the new one. */
  public static Activity rotate() {
    ActivityController<? extends Activity> top = running.remove(running.size() - 1);
    Bundle state = new Bundle();
    paused(() -> top.saveInstanceState(state).pause().stop().destroy());
    ActivityController<? extends Activity> turned = paused(() -> Robolectric.buildActivity(top.get().getClass(), top.get().getIntent()).setup(state));
    running.add(turned);
    idle();
    return turned.get();
  }

  private static Activity startOrDeliver(Intent next) {
    ActivityController<? extends Activity> same = null;
    for (ActivityController<? extends Activity> controller : running) {
      if (controller.get().getClass().getName().equals(next.getComponent().getClassName())
          && !controller.get().isFinishing()) {
        same = controller;
      }
    }
    if (same == null) {
      return start(next);
    }
    // CLEAR_TOP: the activities above the one the intent names are finished.
    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      while (running.get(running.size() - 1) != same) {
        ActivityController<? extends Activity> above = running.remove(running.size() - 1);
        paused(() -> above.pause().stop().destroy());
      }
    }
    // As Android does for a running activity on top: paused, handed the intent, resumed.
    ActivityController<? extends Activity> target = same;
    boolean onTop = running.get(running.size() - 1) == same;
    paused(() -> onTop ? target.pause().newIntent(next).resume() : target.newIntent(next));
    idle();
    return same.get();
  }

  private static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      ActivityController<? extends Activity> controller = paused(() -> Robolectric.buildActivity(type, intent).setup());
      running.add(controller);
      idle();
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Runs the main looper until the condition holds; fails after 20 seconds. */
  public static void await(java.util.function.BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met in 20 s");
      }
      idle();
      pause();
    }
  }

  /** The most frames one idle() runs: about a third of a second of the looper's clock. */
  private static final int FRAMES_PER_IDLE = 20;

  /**
   * Runs the main looper's due work, then its frames (layout, animations) one frame delay of the
   * clock at a time while a frame is pending, up to FRAMES_PER_IDLE. ShadowLooper.idleMainLooper()
   * never returns once a screen runs an endless animation: with the choreographer not paused each
   * frame request moves the clock on and is due at once, so every frame schedules the next.
   */
  public static void idle() {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    paused(() -> {
      main.idle();
      for (int frames = 0; frames < FRAMES_PER_IDLE && ShadowChoreographer.getNextVsyncTimeNanos() != 0; frames++) {
        main.idleFor(ShadowChoreographer.getFrameDelay());
      }
      return null;
    });
  }

  /** Runs the action with frames waiting for the clock (a frame request no longer moves it on). */
  static <T> T paused(Supplier<T> action) {
    boolean was = ShadowChoreographer.isPaused();
    ShadowChoreographer.setPaused(true);
    try {
      return action.get();
    } finally {
      ShadowChoreographer.setPaused(was);
    }
  }

  private static void pause() {
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The text of the dialog that shows once the loading dialog is gone. */
  public static String dialogText() {
    String loading = RuntimeEnvironment.getApplication().getString(res.R.string.loading);
    String[] text = new String[1];
    Start.await(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog == null || !dialog.isShowing()) {
        return false;
      }
      List<String> texts = new ArrayList<>();
      Start.collectTexts(dialog.getWindow().getDecorView(), texts);
      text[0] = String.join("\n", texts);
      return !texts.contains(loading);
    });
    return text[0];
  }

  /** The screen of the type among the screens under the manager, their own screens included; null if none. */
  public static <T> T find(FragmentManager screens, Class<T> type) {
    for (Fragment f : screens.getFragments()) {
      if (type.isInstance(f)) {
        return type.cast(f);
      }
      T inner = find(f.getChildFragmentManager(), type);
      if (inner != null) {
        return inner;
      }
    }
    return null;
  }

  /** Leaves the alert the main screen shows, if it shows one, as the user does (a tap on its card); returns the screen. */
  public static Activity leaveAlert(Activity main) {
    FragmentManager screens = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager();
    if (screens.findFragmentById(res.ViewIds.FRAGMENT_CONTAINER) instanceof frmAlertMessage alert) {
      alert.getBinding().card.performClick();
      await(() -> !(screens.findFragmentById(res.ViewIds.FRAGMENT_CONTAINER) instanceof frmAlertMessage));
    }
    return main;
  }

  /** The texts of the view and the views in it, as collectTexts gathers them. */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collectTexts(view, texts);
    return texts;
  }

  public static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  static void save(Activity activity, String file) throws IOException {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
