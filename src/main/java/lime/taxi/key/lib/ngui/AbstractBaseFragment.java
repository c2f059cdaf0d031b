/*
 * Base fragment that runs tasks through TaskManager under its own owner id, shows one progress
 * dialog per task as a child fragment, and moves between screens by adding or replacing fragments
 * in the shared container. onCreate restores or creates the owner id. onActivityCreated registers
 * the task callback and the EventBus subscription, and onDestroyView removes them, so callbacks
 * arrive only while a view exists. When a task reports back, its dialog is dismissed before the
 * subclass hook onTaskUpdate runs. Flags record whether the fragment is started and whether its
 * view is destroyed, and onStart reports the screen name to the tracker.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.district.TaskManager;
import app.format.LocaleFormatter;
import app.geocoder.OrderManager;
import app.log.Logger;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import res.AnimRes;
import res.StringRes;
import res.ViewIds;

import app.analytics.MessageLogger;

public abstract class AbstractBaseFragment extends Fragment {

  protected Logger logger = Logger.getLogger();
  /**
   * True between onStart and onStop; the web view card reads it before showing load progress.
   */
  private boolean started = false;
  private boolean viewDestroyed = false;

  /**
   * This field and formatters are filled from the OrderManager singleton when the fragment object
   * is constructed.
   */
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
  
  /**
   * Pops the newest entry from the parent manager's back stack, such as one pushed by addFragment
   * or attachFragment.
   */
  protected void leaveScreen() {
    getParentFragmentManager().popBackStack();
  }

  /*
   * Control methods
   */
  
  private String progressKey(int id) {
    // The "frgmnt" prefix keeps these tags distinct from the activity's; owner 4, task 2 gives
    // "progress_frgmnt_4_2".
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
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
    view.requestFocus();
  }
  
  protected int addFragment(Fragment fragment) {
    // Replaces the fragment in the container with animations on and a null back-stack name.
    return addFragmentWithTag(fragment, null, true);
  }
  
  protected int addFragmentWithTag(Fragment fragment, String tag, boolean animate) {
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    if (animate) {
      transaction.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.popExit);
    }
    // replace removes whatever fragment is in the container, and addToBackStack lets popBackStack
    // bring it back; the returned value is the commit's back-stack id.
    transaction.replace(ViewIds.containerId, fragment);
    transaction.addToBackStack(tag);
    return transaction.commit();
  }
  
  protected void showProgressDialog(int id, String message) {
    String tag = progressKey(id);
    // A dialog already present under this tag is kept, so one task never gets two dialogs.
    if (getChildFragmentManager().findFragmentByTag(tag) != null) {
      return;
    }
    
    ProgressDialogFragment progressDialog = ProgressDialogFragment
        .newInstance(message != null ? message :
          ClientApplication.getInstance().getString(StringRes.loading));
    // Adding through the child manager makes the dialog belong to this fragment, and
    // commitAllowingStateLoss lets it be committed after state is saved.
    getChildFragmentManager().beginTransaction()
        .add(progressDialog, tag)
        .commitAllowingStateLoss();
  }

  protected OrderManager getServiceLocator() {
    return OrderManager.getInstance();
  }

  protected int attachFragment(Fragment fragment) {
    // Unlike addFragment, this keeps the current fragment and stacks the new one on top under the
    // back-stack name "added".
    return attachFragmentWithTag(fragment, "added", true);
  }
  
  protected int attachFragmentWithTag(Fragment fragment, String tag, boolean animate) {
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    if (animate) {
      transaction.setCustomAnimations(AnimRes.enter, AnimRes.exit, AnimRes.popEnter, AnimRes.popExit);
    }
    // add leaves the fragments already in the container in place, so both stay attached until the
    // entry is popped.
    transaction.add(ViewIds.containerId, fragment);
    transaction.addToBackStack(tag);
    return transaction.commit();
  }

  protected void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
  
  protected void dismissProgressDialog(int id) {
    Fragment fragment = getChildFragmentManager().findFragmentByTag(progressKey(id));
    if (fragment == null) {
      return;
    }
    
    getChildFragmentManager().beginTransaction()
        .remove(fragment)
        .commitAllowingStateLoss();
  }

  /*
   * Inherited methods
   */

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    logger.info(getClass().getSimpleName() + " onActivityCreated ");
    active = false;
    de.greenrobot.event.EventBus.getDefault().register(this);
    // onCreate runs earlier, so the callback is registered under the restored or newly created
    // owner id.
    TaskManager.getInstance().register(ownerId, taskCallback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    logger.info(getClass().getSimpleName() + " onCreate");
    super.onCreate(savedInstanceState);

    // An id saved by onSaveInstanceState is reused so pending tasks keep their owner; 0 means a new id is created.
    if (savedInstanceState != null) {
      ownerId = savedInstanceState.getInt("owner_id", 0);
    }
    if (ownerId == 0) {
      ownerId = TaskManager.getInstance().createOwnerId();
    }

    // Lets this fragment add items to the options menu.
    setHasOptionsMenu(true);
  }

  @Override
  public void onDestroy() {
    active = true;
    logger.info(getClass().getSimpleName() + " onDestroy");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Callbacks stop once the view is destroyed; they are registered again in onActivityCreated for the next view.
    viewDestroyed = true;
    logger.info(getClass().getSimpleName() + " onDestroyView");

    de.greenrobot.event.EventBus.getDefault().unregister(this);
    TaskManager.getInstance().unregister(ownerId);
  }

  @Override
  public void onPause() {
    logger.info(getClass().getSimpleName() + " onPause");
    super.onPause();
  }

  public void onEvent(AbstractBaseFragment fragment) {
  }

  @Override
  public void onResume() {
    logger.info(getClass().getSimpleName() + " onResume");
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    logger.info(getClass().getSimpleName() + " onSaveInstanceState ");
    if (outState != null) {
      // Stored so that onCreate of a recreated fragment reuses the same owner and keeps receiving
      // its tasks.
      outState.putInt("owner_id", ownerId);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    started = true;

    logger.info(getClass().getSimpleName() + " onStart");

    super.onStart();

    // The tracker gets the concrete subclass name on every start, not only the first.
    tracker.start(getClass().getSimpleName());
  }

  @Override
  public void onStop() {
    started = false;
    logger.info(getClass().getSimpleName() + " onStop");

    super.onStop();
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Reset for each new view, so isViewDestroyed reads false again after the view is rebuilt.
    viewDestroyed = false;
  }

  public boolean isViewDestroyed() {
    return viewDestroyed;
  }
}
