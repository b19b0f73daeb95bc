/*
 * Lists the cart items being paid for, one PowerAdapter row per map, each showing its picture,
 * round number with goods name, and my_par_count as the price in coins.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 购物车结算商品列表适配器
 *
 */
public class OrderToPayAdapter extends PowerAdapter<Map<String, Object>> {


    public OrderToPayAdapter(Context context, List<Map<String, Object>> data_list, int layout_id) {
        super(context, data_list, layout_id);
    }

    @Override
    public void convert(final ViewHolder holder, final Map<String, Object> item) {
        holder.setImageURI(R.id.goods_pic, String.valueOf(item.get("pic_url")));
        holder.setText(R.id.goods_name, "[第" + item.get("par_termNum") + "期]" + item.get("goods_name"));
        // The price text is the joined count itself followed by the coin unit, with no conversion
        // applied.
        holder.setText(R.id.goods_price, item.get("my_par_count") + "夺宝币");
    }
}
