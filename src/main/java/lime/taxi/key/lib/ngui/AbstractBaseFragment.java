package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.district.TaskManager;
import app.format.LocaleFormatter;
import app.geocoder.OrderManager;
import app.log.Logger;

import k0.d_2;
import k0.o_2;

import res.AnimRes;
import res.StringRes;
import res.ViewIds;

import tracking.MessageLogger;

/**
 * Fragment counterpart of AbstractBaseActivity: its own owner id, task callback and progress
 * dialogs tagged per owner and task.
 */
public abstract class AbstractBaseFragment extends d_2 {

  protected Logger logger = Logger.getLogger();
  private boolean started = false;
  private boolean viewDestroyed = false;

  protected MessageLogger tracker = getServiceLocator().getPaymentFlow();
  protected LocaleFormatter formatters = getServiceLocator().getSettings().getFormatters();
  private boolean active = true;
  protected int ownerId = 0;

  private TaskManager.TaskCallback taskCallback = new TaskManager.TaskCallback() {
    @Override
    public void onTaskUpdate(int id, Runnable runnable) {
      dismissProgressDialog(id);
      AbstractBaseFragment.this.onTaskUpdate(id, runnable);
    }
  };

  protected void onTaskUpdate(int id, Runnable runnable) {
  }

  public boolean isStarted() {
    return started;
  }

  public boolean isBackEnabled() {
    return false;
  }
  
  protected void leaveScreen() {
    h().class_();
  }

  /*
   * Control methods
   */
  
  private String progressKey(int id) {
    // The "frgmnt" part keeps fragment tags apart from activity tags with the same numbers, e.g.
    // "progress_frgmnt_7_3" versus "progress_7_3".
    return "progress_frgmnt_" + ownerId + "_" + id;
  }
  
  protected int runTask(Runnable runnable) {
    return TaskManager.getInstance().addTask(ownerId, runnable);
  }

  protected int runWithProgress(Runnable runnable) {
    return runWithProgressMessage(runnable, null);
  }

  protected int runWithProgressMessage(Runnable runnable, String message) {
    int id = TaskManager.getInstance().addTask(ownerId, runnable);
    showProgressDialog(id, message);
    return id;
  }
  
  protected void showKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) protected_().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
    view.requestFocus();
  }
  
  /**
   * Uses no explicit tag and animates; attachFragment differs in the transaction call used and its
   * default tag "added".
   */
  protected int addFragment(d_2 fragment) {
    return addFragmentWithTag(fragment, null, true);
  }
  
  protected int addFragmentWithTag(d_2 fragment, String tag, boolean animate) {
    o_2 transaction = h().new_();
    if (animate) {
      transaction.throw_(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.popExit);
    }
    transaction.final_(ViewIds.containerId, fragment);
    transaction.else_(tag);
    return transaction.this_();
  }
  
  protected void showProgressDialog(int id, String message) {
    String tag = progressKey(id);
    // Same early return as in the activity: one dialog per tag, however often this is called.
    if (b().else_(tag) != null) {
      return;
    }
    
    // The default text is read through the application instance, not through the fragment.
    ProgressDialogFragment progressDialog = ProgressDialogFragment
        .newInstance(message != null ? message :
          ClientApplication.getInstance().getString(StringRes.loading));
    b().new_()
        .try_(progressDialog, tag)
        .break_();
  }

  protected OrderManager getServiceLocator() {
    return OrderManager.getInstance();
  }

  protected int attachFragment(d_2 fragment) {
    return attachFragmentWithTag(fragment, "added", true);
  }
  
  protected int attachFragmentWithTag(d_2 fragment, String tag, boolean animate) {
    o_2 transaction = h().new_();
    if (animate) {
      transaction.throw_(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.popExit);
    }
    transaction.new_(ViewIds.containerId, fragment);
    transaction.else_(tag);
    return transaction.this_();
  }

  protected void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) protected_().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
  
  protected void dismissProgressDialog(int id) {
    d_2 fragment = b().else_(progressKey(id));
    if (fragment == null) {
      return;
    }
    
    b().new_()
        .const_(fragment)
        .break_();
  }

  /*
   * Inherited methods
   */

  @Override
  public void P(Bundle savedInstanceState) {
    super.P(savedInstanceState);
    logger.info(getClass().getSimpleName() + " onActivityCreated ");
    active = false;
    a7.c_2.try_().import_(this);
    // Registration runs after the onCreate step below has settled the owner id, so the callback is
    // keyed by the restored or new id.
    TaskManager.getInstance().register(ownerId, taskCallback);
  }

  @Override
  public void V(Bundle savedInstanceState) {
    logger.info(getClass().getSimpleName() + " onCreate");
    super.V(savedInstanceState);

    // An id saved by r0 is reused so pending tasks keep their owner; 0 means a new id is created.
    if (savedInstanceState != null) {
      ownerId = savedInstanceState.getInt("owner_id", 0);
    }
    if (ownerId == 0) {
      ownerId = TaskManager.getInstance().createOwnerId();
    }

    f1(true);
  }

  @Override
  public void a0() {
    active = true;
    logger.info(getClass().getSimpleName() + " onDestroy");
    super.a0();
  }

  @Override
  public void c0() {
    super.c0();
    // Callbacks stop once the view is destroyed; they are registered again in P for the next view.
    viewDestroyed = true;
    logger.info(getClass().getSimpleName() + " onDestroyView");

    a7.c_2.try_().return_(this);
    TaskManager.getInstance().unregister(ownerId);
  }

  @Override
  public void l0() {
    logger.info(getClass().getSimpleName() + " onPause");
    super.l0();
  }

  public void onEvent(AbstractBaseFragment fragment) {
  }

  @Override
  public void q0() {
    logger.info(getClass().getSimpleName() + " onResume");
    super.q0();
  }

  @Override
  public void r0(Bundle outState) {
    logger.info(getClass().getSimpleName() + " onSaveInstanceState ");
    // Null is tolerated here; the owner id is only written when a bundle is given.
    if (outState != null) {
      outState.putInt("owner_id", ownerId);
    }
    super.r0(outState);
  }

  @Override
  public void s0() {
    // Read through isStarted; the web card fragment drives its progress dialog only while this is
    // true.
    started = true;

    logger.info(getClass().getSimpleName() + " onStart");

    super.s0();

    // Unlike the activity, every fragment starts tracking; no screen is excluded.
    tracker.start(getClass().getSimpleName());
  }

  @Override
  public void t0() {
    started = false;
    logger.info(getClass().getSimpleName() + " onStop");

    super.t0();
  }

  @Override
  public void u0(View v, Bundle savedInstanceState) {
    super.u0(v, savedInstanceState);
  }

  public boolean isViewDestroyed() {
    return viewDestroyed;
  }
}
