package app.district;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs screen tasks off the main thread and hands each finished task back, on the main thread, to
 * the screen that owns it. A screen is known by its owner id: it registers a callback under that id
 * while it can show results and unregisters when its view or activity goes. A result that finishes
 * while nobody is registered under its owner id is kept and handed over when a screen registers
 * under that id again, e.g. an activity recreated after rotation that restored its id from the
 * saved state.
 */
public class TaskManager {

  /**
   * Told on the main thread when a task of the owner has finished; the task object carries the
   * result in its own fields.
   */
  public interface TaskCallback {
    void onTaskUpdate(int id, Runnable runnable);
  }

  private static TaskManager instance;

  private final Logger logger = Logger.getInstance();
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  // Both maps are touched on the main thread only.
  private final Map<Integer, TaskCallback> callbacks = new HashMap<>();
  private final Map<Integer, List<FinishedTask>> undelivered = new HashMap<>();

  /**
   * Owner ids start from a base taken from the process id, so an id restored from the saved state
   * of an earlier process does not meet an id handed out to a new screen of this one. 0 is never
   * handed out: the screens read it as "no id yet".
   */
  private final AtomicInteger nextOwnerId = new AtomicInteger(((Process.myPid() & 0x7FFF) << 16) + 1);
  private final AtomicInteger nextTaskId = new AtomicInteger(1);

  private TaskManager() {
  }

  public static synchronized TaskManager getInstance() {
    if (instance == null) {
      instance = new TaskManager();
    }
    return instance;
  }

  public int createOwnerId() {
    return nextOwnerId.getAndIncrement();
  }

  /**
   * Results kept for this owner are handed over by a later main-thread step, not inside this call:
   * an activity registers before its views exist.
   */
  public void register(int ownerId, TaskCallback callback) {
    callbacks.put(ownerId, callback);
    if (undelivered.containsKey(ownerId)) {
      mainHandler.post(() -> deliverKept(ownerId));
    }
  }

  public void unregister(int ownerId) {
    callbacks.remove(ownerId);
  }

  /**
   * Starts the task at once on a worker thread and returns its id, which the owner's callback gets
   * back with the task. A task that throws is logged and still reported, so its progress dialog
   * closes; its result fields then stay unset.
   */
  public int addTask(int ownerId, Runnable task) {
    int taskId = nextTaskId.getAndIncrement();
    executor.execute(() -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        logger.error("task " + task.getClass().getSimpleName() + " failed", e);
      }
      mainHandler.post(() -> deliver(new FinishedTask(ownerId, taskId, task)));
    });
    return taskId;
  }

  private void deliver(FinishedTask finished) {
    TaskCallback callback = callbacks.get(finished.ownerId);
    if (callback == null) {
      List<FinishedTask> kept = undelivered.get(finished.ownerId);
      if (kept == null) {
        kept = new ArrayList<>();
        undelivered.put(finished.ownerId, kept);
      }
      kept.add(finished);
      return;
    }
    callback.onTaskUpdate(finished.taskId, finished.task);
  }

  /**
   * Hands the kept results over in the order they finished. If the owner unregistered again
   * meanwhile, they go back to the kept list.
   */
  private void deliverKept(int ownerId) {
    List<FinishedTask> kept = undelivered.remove(ownerId);
    if (kept == null) {
      return;
    }
    for (FinishedTask finished : kept) {
      deliver(finished);
    }
  }

  private static final class FinishedTask {
    final int ownerId;
    final int taskId;
    final Runnable task;

    FinishedTask(int ownerId, int taskId, Runnable task) {
      this.ownerId = ownerId;
      this.taskId = taskId;
      this.task = task;
    }
  }
}
