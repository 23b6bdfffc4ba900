/*
 * Shows a placeholder panel for loading, empty-data and network-error states. One layout supplies
 * its spinner, image, title, detail text and action button. Every show variant that takes content
 * sets all five parts first and then makes the panel visible. Each part's setter hides that part
 * when given 0, null or an empty string, so unused parts take no space. hide reverses this by
 * hiding the panel and clearing every part, so a later bare show() displays an empty panel until
 * content is set again.
 */
package com.garvalio.saishiyugu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalio.saishiyugu.R;

public class EmptyView extends FrameLayout{
    private ProgressBar mLoadingView;

    private ImageView mImageView;

    private TextView mTitleTextView;

    private TextView mDetailTextView;

    private Button mButton;

    public EmptyView(Context context) {
        this(context,null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        // Attaching puts the layout's root inside this FrameLayout, so the findViewById lookups
        // below search that inflated tree; they must run after inflation or they find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, true);//设置为true表示便变为了子类了
        mLoadingView = findViewById(R.id.empty_view_loading);
        mImageView = findViewById(R.id.empty_view_image);
        mTitleTextView = findViewById(R.id.empty_view_title);
        mDetailTextView = findViewById(R.id.empty_view_detail);
        mButton = findViewById(R.id.empty_view_button);
    }
    /**
     * Sets all five parts in one call; for example show(false, 0, "Title", null, null, null) shows
     * only the title, because a zero image and empty texts collapse their views.
     */
    public void show(boolean isLoading, int imageResId, String title, String detail, String buttonText, OnClickListener listener) {
        setLoadingShowing(isLoading);
        setImageRes(imageResId);
        setTitleText(title);
        setDetailText(detail);
        setButton(buttonText, listener);
        show();
    }
    public void show() {
        setVisibility(View.VISIBLE);
    }
    public void hide() {
        setVisibility(View.GONE);
        // Clearing the parts as well as hiding the panel keeps a later bare show() from revealing
        // stale content.
        setLoadingShowing(false);
        setImageRes(0);
        setTitleText(null);
        setDetailText(null);
        setButton(null, null);
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports only the spinner's own visibility, whether or not the panel itself is showing.
     */
    public boolean isLoading(){
        return mLoadingView.getVisibility()==View.VISIBLE;
    }
    public void setLoadingShowing(boolean showing) {
        mLoadingView.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void setImageRes(int resId) {
        mImageView.setImageResource(resId);
        // A resource id of 0 clears the image and collapses the view with GONE.
        mImageView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        mTitleTextView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one collapses the title.
        mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setDetailText(String text) {
        mDetailTextView.setText(text);
        mDetailTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    public void setDetailColor(int color) {
        mDetailTextView.setTextColor(color);
    }

    public void setButton(String text, OnClickListener listener) {
        mButton.setText(text);
        mButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The listener is set even when the button is hidden, and passing null removes any earlier
        // listener.
        mButton.setOnClickListener(listener);
    }

    /**
     * Shows only the spinner when true, or a visible but blank panel when false, because every
     * other part is cleared.
     */
    public void show(boolean showLoading) {
        setLoadingShowing(showLoading);
        setImageRes(0);
        setTitleText(null);
        setDetailText(null);
        setButton(null, null);
        show();
    }
    public void show(String title, String detail) {
        setLoadingShowing(false);
        setImageRes(0);
        setTitleText(title);
        setDetailText(detail);
        setButton(null, null);
        show();
    }
    public void showEmptyData(final OnClickListener listener) {
        setLoadingShowing(false);
        setImageRes(R.mipmap.empty_data);
        setTitleText(getContext().getString(R.string.empty_data));
        setDetailText(null);
        // The refresh button appears only when a listener is given; with null the button text is
        // null, so the button stays hidden.
        setButton(listener != null ? getContext().getString(R.string.empty_refresh) : null, listener);
        show();
    }

    /**
     * Follows the same pattern as showEmptyData, but uses the Wi-Fi image and fills in both the
     * title and the description.
     */
    public void showNetError(final OnClickListener listener) {
        setLoadingShowing(false);
        setImageRes(R.mipmap.empty_wifi);
        setTitleText(getContext().getString(R.string.empty_fail_title));
        setDetailText(getContext().getString(R.string.empty_fail_desc));
        setButton(listener != null ? getContext().getString(R.string.empty_retry) : null, listener);
        show();
    }
}
