/*
 * Activity base that keeps a static handle to its latest instance and lazily builds its layout: a
 * white RelativeLayout holding a FrameLayout that serves as the fragment container, optionally
 * wrapped in a DrawerLayout alongside a navigation view. getDrawerContentView reuses the cached
 * content view and navigation view, re-parenting the content view with DrawerLayout params.
 * Subclasses supply the drawer by overriding onCreateNavigationDrawerView, and the drawer gravity
 * must be set before the first call to getNavigationDrawer. Permission results are passed on to
 * PermissionRequest after the framework handles them.
 */
package com.eldedex.android.utildroid;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BaseActivity extends AppCompatActivity {

  /**
   * Assigned in both onCreate and onResume, so getActivity returns whichever instance was created
   * or resumed last; BaseFragment relies on it to begin and commit fragment transactions.
   */
  private static BaseActivity instance;
  private RelativeLayout contentView;
  private View navigationDrawer;
  private DrawerLayout drawerContentView;
  private int drawerGravity = Gravity.START;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    instance = this;
    super.onCreate(savedInstanceState);
  }

  public static BaseActivity getActivity() {
    return instance;
  }

  @Override
  protected void onResume() {
    instance = this;
    super.onResume();
  }

  /**
   * Built once and cached, so every caller gets the same view and getDrawerContentView can later
   * swap its layout params.
   */
  public RelativeLayout getContentView() {
    if (contentView != null)
      return contentView;
    ViewGroup.LayoutParams mainContentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentView = new RelativeLayout(this);
    contentView.setLayoutParams(mainContentLayoutParams);
    contentView.setBackgroundColor(0xFFFFFFFF);
    contentView.setId(R.id.parent);
    if (Build.VERSION.SDK_INT >= 14)
      contentView.setFitsSystemWindows(true);
    RelativeLayout.LayoutParams mainFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    FrameLayout frameLayout = new FrameLayout(this);
    // This id matches BaseFragment's default container id, so fragments shown without setContainer
    // are placed in this frame.
    frameLayout.setId(R.id.fragment);
    contentView.addView(frameLayout, mainFrameLayoutParams);
    return contentView;
  }

  public DrawerLayout getDrawerContentView() {
    if (drawerContentView != null)
      return drawerContentView;
    ViewGroup.LayoutParams drawerContentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    drawerContentView = new DrawerLayout(this);
    drawerContentView.setLayoutParams(drawerContentLayoutParams);
    drawerContentView.setBackgroundColor(0xFFFFFFFF);
    drawerContentView.setId(R.id.drawer);
    if (Build.VERSION.SDK_INT >= 14)
      drawerContentView.setFitsSystemWindows(true);
    // Called for its side effect of making contentView non-null before its params are replaced and
    // it becomes the drawer's first child, with the navigation view added after it.
    getContentView();
    contentView.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
    drawerContentView.addView(contentView);
    drawerContentView.addView(getNavigationDrawer());
    return drawerContentView;
  }

  public View getNavigationDrawer() {
    if (navigationDrawer != null)
      return navigationDrawer;
    DrawerLayout.LayoutParams navigationParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
    // drawerGravity is read only when the drawer is first created, so setDrawerGravity has no
    // effect once this view is cached.
    navigationParams.gravity = drawerGravity;
    navigationDrawer = onCreateNavigationDrawerView(navigationParams);
    // A fallback id is assigned only when the subclass view has none (id 0), keeping any id the
    // subclass chose.
    if (navigationDrawer.getId() == 0)
      navigationDrawer.setId(R.id.navigation);
    return navigationDrawer;
  }

  public int getDrawerGravity() {
    return drawerGravity;
  }

  public void setDrawerGravity(int drawerGravity) {
    this.drawerGravity = drawerGravity;
  }

  /**
   * The default drawer is an empty white view that applies the given params; subclasses override
   * this to provide real content.
   */
  public View onCreateNavigationDrawerView(DrawerLayout.LayoutParams navigationParams) {
    View nav = new View(this);
    nav.setBackgroundColor(0xFFFFFFFF);
    nav.setLayoutParams(navigationParams);
    if (Build.VERSION.SDK_INT >= 14)
      nav.setFitsSystemWindows(true);
    return nav;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
