/*
 * Supplies ImageView pages built from a list of image URLs, with optional endless paging. When
 * looping with more than one image, getCount reports Integer.MAX_VALUE and every position maps
 * onto the list by modulo. Each page shows the optional placeholder, then the image Picasso loads
 * from its URL, and a click reports the real list index. Data and appearance setters call
 * notifyDataSetChanged afterwards.
 */
package com.garvalio.baseframe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvalio.baseframe.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageList;
    private ImageView.ScaleType scaleType;
    private int defaultImg;
    /**
     * Looping is on by default; only the three-argument constructor and setLoop change it.
     */
    private boolean isLoop=true;
    private OnItemClickListener listener;

    public LoopViewPagerAdapter(Context context) {
        this.context = context;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    public LoopViewPagerAdapter(Context context, List<String> imageList, boolean isLoop) {
        this.context = context;
        this.imageList = imageList;
        this.isLoop = isLoop;
    }

    public void setData(List<String> list){
        // With no list yet, the caller's list is adopted as is, so later setData/addData calls
        // modify that same list; given that list again, it already holds the images.
        if(imageList==null)
            imageList=list;
        else if(imageList!=list) {
            imageList.clear();
            imageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A list is adopted as is when none is held, or appended otherwise; an empty list still
     * triggers a notify.
     */
    public void addData(List<String> list){
        if(imageList==null)
            imageList=list;
        else
            imageList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A null or empty array leaves the current images and sends no notify, unlike setData(List),
     * which replaces them with whatever it is given.
     */
    public void setData(String[] datas){
        if(imageList==null)
            imageList=new ArrayList<>();
        if(datas!=null&&datas.length>0){
            imageList.clear();
            for(int i=0;i<datas.length;i++)
                imageList.add(datas[i]);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in array order; a null or empty array changes nothing and sends no notify.
     */
    public void addData(String[] datas){
        if(imageList==null)
            imageList=new ArrayList<>();
        if(datas!=null&&datas.length>0){
            for(int i=0;i<datas.length;i++)
                imageList.add(datas[i]);
            notifyDataSetChanged();
        }
    }

    public void addImage(String image){
        if(imageList==null)
            imageList=new ArrayList<>();
        // Only a string that passes StringUtil.notEmpty is added and notified.
        if(StringUtil.notEmpty(image)){
            imageList.add(image);
            notifyDataSetChanged();
        }
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
        notifyDataSetChanged();
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        this.scaleType=scaleType;
        notifyDataSetChanged();
    }

    public int getTotal() {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public int getCount() {
        // With looping on, 3 images give Integer.MAX_VALUE but 1 image gives 1, so a single image
        // never scrolls endlessly. Without looping the count is the list size, and a null list
        // gives 0 either way.
        return isLoop ? (imageList != null&&imageList.size()>1 ? Integer.MAX_VALUE : (imageList != null ? imageList.size() : 0)) : (imageList != null ? imageList.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the ImageView that instantiateItem returns, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(scaleType !=null ? scaleType : ImageView.ScaleType.FIT_XY);
        // With 3 images, position 7 shows image 1. getCount returns 0 for a null or empty list, so
        // the pager does not request pages then.
        final int index = position % imageList.size();
        String url = imageList.get(index);
        // The placeholder is set first and stays until Picasso replaces it; an empty URL keeps
        // only the placeholder, or shows nothing when none is set.
        if (defaultImg != 0)
            iv.setImageResource(defaultImg);
        if (!TextUtils.isEmpty(url))
            Picasso.with(context).load(url).into(iv);
        // Only pages created while a listener is set get a click handler; the inner check reads
        // the field again at click time.
        if(listener!=null){
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onItemClick(LoopViewPagerAdapter.this,v,index);
                }
            });
        }
        container.addView(iv);
        return iv;
    }

    public String getItem(int pos) {
        // Uses the same modulo, so a pager position can be passed directly.
        return imageList.get(pos % imageList.size());
    }

    public interface OnItemClickListener{
        void onItemClick(LoopViewPagerAdapter adapter, View v, int position);
    }
}
