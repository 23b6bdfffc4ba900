/*
 * A title bar view that inflates its layout into itself and exposes setters for a title and for
 * left and right side texts. Every constructor runs initView, which looks up the four child views
 * once, and every other method works on those references. Most setters do nothing when the view is
 * missing or a resource id is 0. Giving a side a text or icon also makes that side visible.
 */
package com.garvalio.baseframe.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.utils.ResUtil;

public class BaseTitle extends RelativeLayout {
    /**
     * Kept for resolving color and drawable resource ids through ResUtil.
     */
    private Context mContext;
    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_title;
    private RelativeLayout titleLayout;

    public BaseTitle(Context context) {
        super(context);
        initView(context);
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below search the newly added hierarchy.
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.base_title, this);
        titleLayout = view.findViewById(R.id.rl_title);
        tv_title = view.findViewById(R.id.tv_title);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
    }

    /**
     * resid is a color resource id, not a color value; 0 is ignored, which keeps the layout's own
     * background.
     */
    public void setBgColor(int resid) {
        if (titleLayout != null && resid != 0) {
            titleLayout.setBackgroundColor(ResUtil.getColor(mContext, resid));
        }
    }

    public void setTitle(String text) {
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    public void setTitle(int resid) {
        if (tv_title != null && resid != 0) {
            tv_title.setText(resid);
        }
    }

    public void setTitleColor(int resid) {
        if (tv_title != null && resid != 0) {
            tv_title.setTextColor(ResUtil.getColor(mContext, resid));
        }
    }

    /**
     * Applies one color resource to both side texts.
     */
    public void setSildeTextColor(int resid) {
        if (tv_left != null && resid != 0) {
            tv_left.setTextColor(ResUtil.getColor(mContext, resid));
        }
        if (tv_right != null && resid != 0) {
            tv_right.setTextColor(ResUtil.getColor(mContext, resid));
        }
    }

    public void setTitleGravity(int gravity) {
        tv_title.setGravity(gravity);
    }

    public void setLeftIcon(int resid) {
        if (tv_left != null) {
            // setCompoundDrawables draws each drawable at its own bounds, so the drawable needs
            // bounds already set to be visible; the icon sits on the left of the text.
            tv_left.setCompoundDrawables(ResUtil.getDrawable(mContext, resid), null,
                    null, null);
            tv_left.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftText(String text) {
        if (tv_left != null) {
            tv_left.setText(text);
            tv_left.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftText(int resid) {
        if (tv_left != null) {
            tv_left.setText(resid);
            tv_left.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets callers hide a side again after a text or icon setter has made it visible.
     */
    public void setLeftVisibility(int visibility) {
        if (tv_left != null) {
            tv_left.setVisibility(visibility);
        }
    }

    public void setRightVisibility(int visibility) {
        if (tv_right != null) {
            tv_right.setVisibility(visibility);
        }
    }

    public void setRightText(String text) {
        if (tv_right != null) {
            tv_right.setText(text);
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the other color setters, color here is an actual color value, not a resource id.
     */
    public void setRightTextColor(int color) {
        if (tv_right != null) {
            tv_right.setTextColor(color);
        }
    }

    public void setRightText(int resid) {
        if (tv_right != null) {
            tv_right.setText(resid);
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIcon(int resid) {
        if (tv_right != null) {
            // The icon sits to the right of the text, with the same bounds requirement as
            // setLeftIcon.
            tv_right.setCompoundDrawables(null, null,
                    ResUtil.getDrawable(mContext, resid), null);
            tv_right.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        if (tv_left != null) {
            tv_left.setOnClickListener(listener);
        }
    }

    public void setRightOnClickListener(OnClickListener listener) {
        if (tv_right != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    public void setTitleOnClickListener(OnClickListener listener) {
        if (tv_title != null) {
            tv_title.setOnClickListener(listener);
        }
    }

    /**
     * Exposes the title view for changes the setters do not cover.
     */
    public TextView getTitle() {
        return tv_title;
    }

    /** 0 1 2 3 --- 左 上 右 下 */
    public void setTitleDrwable(Drawable d0, Drawable d1, Drawable d2, Drawable d3) {
        // The drawables are used with their existing bounds; a null leaves that side empty.
        if (tv_title != null) {
            tv_title.setCompoundDrawables(d0, d1, d2, d3);
        }
    }
}
