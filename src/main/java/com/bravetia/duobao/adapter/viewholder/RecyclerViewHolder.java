/*
 * Wraps one RecyclerView row so adapters can look up its child views by id and fill them through
 * chained setters. getView runs findViewById once per id and keeps the result in a SparseArray, so
 * later binds of the recycled row skip the tree search. Every setter goes through getView and
 * returns the holder itself. Image setters pass URL loading either to GlideUtil, with the Context
 * given at construction, or to the Universal Image Loader singleton.
 */
package com.bravetia.duobao.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.utils.GlideUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
    /**
     * This public field hides the inherited RecyclerView.ViewHolder.itemView. setitemView changes
     * only this copy, so later cache misses search the new view, while views already cached from
     * the earlier one are kept.
     */
    public View itemView;
    /**
     * Child lookups keyed by view id. A null result is stored too, but a null hit is treated as a
     * miss, so an id absent from the row is searched again on each call.
     */
    private SparseArray<View> views=new SparseArray<View>();
    private final Context context;

    public RecyclerViewHolder(View itemView,Context context)
    {
        super(itemView);
        this.itemView=itemView;
        this.context=context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        View view=views.get(viewId);

        if(view == null && itemView != null)
        {
            view=itemView.findViewById(viewId);
            views.put(viewId,view);
        }

        return (T) view;
    }

    public View getItemView()
    {
        return itemView;
    }

    public void setitemView(View v)
    {
        this.itemView=v;
    }

    public RecyclerViewHolder setText(int viewId,String text)
    {
        TextView tv=getView(viewId);

        if(tv != null)
        {
            // The text is parsed as HTML, so markup such as <b> is rendered and literal < or &
            // characters must be escaped.
            tv.setText(Html.fromHtml(text));
        }

        return this;
    }
    
    /**
     * Unlike setText, the string is set as-is, with no HTML parsing.
     */
    public RecyclerViewHolder setEditText(int viewId,String text)
    {
    	EditText tv=getView(viewId);
    	tv.setText(text);
    	
    	return this;
    }

    public RecyclerViewHolder setImageBackground(int viewId,int resId)
    {
        View view=getView(viewId);
        view.setBackgroundResource(resId);

        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId,int resId)
    {
        ImageView view=getView(viewId);
        view.setImageResource(resId);

        return this;
    }

    public RecyclerViewHolder setImageURINoAnim(int viewId,String url)
    {
        ImageView view=getView(viewId);

        if(view != null)
        {
            // Same load as setImageURI but without the transition animation. It is skipped
            // silently when the id is not in the row.
            GlideUtil.loadImgNoAnim(url,context,view);
        }

        return this;
    }

    public RecyclerViewHolder setImageURI(int viewId,String url)
    {
        ImageView view=getView(viewId);

        if(view != null)
        {
            GlideUtil.loadImg(url,context,view);
        }

        return this;
    }

    public RecyclerViewHolder setImageURI(int viewId,String url,int corner)
    {
        ImageView view=getView(viewId);

        if(view != null)
        {
            // corner is passed unchanged to GlideUtil, which draws the rounded corners.
            GlideUtil.loadCornerImg(url,context,view,corner);
        }

        return this;
    }

    public RecyclerViewHolder setImageURI(int viewId,String url,DisplayImageOptions options)
    {
        ImageView view=getView(viewId);

        if(view != null)
        {
            // Uses the ImageLoader singleton, so it works only after App.onCreate has called
            // imageLoader.init.
            ImageLoader.getInstance().displayImage(url,view,options);
        }

        return this;
    }

    public RecyclerViewHolder setProgress(int viewId,int progress)
    {
        ProgressBar progressBar=getView(viewId);
        progressBar.setProgress(progress);
        return this;
    }

    public RecyclerViewHolder setClickEvent(int viewId,View.OnClickListener clickEvent)
    {
        View view=getView(viewId);
        view.setOnClickListener(clickEvent);
        return this;
    }
}
