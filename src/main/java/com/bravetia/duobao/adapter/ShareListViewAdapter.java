/*
 * Binds a share-post row: avatar, nickname, elapsed time, title and content, then a strip of
 * thumbnails built from the item's pic_list JSON. Each thumbnail is a fixed 75dp square, with a
 * 10dp gap before every one after the first. Tapping the row opens a web view of the share
 * details, whose url is built from Config.base_url, the share id and the logged-in user's display
 * id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareListViewAdapter extends BaseRecyclerViewAdapter {
    public ShareListViewAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {

        if (item != null) {
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")), 100);
            holder.setText(R.id.nickName, String.valueOf(item.get("nickName")));
            holder.setText(R.id.past_time, String.valueOf(item.get("past_time")));
            holder.setText(R.id.share_title, String.valueOf(item.get("share_title")));
            holder.setText(R.id.share_content, String.valueOf(item.get("share_content")));

            LinearLayout pic_parent = (LinearLayout) holder.getItemView().findViewById(R.id.pic_parent);
            // Each entry of pic_list is a map whose pic_url value is loaded into one thumbnail.
            List<Map<String, Object>> pic_list = new ArrayList<>();
            pic_list.addAll(GsonUtils.getListMapfromJson(item.get("pic_list")));
            int pic_count = pic_list.size();
            // Clearing first matters because the holder is reused; without it, rebinding would
            // append new thumbnails after the previous item's ones.
            pic_parent.removeAllViews();

            for (int i = 0; i < pic_count; i++) {
                ImageView iv = new ImageView(context);
                GlideUtil.loadImg(String.valueOf(pic_list.get(i).get("pic_url")), context, iv);
                // dip2px converts the 75dp size to pixels for this screen, so the squares keep the
                // same physical size across densities.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 75), DisplayUtil.dip2px(context, 75));
                // Only later thumbnails get a left margin, so the first sits flush with the
                // strip's start; three pictures take 3×75 plus 2×10 dp.
                if (i > 0) {
                    lp.leftMargin = DisplayUtil.dip2px(context, 10);
                }
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pic_parent.addView(iv, lp);
            }

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The url reads App.user when the row is tapped, not when it is bound.
                    bundle.putString("url", Config.base_url + "/toShareDetails.do?share_id=" + String.valueOf(item.get("share_id")) + "&display_id=" + App.user.getDisplay_id());
                    bundle.putString("title", "晒单详情");
                    bundle.putBoolean("isCanShare", true);
                    IntentUtil.goToActivity(context, OrderShareDetailWebView.class, bundle);
                }
            });
        }
    }
}
