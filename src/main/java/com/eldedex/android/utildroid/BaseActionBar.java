package com.eldedex.android.utildroid;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldedex.android.utildroid.interfaces.ActionBarCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that defines a configurable action bar bound to a view manager.<br>
 * The toolbar buttons are font icon buttons:
 * the font icon button creator uses Font class to transform the text into icon.
 */

abstract public class BaseActionBar implements ActionBarCallbacks {
  public static final int TOOLBAR_BUTTON_SMALL = 0;
  public static final int TOOLBAR_BUTTON_MEDIUM = 1;
  public static final int TOOLBAR_BUTTON_LARGE = 2;
  private static String aFontIcon;
  private static float defaultTitleSize = 20;
  private static float defaultIconSize = 19;
  private Context bContext;
  private ViewManager bViewManager;
  protected int appBarSize = Utility.dp(56);
  private View dropShadow;
  private boolean displayDropShadow = true;
  private List<View> toolbarLeftButtons = new ArrayList<>();
  private List<View> toolbarRightButtons = new ArrayList<>();
  private LinearLayout toolbar;
  private int actionBarColor = 0;
  private int actionBarTextColor = 0xFFFFFFFF;
  private int[] buttonSizes = new int[]{Utility.dp(39), Utility.dp(48), Utility.dp(56)};
  private float titleSize = 0;
  private float iconSize = 0;
  private View title;
  private TextView defaultTitleTextView;

  public BaseActionBar(Context context, ViewManager bViewManager) {
    bContext = context;
    this.bViewManager = bViewManager;
    actionBarColor = Color.PRIMARY;
    // The view manager drives this object's lifecycle: onCreateView and onViewCreated arrive only
    // through these callbacks.
    bViewManager.addOnCreateView(new Runnable() {
      @Override
      public void run() {
        BaseActionBar.this.onCreateView();
      }
    });
    bViewManager.addOnViewCreated(new Runnable() {
      @Override
      public void run() {
        BaseActionBar.this.onViewCreated();
      }
    });

  }

  public Context getContext() {
    return bContext;
  }

  public ViewManager getViewManager() {
    return bViewManager;
  }

