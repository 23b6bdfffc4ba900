/*
 * Shows the user's own companies with a delete icon on each row, and opens CompanyListActivity for
 * a result to add more. getData loads the list from Api.getCompanyMine and rebuilds the adapter
 * from scratch. Deleting removes the row at once, then calls Api.editCompany with 2, and puts the
 * row back at its old index if the call fails. isEdit stops a new delete from starting while a
 * request is between onBefore and onAfter. isReturnRefresh records any successful change, so the
 * back press can return RESULT_OK to the caller.
 */
package com.garvalio.saishiyugu.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.baseframe.utils.JSONTools;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.ItemObj;
import com.garvalio.saishiyugu.request.Api;
import com.garvalio.saishiyugu.request.ApiCallBack;
import com.garvalio.saishiyugu.view.EmptyView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyEditActivity extends BaseActivity {
    @BindView(R.id.topbar) QMUITopBar topbar;
    @BindView(R.id.tv_header) TextView tv_header;// 跳转添加页
    @BindView(R.id.recycler_view) RecyclerView recycler_view;

    /**
     * Request code for CompanyListActivity; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private final int ACTIVITY_ADD_COMPANY = 103;// 添加公司
    private BaseQuickAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Set in the delete request's onBefore and cleared in its onAfter; deleteCompany refuses to
     * start another delete while it is true.
     */
    private boolean isEdit;// 正在删除
    /**
     * The row removed ahead of the server reply, kept so onFail can put it back; each new delete
     * overwrites it.
     */
    private ItemObj editObj;// 删除公司
    /**
     * Adapter index the removed row had, used by onFail to reinsert it at the same place.
     */
    private int editPosition;// 删除下标
    /**
     * Set after any successful add or delete, so onBackPressed reports RESULT_OK and the caller
     * knows its data changed.
     */
    private boolean isReturnRefresh;// 返回时是否需要刷新

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_edit;
    }

    @Override
    protected void initData() {
        topbar.setTitle(R.string.company_selected);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // initList creates mAdapter and mEmptyView, which getData's callbacks use, so it has to
        // run first.
        initList();
        getData();
    }

    @Override
    protected void initEvent() {
        tv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyEditActivity.this, CompanyListActivity.class);
                startActivityForResult(intent, ACTIVITY_ADD_COMPANY);
            }
        });

        // Fires only for child views registered with addOnClickListener in convert, which here is
        // the delete icon, so every tap opens the confirm dialog.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ItemObj item = (ItemObj) adapter.getItem(position);
                showDeleteDialog(position, item);
            }
        });
    }

    // 系统返回键监听
    @Override
    public void onBackPressed() {
        // Without RESULT_OK the caller gets the default cancelled result and will not reload.
        if (isReturnRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CompanyListActivity returns RESULT_OK only after it added a company, so a plain back
        // press from there skips the reload.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_ADD_COMPANY:
                // The added company also changes what the caller shows, so this screen reports a
                // refresh on its own back press too.
                isReturnRefresh = true;
                getData();// 加载数据
                break;
            default:
                break;
        }
    }

    // 设置列表
    private void initList() {
        mAdapter = new BaseQuickAdapter<ItemObj, BaseViewHolder>(R.layout.item_company_edit) {
            @Override
            protected void convert(BaseViewHolder helper, ItemObj item) {
                helper.setText(R.id.tv_text, item.name);
                // Registers the delete icon for the item-child listener set up in initEvent.
                helper.addOnClickListener(R.id.iv_delete);
            }
        };

        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setAdapter(mAdapter);

        mEmptyView = new EmptyView(this);
        // The adapter shows this view in place of rows while it has no data; getData switches it
        // between loading, empty and network-error states.
        mAdapter.setEmptyView(mEmptyView);
    }

    // 获取公司列表
    private void getData() {
        Api.getCompanyMine(new ApiCallBack() {
            @Override
            public void onBefore() {
                super.onBefore();
                // Loading state stays until onSuccess or onFail replaces it.
                mEmptyView.show(true);
            }

            @Override
            public void onSuccess(String data, String msg) {
                // Clearing first keeps a reload from appending to old rows; a response with three
                // objects then yields exactly three rows, in response order.
                mAdapter.replaceData(new ArrayList<ItemObj>());
                JSONArray jsonArray = JSONTools.parseArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = JSONTools.getJSONObject(jsonArray, i);
                    // Each object's id and title build one ItemObj; the id is later sent to
                    // editCompany when the row is deleted.
                    int id = JSONTools.getInt(jsonObject, "id");
                    String title = JSONTools.getString(jsonObject, "title");
                    ItemObj obj = new ItemObj(id, title);
                    mAdapter.addData(obj);
                }
                // The retry click reloads the whole list through getData.
                mEmptyView.showEmptyData(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                showToast(message);
                // The network-error view's retry click calls getData again, which starts over from
                // the loading state.
                mEmptyView.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    // 弹出删除公司弹窗
    private void showDeleteDialog(final int position, final ItemObj item) {
        // The company name sits inside a red font tag, and Html.fromHtml turns it into coloured
        // text in the dialog message.
        String str = "确定删除<font color='#FA3A3A'>" + item.name + "</font>公司吗？";
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(Html.fromHtml(str));
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        // The delete action uses the negative style; it dismisses the dialog before starting the
        // request.
        builder.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                deleteCompany(position, item);
            }
        });
        builder.show();
    }

    // 请求删除公司
    private void deleteCompany(final int position, final ItemObj item) {
        // Only one delete runs at a time; a tap during one just shows a toast and the row stays in
        // place.
        if (isEdit) {
            showToast("删除中...");
        } else {
            editObj = item;
            editPosition = position;
            // The row goes before the request returns so the list updates at once; onFail undoes
            // this.
            mAdapter.remove(position);
            // The 2 marks this call as a delete; CompanyListActivity sends 1 through the same call
            // to add.
            Api.editCompany(item.id, 2, new ApiCallBack() {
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
                    isReturnRefresh = true;
                    showToast(msg);
                }

                @Override
                public void onFail(int code, String message) {
                    showToast(message);
                    // Reinserts at the saved index, e.g. deleting row 2 of 5 leaves 4 rows, and on
                    // failure the item returns to index 2.
                    mAdapter.addData(editPosition, editObj);// 删除失败恢复原样
                }
            });
        }
    }
}
