/*
 * Base activity that runs background work through TaskManager under its own owner id and shows one
 * progress dialog per task. onCreate restores or creates the owner id, then registers the task
 * callback and the EventBus subscription; onDestroy removes both. onSaveInstanceState stores the
 * id, so a recreated activity keeps the same owner. runWithProgress adds a task and shows a dialog
 * tagged from the owner id and task id; when TaskManager reports the task, that dialog is
 * dismissed and then the subclass hook onTaskUpdate runs. onStart and onStop move the
 * application's foreground count, and lifecycle steps are logged and passed to the tracker.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import app.district.TaskManager;

import app.geocoder.OrderManager;

import androidx.fragment.app.Fragment;

import app.log.Logger;

import res.StringRes;

import app.analytics.MessageLogger;

public abstract class AbstractBaseActivity extends AppCompatActivity {

  protected Logger logger = Logger.getLogger();
  /**
   * Set in onDestroy and read through isActivityDestroyed, so code that runs late can check it
   * before touching the activity.
   */
  private boolean destroyed = false;

  /**
   * Filled when the object is constructed, before onCreate, from the OrderManager singleton that
   * getServiceLocator returns.
   */
  protected MessageLogger tracker = getServiceLocator().getPaymentFlow();
  /**
   * 0 means no owner yet; onCreate replaces it with a saved id or a newly created one.
   */
  protected int ownerId = 0;

  private TaskManager.TaskCallback taskCallback = new TaskManager.TaskCallback() {
    @Override
    public void onTaskUpdate(int id, Runnable runnable) {
      // The dialog is dismissed first, so it goes away even when the subclass hook does nothing.
      dismissProgressDialog(id);
      AbstractBaseActivity.this.onTaskUpdate(id, runnable);
    }
  };

  /*
   * For override
   */

  protected void onTaskUpdate(int id, Runnable runnable) {
  }

  /*
   * Control methods
   */

  private String progressKey(int id) {
    // The owner id is part of the tag, so owner 7, task 3 gives "progress_7_3", which differs from
    // another owner's task 3.
    return "progress_" + ownerId + "_" + id;
  }
  
  protected int runTask(Runnable runnable) {
    return TaskManager.getInstance().addTask(ownerId, runnable);
  }

  protected int runWithProgress(Runnable runnable) {
    return runWithProgressMessage(runnable, null);
  }
  
  protected int runWithProgressMessage(Runnable runnable, String message) {
    // The dialog is shown only after the task is added, because its tag needs the returned id.
    int id = TaskManager.getInstance().addTask(ownerId, runnable);
    showProgressDialog(id, message);
    return id;
  }

  /*
   * Inherited methods
   */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    logger.info(getClass().getSimpleName() + " onCreate");

    // A saved owner id is reused so tasks started before recreation still report here; a missing
    // key reads as 0 and leads to a fresh id below.
    if (savedInstanceState != null) {
      ownerId = savedInstanceState.getInt("owner_id", 0);
    }
    if (ownerId == 0) {
      ownerId = TaskManager.getInstance().createOwnerId();
    }
    TaskManager.getInstance().register(ownerId, taskCallback);
    de.greenrobot.event.EventBus.getDefault().register(this);

    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    destroyed = true;

    logger.info(getClass().getSimpleName() + " onDestroy");

    // Unregistering under the same owner id stops task callbacks from reaching a destroyed
    // activity.
    TaskManager.getInstance().unregister(ownerId);
    de.greenrobot.event.EventBus.getDefault().unregister(this);

    super.onDestroy();
  }

  public void onEvent(AbstractBaseActivity event) {
    
  }

  @Override
  protected void onNewIntent(Intent intent) {
    logger.info(getClass().getSimpleName() + " onNewIntent");

    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    logger.info(getClass().getSimpleName() + " onPause");

    // Instances of frmRedirect and frmRegister are left out of pause, resume and start tracking.
    if (!(this instanceof frmRedirect) && !(this instanceof frmRegister)) {
      tracker.pause(this);
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    logger.info(getClass().getSimpleName() + " onResume");
    if (!(this instanceof frmRedirect) && !(this instanceof frmRegister)) {
      tracker.resume(this);
    }

    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    outState.putInt("owner_id", ownerId);

    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    logger.info(getClass().getSimpleName() + " onStart");
    super.onStart();

    // Each started activity raises the application's foreground count and onStop lowers it, so
    // these two calls must stay paired.
    ClientApplication.getInstance().enterForeground();

    if (!(this instanceof frmRedirect) && !(this instanceof frmRegister)) {
      tracker.start(getClass().getSimpleName());
    }

  }

  @Override
  protected void onStop() {
    logger.info(getClass().getSimpleName() + " onStop");

    super.onStop();

    ClientApplication.getInstance().exitForeground();
  }
  
  protected void showKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
    view.requestFocus();
  }

  protected void showProgressDialog(int id, String message) {
    String tag = progressKey(id);
    // A dialog already present under this tag is kept, so asking twice for the same task shows one
    // dialog.
    if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
      return;
    }

    // A null message falls back to the loading string.
    ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(message != null ? message : getString(StringRes.loading));
    progressDialog.show(getSupportFragmentManager(), tag);
  }

  protected OrderManager getServiceLocator() {
    return OrderManager.getInstance();
  }
  
  protected void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
  
  protected void dismissProgressDialog(int id) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(progressKey(id));
      if (fragment == null) {
        return;
      }
      
      // commitAllowingStateLoss lets the removal go through after state has been saved, where
      // commit would throw.
      getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

  public boolean isActivityDestroyed() {
    return destroyed;
  }
}
