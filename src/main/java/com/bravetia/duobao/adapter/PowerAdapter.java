/*
 * Base class for the ListView adapters here. It holds the data list and row layout and answers
 * BaseAdapter's count and item queries from that list. In getView it gets a holder for the
 * possibly recycled row from ViewHolder.get and passes it with the item to the subclass's convert.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravetia.duobao.adapter.viewholder.ViewHolder;

import java.util.List;

/**
 * 适配器基类
 * 分离出了正在显示的当前位置 currentPosition 字段，方便其他类操作
 */
public abstract class PowerAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected LayoutInflater inflater;
    protected List<T> data_list;
    protected int layout_id;
    /**
     * Set by each getView call to the position it is binding, which is the row most recently bound
     * and not necessarily one on screen.
     */
    protected int currentPosition;

    /**
     * The raw List is stored unchecked as List<T> and kept by reference, so the caller's later
     * changes to that list show after notifyDataSetChanged.
     */
    public PowerAdapter(Context context, List data_list, int layout_id) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.layout_id = layout_id;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public T getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed or the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        View itemView;
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layout_id, position);
        convert(holder, getItem(position));
        itemView = holder.getConvertView();
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(layout_id, parent, false);
        }
        return itemView;
    }


}
