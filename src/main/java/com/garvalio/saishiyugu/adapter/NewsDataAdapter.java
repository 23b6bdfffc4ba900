/*
 * Binds each NewsDataObj title into a row and marks one row, chosen by position, as selected.
 * setSelected stores that position and redraws every row. onBindViewHolder runs the base binding
 * first, then gives the selected row the selected state on a transparent background and every
 * other row a white background.
 */
package com.garvalio.saishiyugu.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvalio.saishiyugu.R;
import com.garvalio.saishiyugu.bean.NewsDataObj;

/**
 * 预测外围资料adapter
 */
public class NewsDataAdapter extends BaseQuickAdapter<NewsDataObj, BaseViewHolder> {

    public NewsDataAdapter() {
        super(R.layout.item_new_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsDataObj item) {
        helper.setText(R.id.tv_text, item.title);
    }

    /**
     * Starts at 0, so the first row shows as selected until setSelected is called with another
     * position.
     */
    private int selectedPos;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = holder.getView(R.id.tv_text);
        if (selectedPos == position) {
            textView.setSelected(true);
            textView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            textView.setSelected(false);
            textView.setBackgroundColor(Color.WHITE);
        }
    }

    public void setSelected(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }
}
