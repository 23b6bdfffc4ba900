package com.garvalio.saishiyugu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;

/**
 * Wires MatchFragment's three view fields from the inflated root and clears them again on unbind.
 */
public class MatchFragment_ViewBinding implements Unbinder {
    private MatchFragment target;

    @UiThread
    public MatchFragment_ViewBinding(MatchFragment target, View source) {
        this.target = target;

        // A missing id throws here, and the exception message names the field.
        target.status_view = Utils.findRequiredView(source, R.id.status_view, "field 'status_view'");
        target.tbs_match = Utils.findRequiredViewAsType(source, R.id.tbs_match, "field 'tbs_match'", RadioGroup.class);
        target.fl_match = Utils.findRequiredViewAsType(source, R.id.fl_match, "field 'fl_match'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status_view = null;
        target.tbs_match = null;
        target.fl_match = null;
    }
}
