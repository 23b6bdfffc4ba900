/*
 * Binds the WebView with id web_count from a view hierarchy into a NewMainActivity field, and
 * clears that field again on unbind.
 */
package com.garvalio.saishiyugu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvalio.saishiyugu.R;

public class NewMainActivity_ViewBinding implements Unbinder {
    private NewMainActivity target;

    @UiThread
    public NewMainActivity_ViewBinding(NewMainActivity target) {
        // With no source given, the activity window's decor view is searched, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewMainActivity_ViewBinding(NewMainActivity target, View source) {
        this.target = target;

        target.web_count = Utils.findRequiredViewAsType(source, R.id.web_count, "field 'web_count'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewMainActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.web_count = null;
    }
}
