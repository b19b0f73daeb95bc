/*
 * Builds the picture carousel for a goods page. It sizes the slide area from the screen width,
 * then fills it when the static updateHandler receives message 1. That message fetches the goods
 * detail for the host GoodsActivity's par_id, replaces list with the returned pictures, records
 * the first one in img_url and rebuilds the slide views.
 */
package com.bravetia.duobao.view.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.view.base.SlideShowFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品页滚动pic
 * 
 */
public class GoodsSlideShowFragment extends SlideShowFragment {
	/** @Fields list : 滚动图片列表 */
	private List<Map<String, Object>> list;

	/**
	 * Static; holds the first picture URL of the last non-empty result, and an empty result leaves
	 * the previous value.
	 */
	public static String img_url;
	/**
	 * Static and replaced on every onCreateView, so messages reach the handler of the newest
	 * fragment.
	 */
	public static Handler updateHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		list = new ArrayList<Map<String, Object>>();
		if (getActivity() != null) {
			WindowManager manager = getActivity().getWindowManager();
			DisplayMetrics outMetrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(outMetrics);
			int width = outMetrics.widthPixels;
			// 高宽比
			double ratio = 0.546875;
			// Height is width × 0.546875, truncated; for example, a 1080-pixel-wide screen gives
			// 590 pixels.
			int height = (int) (width * ratio);
			setSlideShowHeightPx(height);
		} else {
			setSlideShowHeight(200);
		}
		// 给滚动页刷新用的handler
		updateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1://刷新
						Map<String,Object> map = new HashMap<>();
						if(getActivity()!=null){
							// The host must be a GoodsActivity or this cast fails; with no host,
							// the request goes out without par_id.
							map.put("par_id",((GoodsActivity)getActivity()).par_id);
						}
						action.getGoodsDetail(map, new CallbackHandlerSample(context) {
							@Override
							public void onSuccess(int key, JSONObject response) throws JSONException {
								list.clear();
								list.addAll(GsonUtils.getListMapfromJson(response.get("pic_list")));
								if(list.size()>0) img_url = String.valueOf(list.get(0).get("pic_url"));
								setSlideShow();
							}

						});
						break;
					default:
						break;
				}
			}
		};
		return view;
	}

	/**
	 * @Title: setSlideShow
	 * @Description: 获取到数据，展示滚动图片
	 * @param
	 * @return void
	 */
	private void setSlideShow() {
		// Existing slides are cleared first, so a repeat refresh replaces the pictures rather than
		// adding to them.
		getViewList().clear();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(context);
			GlideUtil.loadImg(String.valueOf(list.get(i).get("pic_url")), App.appContext, iv);
			getViewList().add(iv);
		}
		initSlideShow();
	}

	@Override
	protected void initSlideShow() {
		super.initSlideShow();
	}

}
