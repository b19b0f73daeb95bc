/*
 * Binds a row for an invited user: invitation time, avatar, nickname with an optional IP address,
 * and display id. Tapping the row opens that user's personal space, passing the display id,
 * nickname and avatar url in a Bundle.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import java.util.List;
import java.util.Map;

public class ShareUserlistAdapter extends PowerAdapter<Map<String, Object>> {

    public ShareUserlistAdapter(Context context, List data, int layout_id) {
        super(context,data, layout_id);

    }

    @Override
    public void convert(ViewHolder holder, final Map<String, Object> item) {
        holder.setText( R.id.par_and_time,"邀请时间：" + item.get("register_time"));
        holder.setImageURI(R.id.join_record_icon,String.valueOf(item.get("pic_url")));
        String ip_address = String.valueOf(item.get("ip_address"));
        // "-" marks an absent address, so the nickname is shown alone; otherwise it reads
        // "nickname(ip)". A missing key becomes the string "null" and is shown inside the
        // parentheses.
        if("-".equals(ip_address)){
            holder.setText(R.id.username,"昵称：" + item.get("nickName"));
        }else {
            holder.setText(R.id.username, "昵称：" + item.get("nickName") + "(" + item.get("ip_address") + ")");
        }
        holder.setText(R.id.userid,"用户ID：" + item.get("display_id"));
        // Without a convert view there is nothing to attach the click to, so the listener step is
        // skipped.
        if(holder.getConvertView() != null){
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String display_id = String.valueOf(item.get("display_id"));
                    Bundle bundle = new Bundle();
                    bundle.putString("display_id",display_id);
                    bundle.putString("username", String.valueOf(item.get("nickName")));
                    bundle.putString("headicon", String.valueOf(item.get("pic_url")));
                    bundle.putString("userid", String.valueOf(item.get("display_id")));
                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class, bundle);
                }
            });
        }

    }
}
