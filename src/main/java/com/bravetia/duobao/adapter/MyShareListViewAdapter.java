/*
 * Fills a ListView row for each share-order map, switching between two blocks inside one row
 * layout: the unfinished block when is_share is 2 and the finished block otherwise. Unfinished
 * rows open ToShareOrderActivity from their to_share button to write a share, and GoodsActivity
 * from the rest of the row. Finished rows read a nested JSONObject under "share", show its first
 * picture and text, and show a status line chosen by is_share and is_receive. Tapping a finished
 * row opens OrderShareDetailWebView, either directly for status 1 or, for statuses 3 and 4, after
 * a share token arrives from App.action.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.user.ToShareOrderActivity;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的晒单列表适配器
 *
 */
public class MyShareListViewAdapter extends PowerAdapter<Map<String, Object>> {

    public MyShareListViewAdapter(Context context, List<Map<String, Object>> data_list, int layout_id) {
        super(context, data_list, layout_id);
    }

    @Override
    public void convert(ViewHolder holder, final Map<String, Object> item) {

        // is_share is cast straight to Integer, so the map must hold an Integer, not its text; a
        // null here throws on unboxing at the == 2 test.
        final Integer is_share = (Integer) item.get("is_share");

        // Both blocks' visibility is set on every bind because a recycled convert view may arrive
        // still showing the other block.
        if (is_share == 2) {
            holder.getConvertView().findViewById(R.id.order_unfinish).setVisibility(View.VISIBLE);
            holder.getConvertView().findViewById(R.id.order_finished).setVisibility(View.GONE);
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));
            holder.setText(R.id.goods_name, "[第" + item.get("par_termNum") + "期]" + item.get("goods_name"));
            holder.setClickEvent(R.id.to_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // par_id goes through String.valueOf and then Integer.valueOf, so it parses
                    // whether the map holds an Integer or its digits as text.
                    bundle.putInt("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));
                    bundle.putString("goods_name", String.valueOf(item.get("goods_name")));
                    bundle.putString("parCount", String.valueOf(item.get("parCount")));
                    bundle.putString("lcode_num", String.valueOf(item.get("lcode_num")));
                    bundle.putString("complete_time", String.valueOf(item.get("complete_time")));

                    IntentUtil.goToActivity(context, ToShareOrderActivity.class, bundle);
                }
            });
            // The whole row opens GoodsActivity by par_id, while the to_share button inside it
            // opens the share editor with the order details.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });
        } else {
            holder.getConvertView().findViewById(R.id.order_unfinish).setVisibility(View.GONE);
            holder.getConvertView().findViewById(R.id.order_finished).setVisibility(View.VISIBLE);
            holder.setText(R.id.sgoods_name, "[第" + item.get("par_termNum") + "期]" + item.get("goods_name"));

            // The share entry must already be a JSONObject; a key missing from it makes
            // JSONException skip the rest of the try block, leaving the remaining fields as the
            // recycled row had them.
            JSONObject share = (JSONObject) item.get("share");
            // Stays 0 unless is_share is 1 and the read below succeeds, so the detail page
            // receives 0 for every other status.
            Integer is_receive = 0;

            try {
                List<Map<String, Object>> pic_list = new ArrayList<>();
                pic_list.addAll(GsonUtils.getListMapfromJson(share.get("pic_list")));
                // Only the first picture of pic_list is shown, so the list needs at least one
                // entry.
                holder.setImageURI(R.id.spic_url, String.valueOf(pic_list.get(0).get("pic_url")));
                holder.setText(R.id.share_title, String.valueOf(share.get("share_title")));
                holder.setText(R.id.share_content, String.valueOf(share.get("share_content")));
                holder.setText(R.id.share_time, "晒单时间：" + share.get("share_time"));
                if (is_share == 1) {
                    is_receive = (Integer) item.get("is_receive");
                    // is_receive 1 asks the user to open the share and collect coins; any other
                    // value shows plain success, each in its own font color.
                    if (is_receive == 1) {
                        holder.setText(R.id.is_share, "<font color=\"#FF3D3A\">请进入领取夺宝币</font>");
                    } else {
                        holder.setText(R.id.is_share, "<font color=\"#32CD32\">晒单成功</font>");
                    }
                } else if (is_share == 3) {
                    holder.setText(R.id.is_share, "审核中");
                } else if (is_share == 4) {
                    holder.setText(R.id.is_share, "审核不通过");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Copied into a final local so that the click listener can capture the value settled
            // during this bind; is_receive itself is reassigned above and cannot be captured.
            final Integer finalIs_receive = is_receive;
            holder.getConvertView().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 2 never reaches this listener because that branch set its
                            // own; statuses other than 1, 3 and 4 make the tap do nothing.
                            switch (is_share) {
                                case 1:
                                    try {
                                        // share_id is read twice, as an int for the bundle and
                                        // through get for the URL text; either read throws
                                        // JSONException if the key is absent.
                                        Integer share_id = share.getInt("share_id");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", "晒单详情");
                                        bundle.putString("url", Config.base_url + "/toShareDetails.do" +
                                                "?share_id=" + share.get("share_id"));
                                        bundle.putBoolean("isCanShare", true);
                                        bundle.putInt("is_receive", finalIs_receive);
                                        bundle.putInt("share_id", share_id);
                                        // The bundle holds coin_count only when finalIs_receive is
                                        // 1, taken from the row's award_money.
                                        if(finalIs_receive == 1){
                                            String coin_count = String.valueOf(item.get("award_money"));
                                            bundle.putString("coin_count", coin_count);
                                        }
                                        IntentUtil.goToActivity(context, OrderShareDetailWebView.class, bundle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 3:
                                case 4:
                                    try {
                                        // Statuses 3 and 4 open the user's own share page, whose
                                        // URL needs a share_token fetched first. The web view
                                        // opens from the callback, so nothing shows until the
                                        // response arrives, and only when its key is 1.
                                        App.action.getShareToken(new CallbackHandlerSample(context) {
                                            @Override
                                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                                switch (key) {
                                                    case 1:
                                                        String share_token = response.getString("share_token");
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("title", "晒单详情");
                                                        bundle.putString("url", Config.base_url + "/toOwnShareDetails.do" +
                                                                "?share_id=" + share.get("share_id") + "&share_token=" + share_token);
                                                        IntentUtil.goToActivity(context, OrderShareDetailWebView.class, bundle);
                                                        break;
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
        }
    }
}
