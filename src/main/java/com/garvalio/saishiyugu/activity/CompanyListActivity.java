/*
 * Lists every company, grouped by letter, and lets the user filter them by pinyin or name or jump
 * to a letter through the SideBar. Tapping a company adds it to the user's list. getData flattens
 * the grouped response into mList, and textSearch swaps the adapter between mList and the filtered
 * mTempList. scrollToPosition and the scroll listener share listPosition and isScrolling to bring
 * the chosen row to the top. addCompany marks the entry as added, calls Api.editCompany with 1,
 * and clears the mark if the call fails; isReturnRefresh makes the back press return RESULT_OK.
 */
package com.garvalio.saishiyugu.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.baseframe.view.SideBar;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.adapter.CompanyListAdapter;
import com.garvalio.saishiyugu.bean.CompanyObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListActivity extends BaseActivity {
    @BindView(R.id.topbar) QMUITopBar topbar;
    @BindView(R.id.et_search) EditText et_input;// 搜索框
    @BindView(R.id.recycler_view) RecyclerView recycler_view;
    @BindView(R.id.side_bar) SideBar side_bar;
    @BindView(R.id.tv_toast) TextView tv_toast;// 字母提示

    /**
     * The same adapter is handed to the SideBar in initEvent, which links the letter index to the
     * list.
     */
    private CompanyListAdapter mAdapter = new CompanyListAdapter();
    private LinearLayoutManager mLayoutManager;
    private EmptyView mEmptyView;
    private boolean isReturnRefresh;// 列表是否有更新
    /**
     * Set only when the target row lay below the visible rows; the next onScrolled call finishes
     * aligning it.
     */
    private boolean isScrolling;// 是否开始滚动
    /**
     * Adapter position the side bar last asked for, read again by the scroll listener.
     */
    private int listPosition;// 列表定位项
    /**
     * Every company from the last load; textSearch reads it but never changes it.
     */
    private List<CompanyObj> mList = new ArrayList<>();
    /**
     * Reused result list for a non-empty search, cleared and refilled on each keystroke.
     */
    private List<CompanyObj> mTempList = new ArrayList<>();
    /**
     * True from the add request's onBefore to its onAfter; addCompany refuses new adds while it is
     * set.
     */
    private boolean isEdit;// 正在添加
    /**
     * Index in whatever data the adapter shows at tap time, filtered or full.
     */
    private int editPosition;// 添加下标

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_list;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.company_add);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        side_bar.setToastView(tv_toast);

        initList();
        getData();
    }

    @Override
    protected void initEvent() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again from the full mList, so deleting characters widens the
                // results again.
                textSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 侧滑栏联动
        side_bar.setOnIndexChangeListener(mAdapter, new SideBar.OnIndexChangeListener() {
            @Override
            public void onIndexChange(int index, int position, String str) {
                // The index argument is used directly as the adapter position to show.
                scrollToPosition(index);
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {// 滚动后，将定位项移到顶部
                super.onScrolled(rv, dx, dy);
                // scrollToPosition only makes a lower row visible, often at the bottom, so the
                // first scroll event after it moves the row up to the top. For example,
                // listPosition 40 with first visible 33 gives n = 7, and child 7's top of 600 px
                // means scrollBy(0, 600).
                if (isScrolling) {
                    isScrolling = false;
                    int n = listPosition - mLayoutManager.findFirstVisibleItemPosition();
                    // Skips the adjustment when the target is not among the laid-out children.
                    if (n >= 0 && n < rv.getChildCount()) {
                        int top = rv.getChildAt(n).getTop();
                        rv.scrollBy(0, top);
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyObj item = (CompanyObj) adapter.getItem(position);
                // Rows already added ignore taps; setSelected changes the tapped view at once,
                // before the request runs.
                if (!item.isAdd) {
                    view.setSelected(true);
                    addCompany(position, item);
                }
            }
        });
    }

    // 系统返回键监听
    @Override
    public void onBackPressed() {
        if (isReturnRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    // 侧滑栏联动
    private void scrollToPosition(int n) {
        listPosition = n;
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        // Three cases. If the target is at or above the first visible row, scrollToPosition puts
        // it at the top directly. If it is visible, the list scrolls by its child's top, e.g.
        // first 10 and target 14 uses child 4. If it is below, the scroll listener finishes the
        // job.
        if (listPosition <= firstItem) {
            // 第一个可见项之前，滚动到定位项
            recycler_view.scrollToPosition(listPosition);
        } else if (listPosition <= lastItem) {
            // 在可见项中，top表示要移动的距离
            int top = recycler_view.getChildAt(listPosition - firstItem).getTop();
            recycler_view.scrollBy(0, top);
        } else {
            // 定位项之后
            recycler_view.scrollToPosition(listPosition);
            isScrolling = true;
        }
    }

    // 设置列表
    private void initList() {
        mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(mAdapter);

        mEmptyView = new EmptyView(this);
        mAdapter.setEmptyView(mEmptyView);
    }

    // 获取公司列表
    private void getData() {
        Api.getCompanyList(new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                mEmptyView.show(true);
            }

            @Override
            public void onSuccess(String data, String msg) {
                // Clearing before the refill keeps a reload from duplicating entries.
                mList.clear();
                JSONArray jsonArray = JSONTools.parseArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = JSONTools.getJSONObject(jsonArray, i);
                    // Each group carries a "letter" and a "list" of strings; every string becomes
                    // a CompanyObj tagged with that letter, so a group with letter A and two
                    // strings adds two A entries in order.
                    String sort_letters = JSONTools.getString(jsonObject, "letter");
                    JSONArray infosArray = JSONTools.getJSONArray(jsonObject, "list");
                    for (int j = 0; j < infosArray.length(); j++) {
                        String itemJson = JSONTools.getString(infosArray, j);
                        CompanyObj item = new CompanyObj(sort_letters, itemJson);
                        mList.add(item);
                    }
                }

                mAdapter.setNewData(mList);
                // The empty view gets no retry listener here, unlike the failure case.
                mEmptyView.showEmptyData(null);
            }

            @Override
            public void onFail(int code, String message) {
                showToast(message);
                // The retry click reloads through getData.
                mEmptyView.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    // 请求添加公司
    private void addCompany(final int position, final CompanyObj item) {
        // Only one add runs at a time; a tap during one just shows a toast.
        if (isEdit) {
            showToast("执行中...");
        } else {
            editPosition = position;
            // The entry is marked as added before the request, so the row updates at once. onFail
            // clears the mark on that same entry, wherever a search has moved it since.
            mAdapter.getItem(editPosition).isAdd = true;
            mAdapter.notifyItemChanged(editPosition);
            // item.id identifies the company; the 1 marks this call as an add, while
            // CompanyEditActivity sends 2 to delete.
            Api.editCompany(item.id, 1, new ApiCallBack() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    isEdit = true;
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    isEdit = false;
                }

                @Override
                public void onSuccess(String data, String msg) {
                    // Lets the back press tell CompanyEditActivity to reload its list.
                    isReturnRefresh = true;
                    showToast(msg);
                }

                @Override
                public void onFail(int code, String message) {
                    showToast(message);
                    item.isAdd = false;
                    // All rows are refreshed because editPosition may no longer point at this item
                    // once the data has been filtered again.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    // 搜索
    private void textSearch(String keyword) {
        // An empty keyword shows the full list again.
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.setNewData(mList);
        } else {
            mTempList.clear();
            for (int i = 0; i < mList.size(); i++) {
                CompanyObj item = mList.get(i);
                // Matching is a case-insensitive substring test on the pinyin or the title, with
                // the keyword trimmed. For example, " bj " becomes "BJ" and keeps any entry whose
                // upper-cased pinyin or title contains "BJ".
                String pinyin = item.getPinyin().toUpperCase().trim();
                String name = item.title.toUpperCase().trim();
                String key = keyword.toUpperCase().trim();
                if (pinyin.indexOf(key) != -1 || name.indexOf(key) != -1) {
                    mTempList.add(item);
                }
            }

            // Adapter positions, and so side bar jumps and editPosition, now refer to this
            // filtered list.
            mAdapter.setNewData(mTempList);
        }
    }
}
