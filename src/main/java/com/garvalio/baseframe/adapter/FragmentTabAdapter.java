/*
 * Keeps a RadioGroup in step with a list of fragments shown in one container. Checking a radio
 * button shows the fragment whose index is the button's position among RadioButton children, and
 * hides the rest. The constructor registers this adapter as the group's listener and checks the
 * first child. When that button was not already checked, this fires onCheckedChanged and the first
 * switchFragment. switchFragment adds a fragment on its first showing, then reuses it through show
 * and hide, and records mCurrentTab for getCurrentFragment. showFragment finds a fragment by class
 * name and appends it when absent.
 */
package com.garvalio.baseframe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * description : 主界面RadioButton 页面容器切换控制
 */

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> mFragmentList;
    private FragmentManager mFragmentManager;
    private RadioGroup mRadioGroup;
    private int mFrameLayoutId;
    private int mCurrentTab;
    private OnTabChangedListener mListener;


    public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, int
            fragmentContentId, RadioGroup radioGroup) {
        this.mFragmentList = fragments;
        this.mRadioGroup = radioGroup;
        this.mFragmentManager = fragmentManager;
        this.mFrameLayoutId = fragmentContentId;
        init();
    }

    /**
     * Only a RadioButton first child is checked; if the first child is any other view, the group
     * starts with nothing selected.
     */
    private void init() {
        if (mRadioGroup != null) {
            mRadioGroup.setOnCheckedChangeListener(this);
            if (mRadioGroup.getChildCount() > 0) {
                View view = mRadioGroup.getChildAt(0);
                if(view instanceof RadioButton)
                    ((RadioButton)view).setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 非RadioButton的子View不计入fragment索引
        int count = 0;
        // For children [RadioButton, divider View, RadioButton], the second button at i=2 has
        // count 1, so it maps to fragment index 1.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v=group.getChildAt(i);
            if(v instanceof RadioButton) {
                int index = i - count;
                if (((RadioButton) v).isChecked()) {
                    switchFragment(index);
                    // The listener gets i, the raw child position (2 in the example above), not
                    // the fragment index.
                    if(mListener!=null)
                        mListener.onTabChanged(group,checkedId,i);
                }
            } else {
                count++;
            }
        }
    }

    /**
     * Description:按索引切换
     */
    public void switchFragment(int idx) {
        // Each fragment gets its own transaction, committed inside the loop;
        // obtainFragmentTransaction does not use idx.
        for (int i = 0; i < mFragmentList.size(); i++) {
            Fragment fragment = mFragmentList.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);
            if (idx == i) {// 页面滑动切换后，当前idx回调fragment执行onresume
                // show and hide do not run lifecycle callbacks, so the fragment recorded as
                // current is paused by hand and an already added target is resumed by hand.
                getCurrentFragment().onPause();
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    try {//IllegalStateException:Can not perform this action after onSaveInstanceState
                        ft.add(mFrameLayoutId, fragment);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        // mCurrentTab changes only after every transaction is committed, so getCurrentFragment
        // above still returns the previously shown fragment.
        mCurrentTab = idx; // 更新目标tab为当前tab
    }

    private FragmentTransaction obtainFragmentTransaction(int idx) {
        return mFragmentManager.beginTransaction();
    }

    /**
     * idx is a raw child position, not a fragment index. Checking the button fires
     * onCheckedChanged, which does the switch. Out-of-range positions and non-RadioButton children
     * do nothing.
     */
    public void showTab(int idx) {
        if(mRadioGroup.getChildCount()>idx){
            View view = mRadioGroup.getChildAt(idx);
            if(view instanceof RadioButton){
                ((RadioButton)view).setChecked(true);
            }
        }
    }

    /**
     * Matching is by class name, so another instance of a listed class selects the existing entry
     * and the passed instance is ignored. This switches fragments without checking any radio
     * button.
     */
    public void showFragment(Fragment fragment){
        for(int i=0;i<mFragmentList.size();i++){
            String clazz = mFragmentList.get(i).getClass().getName();
            if(clazz.equals(fragment.getClass().getName())){
                switchFragment(i);
                return;
            }
        }
        addFragment(fragment);
        switchFragment(mFragmentList.size()-1);
    }

    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }

    /**
     * Removing a fragment shifts later indices down by one. mCurrentTab is left unchanged, unless
     * it was the last index: it then moves to the new last one.
     */
    public void removeFragment(Fragment fragment) {
        mFragmentList.remove(fragment);
        // After the only fragment is removed, mCurrentTab becomes -1.
        mCurrentTab = Math.min(mCurrentTab, mFragmentList.size() - 1);
    }

    public void removeFragment(int idx) {
        // List.remove(int) removes by position, then mCurrentTab is clamped the same way.
        mFragmentList.remove(idx);
        mCurrentTab = Math.min(mCurrentTab, mFragmentList.size() - 1);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public Fragment getCurrentFragment(){
        // Throws IndexOutOfBoundsException when mCurrentTab is outside the list, for example -1
        // after the list is emptied.
        return mFragmentList.get(mCurrentTab);
    }

    public int getFragmentCount(){
        return mFragmentList!=null ? mFragmentList.size():0;
    }


    public void setOnTabChangedListener(OnTabChangedListener listener){
        this.mListener=listener;
    }

    public interface OnTabChangedListener{
        void onTabChanged(RadioGroup group, int checkedId, int checkedIndex);
    }

}
