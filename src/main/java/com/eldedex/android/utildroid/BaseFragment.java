/*
 * Fragment base that shows itself through a transaction from BaseActivity.getActivity() and
 * records shown fragments in a static per-container stack. show() pushes the fragment and marks
 * the previous top as covered, and onDestroy pops it and uncovers the new top, which fires onCover
 * or onDiscover. Lifecycle and cover events are relayed to registered OnStateChangeListeners. On
 * API 21 and up, fragments shown via show() set the status bar color and pick light or dark icons
 * from its luminance. isSet, updateViewData and onIncompleteData form a limited retry loop for
 * incomplete data.
 */
package com.eldedex.android.utildroid;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldedex.android.utildroid.interfaces.FragmentCallbacks;
import com.eldedex.android.utildroid.interfaces.LazyDataLoad;
import com.eldedex.android.utildroid.interfaces.OnStateChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseFragment extends Fragment
  implements FragmentCallbacks, LazyDataLoad {
  public static final String TAG = "[TAG]";
  public static final int RENDER_TYPE_ADD = 0;
  public static final int RENDER_TYPE_REPLACE = 1;
  /**
   * Keyed by container view id; each list runs oldest to newest, and its last element is the
   * uncovered top. Being static, it is shared by every BaseFragment.
   */
  private static Map<Integer, List<BaseFragment>> aFragmentsStack;
  private int aRenderType = RENDER_TYPE_ADD;
  /**
   * Created on first use and then reused, so the add or replace, addToBackStack and commit in
   * show() all act on one transaction.
   */
  private FragmentTransaction aTransaction;
  private List<OnStateChangeListener> aOnStateChangeListeners;
  private boolean aAddToBackStack = true;
  private int aContainerViewId = R.id.fragment; //by default we will assume fragment is playing in the full screen
  private boolean aIsDataComplete = true;
  private boolean aIsFragmentCovered = false;
  private int aStatusBarColor = Color.PRIMARY_DARK;
  /**
   * Set by show(); checkStatusBarColor does nothing while it is false.
   */
  private boolean aCallWithShow = false;

  /**
   * With the default 0, updateViewData calls onIncompleteData once (retries 0 <= 0); after that
   * retries is 1 and no further call happens until resetUpdateViewDataRetries.
   */
  private int aMaxUpdateViewDataRetries = 0;
  private int aUpdateViewDataRetries = 0;

  @Override
  public String getTitle() {
    return getTAG();
  }

  @Deprecated
  public void render() {
    BaseFragment fragment = null;
    try {
      fragment = getClass().newInstance();
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    fragment.show();
  }

  /**
   * change the method how this fragment must be added to the container layout
   *
   * @param addToBackStack if true the fragment will be added to the back stack, and otherwise not
   */
  public void addToBackStack(boolean addToBackStack) {
    aAddToBackStack = addToBackStack;
  }

  /**
   * set the id of the container view this fragment is shown in
   *
   * @param containerViewId
   */
  public void setContainer(@IdRes int containerViewId) {
    aContainerViewId = containerViewId;
  }

  /**
   * create fragment using transaction then commit it on the UI thread,
   * retrying with a delayed handler post up to five times if committing fails
   */
  public void show() {
    aCallWithShow = true;
    switch (aRenderType) {
      case RENDER_TYPE_ADD:
        getTransaction().add(aContainerViewId, this, getTAG());
        break;
      case RENDER_TYPE_REPLACE:
        getTransaction().replace(aContainerViewId, this, getTAG());
        break;
    }
    if (aAddToBackStack)
      getTransaction().addToBackStack(null);
    addToFragmentsStack(this);

    // A one-element array lets the anonymous Runnable update a counter captured from this method.
    final int tryToCommit[] = {0};
    new Runnable() {
      @Override
      public void run() {
        try {
          BaseActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getTransaction().commit();

            }
          });
        } catch (Exception e) {
          // The post-increment compares the old value, so counts 0 through 4 pass, allowing up to
          // five re-posts 50 ms apart.
          if (tryToCommit[0]++ < 5) {
            Log.d(TAG, "Exception on Commit Fragment");
            new Handler().postDelayed(this, 50);
          }
        }
      }
    }.run();
  }

  /**
   * change the method how the fragments must be replaced
   *
   * @param renderType the type of replacement :
   *                   <ul>
   *                   <li><strong>{@link #RENDER_TYPE_ADD}</strong> Add a fragment</li>
   *                   <li><strong>{@link #RENDER_TYPE_REPLACE}</strong> Replace a fragment</li>
   *                   </ul>
   */
  public void setRenderType(int renderType) {
    aRenderType = renderType;
  }

  /**
   * The stack is chosen by this instance's aContainerViewId, and the current top is marked covered
   * before the new fragment is appended.
   */
  private boolean addToFragmentsStack(BaseFragment fragment) {
    if (aFragmentsStack == null)
      aFragmentsStack = new HashMap<>();
    if (!aFragmentsStack.containsKey(aContainerViewId))
      aFragmentsStack.put(aContainerViewId, new ArrayList<BaseFragment>());
    if (aFragmentsStack.get(aContainerViewId).size() > 0)
      aFragmentsStack.get(aContainerViewId).get(aFragmentsStack.get(aContainerViewId).size() - 1).setFragmentCovered(true);
    return aFragmentsStack.get(aContainerViewId).add(fragment);
  }

  private boolean removeFromBackStack(BaseFragment fragment) {
    // Returns false with no change when the fragment was never pushed, for example one that was
    // not shown through show().
    if (aFragmentsStack == null || !aFragmentsStack.containsKey(aContainerViewId) || !aFragmentsStack.get(aContainerViewId).contains(fragment))
      return false;
    aFragmentsStack.get(aContainerViewId).remove(fragment);
    // After the removal, the new last entry is uncovered, which triggers its onDiscover and status
    // bar refresh.
    if (aFragmentsStack.get(aContainerViewId).size() > 0)
      aFragmentsStack.get(aContainerViewId).get(aFragmentsStack.get(aContainerViewId).size() - 1).setFragmentCovered(false);
    return true;
  }


  /**
   * get available transaction in the current fragment
   *
   * @return FragmentTransaction
   */
  public FragmentTransaction getTransaction() {
    // Requires BaseActivity.getActivity() to be non-null, which means a BaseActivity must have run
    // onCreate first.
    if (aTransaction == null)
      aTransaction = BaseActivity.getActivity().getSupportFragmentManager().beginTransaction();
    return aTransaction;
  }

  @Override
  public void onStart() {
    super.onStart();
    checkStatusBarColor();
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onStart();
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onPause();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onStop();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Popping here keeps the stack in step with fragments that are actually alive and uncovers the
    // one beneath.
    removeFromBackStack(this);
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onDestroy();
    }
  }

  @CallSuper
  @Override
  public void onCover() {
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onCover();
    }
  }

  @CallSuper
  @Override
  public void onDiscover() {
    checkStatusBarColor();
    if (aOnStateChangeListeners != null) {
      for (OnStateChangeListener changeListener : aOnStateChangeListeners)
        changeListener.onDiscover();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }


  @Override
  public String getTAG() {
    // Reads a static TAG declared directly on the runtime subclass, since getDeclaredField does
    // not see inherited fields. It falls back to "[TAG]" when there is no such field or it cannot
    // be accessed.
    String staticTag = TAG;
    String StringValue = staticTag;
    Class<?> cla = getClass();
    try {
      Field field = cla.getDeclaredField("TAG");
      StringValue = (String) field.get(null);
    } catch (final IllegalAccessException e) {
    } catch (final NoSuchFieldException e) {
    }
    return StringValue;
  }


  protected boolean isSet(Object object) {
    return isSet(object, null);
  }

  /**
   * The check compares references; a failed check clears aIsDataComplete, which stays false until
   * updateViewData sets it back to true.
   */
  protected boolean isSet(Object object, Object testValue) {
    if (object != testValue) {
      return true;
    }
    aIsDataComplete = false;
    return false;
  }

  public boolean isDataComplete() {
    return aIsDataComplete;
  }


  /**
   * this function will call every time the view must update
   */
  @CallSuper
  @Override
  public void updateViewData() {
    // Example: with max 2, incomplete data triggers onIncompleteData at retries 0, 1 and 2, and
    // then stops.
    if (!aIsDataComplete && aUpdateViewDataRetries <= aMaxUpdateViewDataRetries) {
      aUpdateViewDataRetries++;
      aIsDataComplete = true;
      onIncompleteData();
    }
  }

  @Override
  public void onIncompleteData() {

  }

  public void setMaxUpdateViewDataRetries(int count) {
    aMaxUpdateViewDataRetries = count;
  }

  public int getMaxUpdateViewDataRetries() {
    return aMaxUpdateViewDataRetries;
  }

  public void resetUpdateViewDataRetries() {
    aUpdateViewDataRetries = 0;
  }


  /**
   * check if fragment is covered by another fragment in its container
   */
  public boolean isFragmentCovered() {
    return aIsFragmentCovered;
  }


  /**
   * update the covered state of the fragment
   * and call onCover or onDiscover when the state changes
   */
  public void setFragmentCovered(boolean bool) {
    // Setting the same state again is a no-op, so onCover or onDiscover fire only on a real
    // change.
    if (bool == aIsFragmentCovered)
      return;
    aIsFragmentCovered = bool;
    if (aIsFragmentCovered)
      onCover();
    else
      onDiscover();
  }

  /**
   * register a listener that is notified of lifecycle and cover state changes
   *
   * @param listener
   */
  public void addOnStateChangeListener(OnStateChangeListener listener) {
    if (aOnStateChangeListeners == null)
      aOnStateChangeListeners = new ArrayList<>();
    aOnStateChangeListeners.add(listener);
  }

  public void setStatusBarColor(@ColorInt int color) {
    aStatusBarColor = color;
    checkStatusBarColor();
  }

  private void checkStatusBarColor() {
    if (!aCallWithShow) //only fragments shown through show() manage the status bar
      return;
    Window window;
    // Below API 21, nothing is changed.
    if (Build.VERSION.SDK_INT >= 21) {
      window = getActivity().getWindow();

      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      if (aStatusBarColor != window.getStatusBarColor()) {
        window.setStatusBarColor(aStatusBarColor);
      }
      Log.v("wgl", "luminance " + Color.luminance(aStatusBarColor));
      // Luminance above 170 counts as a light color and gets dark status bar icons; anything else
      // clears the light flag.
      if (Color.luminance(aStatusBarColor) > 170)
        setLightStatusBar(window.getDecorView());
      else setDarkStatusBar(window.getDecorView());

    }
  }

  private void setLightStatusBar(@NonNull View view) {
    if (Build.VERSION.SDK_INT >= 23) {
      int flags = view.getSystemUiVisibility();
      // OR-ing adds the light-status-bar bit and keeps every other visibility flag.
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      view.setSystemUiVisibility(flags);
    }
  }

  private void setDarkStatusBar(@NonNull View view) {
    if (Build.VERSION.SDK_INT >= 23) {
      int flags = view.getSystemUiVisibility();
      // AND-ing with the complement clears only the light-status-bar bit.
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      view.setSystemUiVisibility(flags);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
