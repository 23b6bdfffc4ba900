package com.garvalio.saishiyugu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Assigns the activity's bound view fields from the view tree and clears them again on unbind.
 */
public class MatchDetailActivity_ViewBinding implements Unbinder {
  private MatchDetailActivity target;

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target) {
    // With no source view given, lookups run against the window's decor view, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from the layout or the view has a
    // different type.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.iv_away = Utils.findRequiredViewAsType(source, R.id.iv_away, "field 'iv_away'", ImageView.class);
    target.tv_away_no = Utils.findRequiredViewAsType(source, R.id.tv_away_no, "field 'tv_away_no'", TextView.class);
    target.tv_away = Utils.findRequiredViewAsType(source, R.id.tv_away, "field 'tv_away'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.iv_home = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'iv_home'", ImageView.class);
    target.tv_home_no = Utils.findRequiredViewAsType(source, R.id.tv_home_no, "field 'tv_home_no'", TextView.class);
    target.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
    target.fl_team = Utils.findRequiredViewAsType(source, R.id.fl_team, "field 'fl_team'", FrameLayout.class);
    target.tabs_group = Utils.findRequiredViewAsType(source, R.id.tabs_group, "field 'tabs_group'", RadioGroup.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind throws instead of running again. Afterwards
    // every bound field is null.
    MatchDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.iv_away = null;
    target.tv_away_no = null;
    target.tv_away = null;
    target.tv_time = null;
    target.tv_state = null;
    target.iv_home = null;
    target.tv_home_no = null;
    target.tv_home = null;
    target.fl_team = null;
    target.tabs_group = null;
    target.empty_view = null;
  }
}
