/*
 * Binds one row of a list of already published terms: term number with completion time, a picture
 * at size 100, the nickname, IP with address, the lcode number and the participation count, each
 * read straight from the item map. Tapping the row opens GoodsActivity for its par_id, and tapping
 * the nickname opens PersonalSpaceActivity for its display_id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;
import java.util.Map;

public class GoodsOldPublishedListViewAdapter extends BaseRecyclerViewAdapter {
    public GoodsOldPublishedListViewAdapter(RecyclerView mRecyclerView, Context context, List<Map<String,Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String,Object> item) {
        if(item!=null){

            holder.setText(R.id.par_and_time,"第"+item.get("par_termNum")+"期\t 揭晓时间："+item.get("complete_time"));
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")), 100);
            holder.setText(R.id.nickName, String.valueOf(item.get("nickName")));
            // Values are joined by string concatenation, so a missing key shows as the text "null"
            // inside the label.
            holder.setText(R.id.ip_and_addr, item.get("order_IP")+"("+item.get("order_Adrress")+")");
            holder.setText(R.id.lcode_num, String.valueOf(item.get("lcode_num")));
            holder.setText(R.id.par_count, item.get("parCount")+"人次");

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicNameValuePair nv=new BasicNameValuePair("par_id",String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });

            // This listener sits on the nickname view inside the row, so a tap there opens the
            // person's space instead of the goods page bound on the whole row above.
            holder.getItemView().findViewById(R.id.nickName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicNameValuePair nv=new BasicNameValuePair("display_id",String.valueOf(item.get("display_id")));
                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class, nv);
                }
            });
        }
    }
}