  public View getDropShadow() {
    if (dropShadow == null) {
      dropShadow = new View(getContext());
      dropShadow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dp(5)));
      dropShadow.setBackgroundResource(R.drawable.shadow_bottom);
    }
    return dropShadow;
  }

  /**
   * Set if drop shadow should be appear or not
   *
   * @param displayDropShadow
   */
  public void setDisplayDropShadow(boolean displayDropShadow) {
    this.displayDropShadow = displayDropShadow;
    // The shadow view is created on demand, so visibility set before attireActionBar still
    // applies.
    getDropShadow().setVisibility(displayDropShadow ? View.VISIBLE : View.GONE);
  }

  /**
   * Check if drop shadow is currently set to be shown
   */
  public boolean isDisplayDropShadow() {
    return displayDropShadow;
  }

  /**
   * Create a font icon button for the action bar.<br>
   * if left is set, it will be added to the left side, otherwise to the right side.<br>
   * The theme attribute selectableItemBackgroundBorderless is used as the button background
   *
   * @param text
   * @param listener
   */
  public View addToolbarButton(String text, View.OnClickListener listener) {
    return addToolbarButton(text, listener, false, TOOLBAR_BUTTON_MEDIUM);
  }

  public View addToolbarButton(String text, View.OnClickListener listener, boolean left) {
    // Left buttons default to the large 56dp width, the same as appBarSize. Right buttons default
    // to 48dp.
    return addToolbarButton(text, listener, left, left ? TOOLBAR_BUTTON_LARGE : TOOLBAR_BUTTON_MEDIUM);
  }

  /**
   * Buttons are only collected here and reach the screen when initializeToolbar runs. The text
   * colour and icon size are read now, so later calls to setActionBarTextColor or setIconSize do
   * not restyle buttons that already exist.
   */
  public View addToolbarButton(String text, View.OnClickListener listener, boolean left, int size) {
    // size indexes buttonSizes: SMALL is 39dp, MEDIUM 48dp and LARGE 56dp. Any other value throws
    // ArrayIndexOutOfBoundsException.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSizes[size], ViewGroup.LayoutParams.MATCH_PARENT);
    AppCompatButton button = new AppCompatButton(getContext());
    button.setText(text);
    button.setTextColor(actionBarTextColor);
    button.setIncludeFontPadding(false);
    button.setGravity(Gravity.CENTER);
    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getIconSize());
    button.setOnClickListener(listener);
    button.setSupportAllCaps(false);
    button.setLayoutParams(layoutParams);
    TypedValue typedValue = new TypedValue();
    getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
    button.setBackgroundResource(typedValue.resourceId);
    Font.icon(button);
    if (left)
      toolbarLeftButtons.add(button);
    else
      toolbarRightButtons.add(button);
    return button;
  }

  /**
   * Order on screen: left buttons in the order they were added, then the title with weight 1
   * filling the remaining width, then right buttons in reverse order, so the first right button
   * added ends up rightmost. Run this once only, because after the first call the views already
   * have a parent.
   */
  protected void initializeToolbar() {
    getToolbarView();
    for (View button : toolbarLeftButtons) {
      toolbar.addView(button);
    }
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1;
    // With no title set, an empty default TextView still fills the weighted slot, which keeps the
    // right buttons against the right edge.
    if (title == null) {
      setTitle("");
    }
    toolbar.addView(title, layoutParams);
    for (int i = toolbarRightButtons.size() - 1; i >= 0; i--) {
      toolbar.addView(toolbarRightButtons.get(i));
    }
  }

  /**
   * Built once and cached. The background colour and appBarSize are read only here, so changing
   * them afterwards does not repaint or resize an existing toolbar.
   */
  protected View getToolbarView() {
    if (toolbar != null)
      return toolbar;
    RelativeLayout.LayoutParams toolbarLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appBarSize);
    toolbarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    toolbarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

    toolbar = new LinearLayout(getContext());
    toolbar.setBackgroundColor(actionBarColor);
    toolbar.setClickable(true);
    toolbar.setOrientation(LinearLayout.HORIZONTAL);
    toolbar.setLayoutParams(toolbarLayoutParam);
    return toolbar;
  }

  /**
   * Make toolbar clickable or not
   *
   * @param clickable
   */
  public void setClickable(boolean clickable) {
    getToolbarView().setClickable(clickable);
  }

  public boolean isClickable() {
    return getToolbarView().isClickable();
  }

  /**
   * Set the title text of the action bar using an string resource id
   *
   * @param titleRes
   */
  public void setTitle(@StringRes int titleRes) {
    setTitle(getContext().getString(titleRes));
  }

  /**
   * Set the title text.<br>
   * use automatically a default textview at the center of the action bar.
   *
   * @param title
   */
  public void setTitle(String title) {
    // The default TextView is created and styled once, with the colour and title size current at
    // that moment; later calls only change its text. After setTitle(View) replaces the title, this
    // method updates the old default view rather than restoring it.
    if (defaultTitleTextView == null) {
      defaultTitleTextView = new TextView(getContext());
      defaultTitleTextView.setTextColor(actionBarTextColor);
      defaultTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleSize());
      defaultTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
      defaultTitleTextView.setPadding(Utility.dp(16), 0, Utility.dp(16), 0);
      defaultTitleTextView.setSingleLine();
      defaultTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
      setTitle(defaultTitleTextView);
    }
    defaultTitleTextView.setText(title);
  }

  /**
   * Set action bar title view that will be added to the centre of the action bar
   *
   * @param title
   */
  public void setTitle(View title) {
    this.title = title;
  }

  public View getTitle() {
    return this.title;
  }

  /**
   * Use the given views to create the actionbar by attaching them to the linear layout and adding drop shadow
   *
   * @param views
   */
  protected View attireActionBar(View... views) {
    // Views are stacked top to bottom in the given order, with the drop shadow always last.
    // getDropShadow returns the same view every time, so call this once.
    CoordinatorLayout.LayoutParams actionBarLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    actionBarLayoutParams.gravity = Gravity.TOP | Gravity.START;
    LinearLayout actionBar = new LinearLayout(getContext());
    actionBar.setOrientation(LinearLayout.VERTICAL);
    actionBar.setLayoutParams(actionBarLayoutParams);

    for (View view : views) {
      actionBar.addView(view);
    }
    actionBar.addView(getDropShadow());
    return actionBar;
  }

  @CallSuper
  public void setActionBarColor(int actionBarColor) {
    this.actionBarColor = actionBarColor;
  }

  public int getActionBarColor() {
    return actionBarColor;
  }

  public int getActionBarTextColor() {
    return actionBarTextColor;
  }

  public void setActionBarTextColor(int actionBarTextColor) {
    this.actionBarTextColor = actionBarTextColor;
  }

  public void setTitleSize(float titleSize) {
    this.titleSize = titleSize;
  }

  public float getTitleSize() {
    // Zero means unset and falls back to the shared default, 20 unless changed. Setting 0 restores
    // the default.
    return titleSize == 0 ? defaultTitleSize : titleSize;
  }

  /**
   * Static, so it affects every action bar without its own size, but only views created after the
   * call.
   */
  public static void setDefaultTitleSize(float defaultTitleSize) {
    BaseActionBar.defaultTitleSize = defaultTitleSize;
  }

  public static float getDefaultTitleSize() {
    return defaultTitleSize;
  }

  public static float getDefaultIconSize() {
    return defaultIconSize;
  }

  public static void setDefaultIconSize(float defaultIconSize) {
    BaseActionBar.defaultIconSize = defaultIconSize;
  }

  public void setIconSize(float iconSize) {
    this.iconSize = iconSize;
  }

  public float getIconSize() {
    return iconSize == 0 ? defaultIconSize : iconSize;
  }
}
