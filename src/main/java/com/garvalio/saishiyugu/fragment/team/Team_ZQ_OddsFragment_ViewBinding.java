package com.garvalio.saishiyugu.fragment.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

/**
 * Assigns the fragment's view fields by id. findRequiredViewAsType fails if a view is absent or of
 * another type.
 */
public class Team_ZQ_OddsFragment_ViewBinding implements Unbinder {
  private Team_ZQ_OddsFragment target;

  @UiThread
  public Team_ZQ_OddsFragment_ViewBinding(Team_ZQ_OddsFragment target, View source) {
    this.target = target;

    target.tabs_odds = Utils.findRequiredViewAsType(source, R.id.tabs_odds, "field 'tabs_odds'", QMUITabSegment.class);
    target.vp_odds = Utils.findRequiredViewAsType(source, R.id.vp_odds, "field 'vp_odds'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Team_ZQ_OddsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs_odds = null;
    target.vp_odds = null;
  }
}
