/*
 * Drives the cart list, where each row's EditText holds how many times the user joins that item's
 * round. The count changes in three ways. Typing is clamped by a TextWatcher to between 1 and
 * surplus_count, the add and sub buttons step it, and the buy_trailer toggle jumps between 1 and
 * the full surplus. Only the button and toggle paths post a message keyed by par_id to the one
 * shared Handler, which after a 500 ms pause sends the latest count through
 * App.action.changeGoodsCount; a typed edit alone is not sent.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品列表适配器
 * 在数量添加按钮中，处理网络请求
 */
public class OrderListAdapter extends PowerAdapter<Map<String, Object>> {

    /**
     * Shared by every row; each message's what is its row's par_id, so removeMessages debounces
     * the changes of each item on its own.
     */
    private final Handler handler;

    /**
     * The Handler is built here so that handleMessage closes over the constructor's context; the
     * no-argument Handler binds to the calling thread's Looper, so the adapter must be created on
     * a thread that has one.
     */
    public OrderListAdapter(final Context context, List<Map<String, Object>> data_list, int layout_id) {
        super(context, data_list, layout_id);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the map built by a click handler, holding par_id and my_par_count as
                // Integers.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                App.action.changeGoodsCount(map, context, new CallbackHandlerSample(context) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        // Key 2 means the round was already drawn and is the only outcome shown to
                        // the user; the list itself is not updated by any outcome.
                        switch (key) {
                            case 1:     // 修改成功
                                Logger.e("修改成功");
                                break;
                            case 2:     // 该期商品已揭晓
                                Logger.e("该期商品已揭晓");
                                ToastUtil.showTextToast(context, "该期商品已揭晓");
                                break;
                            default:    // 系统异常
                                Logger.e("系统异常：" + key);
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void convert(final ViewHolder holder, final Map<String, Object> item) {
        holder.setImageURI(R.id.pic_url_view, String.valueOf(item.get("pic_url")));
        holder.setText(R.id.goods_name, "[第" + item.get("par_termNum") + "期]" + item.get("goods_name"));
        holder.setText(R.id.total_count, "总需：" + item.get("total_count") + "次");
        holder.setText(R.id.surplus_count, String.valueOf(item.get("surplus_count")));
        // my_par_count is parsed from its text form; zero or a negative count is shown as 1.
        Integer par_count = Integer.valueOf(String.valueOf(item.get("my_par_count")));
        par_count = par_count > 0 ? par_count : 1;
        final EditText join_count_view = (EditText) holder.getView(R.id.my_par_count);
        // A recycled EditText first drops the watcher of the row it showed before, whose clamp
        // reads that row's surplus_count.
        join_count_view.removeTextChangedListener((TextWatcher) join_count_view.getTag(R.id.my_par_count));
        // The text is set after the old watcher is removed and before the new one is added, so
        // this bind-time value is neither clamped nor acted on by any watcher.
        join_count_view.setText(String.valueOf(par_count));

        // Read once per bind and captured by the watcher below as this row's upper bound.
        final Integer surplus_count = Integer.valueOf(String.valueOf(item.get("surplus_count")));

        // Kept as the EditText's tag so that the next bind of a recycled row can remove it.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone so that the user can clear the field while typing; the
                // buttons treat empty as 1.
                String join_count = String.valueOf(join_count_view.getText());
                if (!"".equals(join_count)) {
                    // Integer.valueOf throws on text that is not an int, such as a number too
                    // large for int.
                    Integer join_count_int = Integer.valueOf(join_count);
                    if (join_count_int <= 0) {
                        // Setting the text re-enters afterTextChanged. The second pass finds the
                        // value in range and stops, so the recursion ends after one step: with
                        // surplus 20, typing 25 sets "20", and 20 is not above 20.
                        join_count_view.setText("1");
                    } else if (join_count_int > surplus_count) {
                        join_count_view.setText(String.valueOf(surplus_count));
                    }
                }
                Editable etable = join_count_view.getText();
                // Keeps the caret at the end after a clamp has rewritten the text.
                Selection.setSelection(etable, etable.length());
            }
        };
        join_count_view.addTextChangedListener(watcher);
        join_count_view.setTag(R.id.my_par_count, watcher);

        holder.setClickEvent(R.id.add_btn, new View.OnClickListener() {
            // Scratch fields of this listener, overwritten on every click.
            public Integer join_count_int;
            public String join_count;

            @Override
            public void onClick(View v) {
                join_count = String.valueOf(join_count_view.getText());
                if (!"".equals(join_count)) {
                    join_count_int = Integer.valueOf(join_count);
                } else {
                    join_count_int = 1;
                }
                // Add has no upper bound of its own. The setText below runs the watcher, which
                // clamps the value before it is read back for the message: with surplus 3 and a
                // field showing 3, the step gives 4, the watcher sets 3, and the message carries
                // 3.
                join_count_int += 1;

                join_count_view.setText(String.valueOf(join_count_int));
                Editable etable = join_count_view.getText();
                Selection.setSelection(etable, etable.length());

                Message msg = new Message();
                // par_id must parse as an int because it doubles as the message what, the key the
                // handler debounces on.
                msg.what = Integer.valueOf(String.valueOf(item.get("par_id")));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("my_par_count", Integer.valueOf(String.valueOf(join_count_view.getText())));
                map.put("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));
                msg.obj = map;
                // Cancels this item's pending update so that rapid taps send only the final count.
                handler.removeMessages(msg.what);
                handler.sendMessageDelayed(msg, 500);
            }
        });
        holder.setClickEvent(R.id.sub_btn, new View.OnClickListener() {
            public Integer join_count_int;
            public String join_count;

            @Override
            public void onClick(View v) {
                join_count = String.valueOf(join_count_view.getText());
                if (!"".equals(join_count)) {
                    join_count_int = Integer.valueOf(join_count);
                    // Subtracting never goes below 1, so a field showing 1 or less stays at 1.
                    if (join_count_int <= 1) {
                        join_count_int = 1;
                    } else {
                        join_count_int -= 1;
                    }
                } else {
                    join_count_int = 1;
                }
                join_count_view.setText(String.valueOf(join_count_int));

                Message msg = new Message();
                msg.what = Integer.valueOf(String.valueOf(item.get("par_id")));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("my_par_count", Integer.valueOf(String.valueOf(join_count_view.getText())));
                map.put("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));
                msg.obj = map;
                handler.removeMessages(msg.what);
                handler.sendMessageDelayed(msg, 500);

                Editable etable = join_count_view.getText();
                Selection.setSelection(etable, etable.length());
            }
        });

        // Read back after the setText above, so this is the bind-time count. buy_trailer starts in
        // its selected look when that count already covers the surplus: with surplus 5 and a count
        // of 5 it shows the success background with no text.
        Integer my_count = Integer.valueOf(String.valueOf(join_count_view.getText()));

        if(my_count >= surplus_count){
            holder.setImageBackground(R.id.buy_trailer, R.drawable.selector_order_baowei_success);
            holder.setText(R.id.buy_trailer, "");
        }else{
            holder.setImageBackground(R.id.buy_trailer, R.drawable.selector_order_baowei);
            holder.setText(R.id.buy_trailer, "包尾");
        }

        holder.getConvertView().findViewById(R.id.buy_trailer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String join_count = String.valueOf(join_count_view.getText());
                // An empty field counts as 1, as for the add and sub buttons.
                Integer my_count = "".equals(join_count) ? 1 : Integer.valueOf(join_count);
                Integer surplus_count = Integer.valueOf(String.valueOf(item.get("surplus_count")));

                // Toggle: a count that already covers the surplus resets to 1, otherwise it jumps
                // to the full surplus, re-read from the item at tap time. With surplus 8 and a
                // count of 3, one tap gives 8 and the next gives 1.
                if (my_count >= surplus_count) {
                    join_count_view.setText("1");
                    holder.setImageBackground(R.id.buy_trailer, R.drawable.selector_order_baowei);
                    holder.setText(R.id.buy_trailer, "包尾");
                } else {
                    join_count_view.setText(String.valueOf(surplus_count));
                    holder.setImageBackground(R.id.buy_trailer, R.drawable.selector_order_baowei_success);
                    holder.setText(R.id.buy_trailer, "");
                }

                Logger.e("text----------------------------" + join_count_view.getText());

                // The toggle's result is posted through the same per-par_id debounce as the add
                // and sub buttons, so a quick button tap after it replaces it.
                Message msg = new Message();
                msg.what = Integer.valueOf(String.valueOf(item.get("par_id")));
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("my_par_count", Integer.valueOf(String.valueOf(join_count_view.getText())));
                map.put("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));
                msg.obj = map;
                handler.removeMessages(msg.what);
                handler.sendMessageDelayed(msg, 500);
            }
        });
    }
}
