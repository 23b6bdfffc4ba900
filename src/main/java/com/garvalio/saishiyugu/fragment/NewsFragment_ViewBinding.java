package com.garvalio.saishiyugu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Wires NewsFragment's four view fields from the inflated root and nulls them on unbind.
 */
public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    @UiThread
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source; the typed lookups also throw when
        // the view has another class.
        target.status_view = Utils.findRequiredView(source, R.id.status_view, "field 'status_view'");
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
        target.tabs_news = Utils.findRequiredViewAsType(source, R.id.tabs_news, "field 'tabs_news'", QMUITabSegment.class);
        target.vp_news = Utils.findRequiredViewAsType(source, R.id.vp_news, "field 'vp_news'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsFragment target = this.target;
        // The first unbind clears target, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.status_view = null;
        target.topbar = null;
        target.tabs_news = null;
        target.vp_news = null;
    }
}
