/*
 * Shows one line per winning-record detail map through PowerAdapter's convert hook, setting only
 * show_time; the raw List taken by the constructor is passed through unchecked.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 我的中奖记录明细列表适配器
 */
public class MyWinRecordDetailAdapter extends PowerAdapter<Map<String, Object>> {
    public MyWinRecordDetailAdapter(Context context, List data_list, int layout_id) {
        super(context, data_list, layout_id);
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> item) {
        holder.setText(R.id.show_time, String.valueOf(item.get("show_time")));
    }
}
