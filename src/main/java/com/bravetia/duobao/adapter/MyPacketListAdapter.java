/*
 * Binds each red-packet map from the shared list into a RecyclerView row through
 * BaseRecyclerViewAdapter's onBind hook. The dis_state value picks a state label image and, for
 * state 5 alone, a tap handler. That handler stores the row's position in the static
 * ToPayActivity.packet_selected and closes the hosting Activity, so the choice reaches the pay
 * screen through that field rather than through a result intent.
 */
package com.bravetia.duobao.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.view.order.ToPayActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的红包列表适配器
 *
 */
public class MyPacketListAdapter extends BaseRecyclerViewAdapter {

    public MyPacketListAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(final RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // dis_state is parsed from its text form, so a missing key gives "null" and
            // Integer.valueOf throws before anything is bound.
            Integer dis_state = Integer.valueOf(String.valueOf(item.get("dis_state")));
            ImageView iv = (ImageView) holder.getItemView().findViewById(R.id.state_label);
            // A recycled row drops the label and the tap of the packet it showed before.
            Glide.clear(iv);
            holder.getItemView().setOnClickListener(null);
            // States other than 2, 3 and 5 match no case, so such a row shows no label and ignores
            // taps, since both were reset above.
            switch (dis_state){
                case 2:
                    Glide.with(context).load(R.drawable.packet_used_label).into(iv);
                    break;
                case 3:
                    Glide.with(context).load(R.drawable.packet_out_label).into(iv);
                    break;
                case 5:
                    holder.getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition is read at tap time, not at bind time, so the
                            // index matches the row's current place; the cast below needs the
                            // adapter to be built with an Activity context.
                            ToPayActivity.packet_selected = holder.getLayoutPosition();
                            ((Activity)context).finish();
                        }
                    });
                    break;
            }
            holder.setImageURI(R.id.pic_view, String.valueOf(item.get("pic_url")));
            holder.setText(R.id.packet_name, String.valueOf(item.get("dis_name")));
            holder.setText(R.id.date_begin, "生效期：" + item.get("date_begin"));
            holder.setText(R.id.date_end, "有效期：" + item.get("date_end"));
            holder.setText(R.id.packet_typetext, "(" + item.get("disrule_name") + ")");

        }
    }
}
