/*
 * Caches a ListView row's inflated layout and its looked-up child views, so a recycled row needs
 * no new inflation and no repeated findViewById. get either inflates a new row, whose constructor
 * stores the holder in the row's tag, or takes the holder back from a recycled row's tag. getView
 * fills a per-row id cache, and the chained setters write text, images, backgrounds and click
 * listeners through it.
 */
package com.bravetia.duobao.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetia.duobao.utils.GlideUtil;

/**
 * ListView 的通用 ViewHolder：保存在 convertView 的 tag 中，按 id 缓存子 view
 */
public class ViewHolder {

    private final Context context;
    private final View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // attachToRoot is false because the adapter hands the row back to the ListView, which adds
        // it itself; parent is still used for the root layout params.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * convertView 为空时新建，否则复用其 tag 中的 holder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // For a recycled row, layoutId and position are not read; the holder stored in the row's
        // tag is returned as is.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view class, otherwise a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            // The text is parsed as HTML, so markup such as <br> or <font> in it is rendered
            // rather than shown literally.
            tv.setText(Html.fromHtml(text));
        }
        return this;
    }

    public ViewHolder setImageURI(int viewId, String url) {
        ImageView view = getView(viewId);
        if (view != null) {
            GlideUtil.loadImg(url, context, view);
        }
        return this;
    }

    public ViewHolder setImageBackground(int viewId, int resId) {
        View view = getView(viewId);
        // Unlike setText and setImageURI, this has no null check, so an id that is absent from the
        // layout throws NullPointerException here and in setClickEvent.
        view.setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setClickEvent(int viewId, View.OnClickListener clickEvent) {
        View view = getView(viewId);
        view.setOnClickListener(clickEvent);
        return this;
    }
}
