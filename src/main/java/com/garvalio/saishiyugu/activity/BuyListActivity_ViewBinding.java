package com.garvalio.saishiyugu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class BuyListActivity_ViewBinding implements Unbinder {
  private BuyListActivity target;

  @UiThread
  public BuyListActivity_ViewBinding(BuyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyListActivity_ViewBinding(BuyListActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.tabs_buy = Utils.findRequiredViewAsType(source, R.id.tabs_buy, "field 'tabs_buy'", QMUITabSegment.class);
    target.vp_buy = Utils.findRequiredViewAsType(source, R.id.vp_buy, "field 'vp_buy'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tabs_buy = null;
    target.vp_buy = null;
  }
}
