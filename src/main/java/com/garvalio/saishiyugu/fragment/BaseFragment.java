package com.garvalio.saishiyugu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.garvalio.baseframe.view.BaseToast;
import com.garvalio.saishiyugu.activity.BaseActivity;

/**
 * 基类：加载 layoutId 并绑定控件后依次调用 initData、initEvent。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    /**
     * 创建 fragment 并带上参数
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz, Bundle args) {
        try {
            T fragment = clazz.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
        }
    }

    protected abstract int layoutId();

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        ButterKnife.bind(this, view);
        initData();
        initEvent();
        return view;
    }

    public void showToast(String message) {
        BaseToast.show(mContext, message);
    }

    public void showProgressDialog(String message) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showProgressDialog(message);
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).dismissProgressDialog();
    }
}
