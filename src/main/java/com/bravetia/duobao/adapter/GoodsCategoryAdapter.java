/*
 * Shows each goods category as a tile with picture and name; tapping a tile opens
 * GoodsListActivity with the category id as an int and the name under type_name.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.goods.GoodsListActivity;

import java.util.List;
import java.util.Map;

public class GoodsCategoryAdapter extends PowerAdapter<Map<String, Object>> {

    public GoodsCategoryAdapter(Context context, List data_list, int layout_id) {
        super(context, data_list, layout_id);
    }

    @Override
    public void convert(final ViewHolder holder, final Map<String, Object> item) {

        holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));
        holder.setText(R.id.gtype_name, String.valueOf(item.get("gtype_name")));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // gtype_id is parsed from its string form, so it may be stored as a number or as
                // text; a non-numeric value throws NumberFormatException on tap.
                bundle.putInt("gtype_id", Integer.parseInt(String.valueOf(item.get("gtype_id"))));
                bundle.putString("type_name", String.valueOf(item.get("gtype_name")));
                IntentUtil.goToActivity(context, GoodsListActivity.class, bundle);
            }
        });

    }
}
