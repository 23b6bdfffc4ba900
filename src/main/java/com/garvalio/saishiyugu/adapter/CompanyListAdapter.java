package com.garvalio.saishiyugu.adapter;

import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.CompanyObj;

import java.util.List;

/**
 * 联赛列表adapter
 */
public class CompanyListAdapter extends BaseQuickAdapter<CompanyObj, BaseViewHolder> implements SectionIndexer {

    public CompanyListAdapter() {
        super(R.layout.item_company_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyObj item) {
        TextView textView = helper.getView(R.id.tv_text);
        textView.setText(item.title);
        textView.setSelected(item.isAdd);
        helper.addOnClickListener(R.id.tv_text);

        TextView tv_sort = helper.getView(R.id.tv_sort);
        // The letter shows on the first row, and on a row whose item follows one of another
        // letter in the list, whatever order the rows are bound in.
        int position = getData().indexOf(item);
        char last = position > 0 ? getData().get(position - 1).sort : '\u0000';
        if (last != item.sort) {
            tv_sort.setText(item.sort + "");
            tv_sort.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.view_line, false);
        } else {
            tv_sort.setVisibility(View.GONE);
            helper.setVisible(R.id.view_line, true);
        }
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        List<CompanyObj> list = getData();
        for (int i = 0; i < list.size(); i++) {
            char firstChar = list.get(i).sort;
            if (firstChar == sectionIndex) return i;
        }
        return -1;
    }

    /**
     * 根据列表位置得到所属的类别
     *
     * @param position
     * @return
     */
    @Override
    public int getSectionForPosition(int position) {
        List<CompanyObj> list = getData();
        if (list.size() > position) {
            return list.get(position).sort;
        }
        return -1;
    }
}
