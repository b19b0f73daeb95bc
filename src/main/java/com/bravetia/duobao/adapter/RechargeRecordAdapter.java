/*
 * Binds each recharge-record map into a RecyclerView row showing the payment type name, the
 * recharge time and the amount with a yuan sign.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 充值记录列表适配器
 */
public class RechargeRecordAdapter extends BaseRecyclerViewAdapter{
    public RechargeRecordAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if(item != null){
            // A missing key shows as the text "null", since String.valueOf turns null into that
            // word.
            String inpour_typename = String.valueOf(item.get("inpour_typename"));
            holder.setText(R.id.paid_mode, inpour_typename);
            holder.setText(R.id.inpour_time, String.valueOf(item.get("inpour_time")));
            // ".0" is appended to a whole amount only: 5 shows as "5.0", 5.5 as it is.
            String inpour_cost = String.valueOf(item.get("inpour_cost"));
            holder.setText(R.id.inpour_cost, "￥" + inpour_cost + (inpour_cost.contains(".") ? "" : ".0"));
        }
    }
}
