package com.garvalio.saishiyugu.fragment.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;

/**
 * Binds the two views of Match_LQ_Fragment by id. A missing view or wrong type throws at bind
 * time.
 */
public class Match_LQ_Fragment_ViewBinding implements Unbinder {
  private Match_LQ_Fragment target;

  @UiThread
  public Match_LQ_Fragment_ViewBinding(Match_LQ_Fragment target, View source) {
    this.target = target;

    target.tabs_match = Utils.findRequiredViewAsType(source, R.id.tabs_match_lq, "field 'tabs_match'", QMUITabSegment.class);
    target.vp_match = Utils.findRequiredViewAsType(source, R.id.vp_match_lq, "field 'vp_match'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Match_LQ_Fragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the fragment holds no views after its layout is gone.
    target.tabs_match = null;
    target.vp_match = null;
  }
}
