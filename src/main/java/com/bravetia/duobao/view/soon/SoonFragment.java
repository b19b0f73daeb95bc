/*
 * Shows the newest-draw list: it fetches entries with App.action.getNewestPar into datalist and
 * runs live countdowns for those whose par_state is 2. Each successful fetch replaces the whole
 * list and hands it to handlerTime, which cancels the old timers, groups the rows by countdown and
 * starts up to two CountDownTimers that write the remaining time straight into the visible rows'
 * count_down_time text. When a timer ends it posts its retry counter to updateHandler, which
 * reloads the list so the finished entries come back with fresh state. Load-more does not page: it
 * fetches page 1 again with a larger size. The static isLock flag, set by lazyLoad, onResume and
 * onPause, keeps the timers from touching views while it is true.
 */
package com.bravetia.duobao.view.soon;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.Soon2PublishAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.StringUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.base.BaseRecyclerViewFragment3;
import com.bravetia.duobao.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoonFragment extends BaseRecyclerViewFragment3 {

	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private CountDownTimer countdown1;
	private CountDownTimer countdown2;
	private int current_page = 1;
	private int page_size = 6;

	/**
	 * -1 means "not set yet" for all three times; totalTime_temp holds the countdown of the first
	 * item in state 2, and every item with exactly that value shares countdown1. All other items
	 * share countdown2, which runs for the first of them; each shows its own time on it.
	 */
	private long totalTime_temp = -1;
	/**
	 * Durations in ms that countdown1 and countdown2 were built with; while they are -1 the next
	 * row in that group creates its timer, after that rows only join the group's list.
	 */
	private long totalTime1 = -1;
	private long totalTime2 = -1;
	/**
	 * Positions in datalist, not view positions; each timer maps one to a child view by
	 * subtracting the first visible position.
	 */
	private List<Integer> list1 = new ArrayList<Integer>();
	private List<Integer> list2 = new ArrayList<Integer>();
	private boolean isFirstInit = true;
	private ImageView empty_tips_img;
	private TextView empty_tips_text;
	private Dialog dialog = null;
	/**
	 * Page size for the next load-more: it starts at 12 and grows by 6 after each successful one,
	 * until toLoadMore's cap stops further requests.
	 */
	private int page_size_loadmore = 12;
	/**
	 * Sent as the message code to updateHandler when a timer ends, then incremented; the value
	 * decides whether the reload is immediate, delayed or dropped.
	 */
	Integer retry_time1 = 1;
	Integer retry_time2 = 1;
	/**
	 * Static, so shared by every instance; while true, ticks still update the rows' totalTime
	 * values but write nothing to views.
	 */
	public static boolean isLock = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		setTipsBtnHidden();

		return view;
	}

	@Override
	public boolean isCanRefreshAuto() {
		return true;
	}

	@Override
	protected void lazyLoad() {
		// Unlocks view updates and resets both retry counters, then reloads only when the first
		// visible row is position 0, so a list the user has scrolled is not replaced under them.
		isLock = false;
		retry_time1 = 1;
		retry_time2 = 1;
		
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
				.getLayoutManager();
		int first_pos = linearLayoutManager.findFirstVisibleItemPosition();
		if (first_pos == 0) {
			getDatalist(DATA_INIT, page_size);
		}
	}

	/**
	 * Both timers are cancelled and dropped before the lists are rebuilt, so an old timer cannot
	 * write into rows whose positions have changed.
	 */
	private void resetTimer() {
		list1.clear();
		list2.clear();
		if (countdown1 != null) {
			countdown1.cancel();
			countdown1 = null;
			Logger.e("-----------------------countdown1-cancel");
		}
		if (countdown2 != null) {
			countdown2.cancel();
			countdown2 = null;
			Logger.e("-----------------------countdown2-cancel");
		}
		totalTime1 = totalTime2 = totalTime_temp = -1;
	}

	// Items sharing the first countdown value go to list1/countdown1, all others to list2/countdown2
	private void handlerTime(final List<Map<String, Object>> data_list) {
		// Called with the freshly replaced datalist, so the previous list's timers and groups are
		// cleared first.
		resetTimer();

		for (int i = 0; i < data_list.size(); i++) {
			Integer par_state = (Integer) data_list.get(i).get("par_state");
			long totalTime = 0L;
			// Only rows in state 2 get a countdown; every other row is left out of both groups.
			if (par_state == 2) {
				// Starts at 500 and is set to 0 by a timer when the row is within 100 ms of its
				// end.
				data_list.get(i).put("totalTime", 500);
				JSONObject timeJson;
				try {
					timeJson = (JSONObject) data_list.get(i).get(
							"countdown_time");
					data_list.get(i).put("timeJson", timeJson);
					// Example: h 0, m 1, s 5, ms 300 gives 65,300 ms. If a field is missing the
					// exception is printed and totalTime stays 0.
					totalTime = timeJson.getInt("h") * 3600 * 1000
							+ timeJson.getInt("m") * 60 * 1000
							+ timeJson.getInt("s") * 1000
							+ timeJson.getInt("ms");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Each item's own time, for the rows of countdown2 that end at other times.
				data_list.get(i).put("ownTime", totalTime);

				// The first state-2 row fixes totalTime_temp; later rows join list1 only when
				// their time matches it to the millisecond.
				if (totalTime_temp == -1) {
					totalTime_temp = totalTime;
				}

				if (totalTime_temp == totalTime) {
					list1.add(i);
					if (totalTime1 == -1) {
						totalTime1 = totalTime;
						// A nonzero countdown resets the retries; a zero one, an entry already at
						// its end, keeps the count rising so repeated zero replies reach
						// updateHandler's limit.
						if (totalTime1 != 0) {
							retry_time1 = 1;
						}
						// Ticks every 45 ms, and every list1 row shows the same formatted time.
						countdown1 = new CountDownTimer(totalTime1, 45) {

							@Override
							public void onTick(long millisUntilFinished) {
								String time = StringUtil
										.formatMillis(millisUntilFinished);
								for (int j = 0; j < list1.size(); j++) {
									if (millisUntilFinished <= 100) {
										data_list.get(list1.get(j)).put(
												"totalTime", 0);
									}

									if (!isLock) {
										LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
												.getLayoutManager();
										int start = linearLayoutManager
												.findFirstVisibleItemPosition();
										int pos = list1.get(j);
										// Rows outside the visible range give a null child and are
										// skipped on this tick.
										View view = mRecyclerView
												.getChildAt(pos - start);
										if (view != null) {
											TextView tv = (TextView) view
													.findViewById(R.id.count_down_time);
											if (tv != null) {
												tv.setTextSize(
														TypedValue.COMPLEX_UNIT_DIP,
														28);
												tv.setText(time);
											}
										}
									}
								}

							}

							@Override
							public void onFinish() {
								this.cancel();
								for (int j = 0; j < list1.size(); j++) {
									LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
											.getLayoutManager();
									int start = linearLayoutManager
											.findFirstVisibleItemPosition();
									int pos = list1.get(j);
									View view = mRecyclerView
											.getChildAt(pos - start);
									if (view != null) {
										TextView tv = (TextView) view
												.findViewById(R.id.count_down_time);
										if (tv != null) {
											tv.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													25);
											tv.setText("等待开奖");
										}
									}
								}

								Logger.e("---------------------------------countdown1111's onFinish");
								// Posts the current count, then increments it, so the next end of
								// this group posts the next number.
								updateHandler.sendEmptyMessage(retry_time1++);
							}
						};
					}
				} else {
					list2.add(i);
					if (totalTime2 == -1) {
						totalTime2 = totalTime;
						if (totalTime2 != 0) {
							retry_time2 = 1;
						}
						countdown2 = new CountDownTimer(totalTime2, 45) {

							@Override
							public void onTick(long millisUntilFinished) {
								boolean ended = false;
								for (int j = 0; j < list2.size(); j++) {
									// list2 holds every time but the first: each row counts down
									// its own, by this timer's clock.
									long own = (Long) data_list.get(list2.get(j)).get("ownTime");
									// Example: totalTime2 30,000 and own 10,000; after 8,000 ms
									// millisUntilFinished is 22,000, so left = 22,000 − 30,000 +
									// 10,000 = 2,000.
									long left = millisUntilFinished - totalTime2 + own;
									String time = StringUtil.formatMillis(left);
									if (left <= 100) {
										data_list.get(list2.get(j)).put(
												"totalTime", 0);
										// Set only for a row with a positive time whose end comes
										// before this timer's own end; a row whose own time is 0
										// does not end the timer.
										ended |= own > 0 && millisUntilFinished > 100;
									}

									if (!isLock) {
										LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
												.getLayoutManager();
										int start = linearLayoutManager
												.findFirstVisibleItemPosition();

										int pos = list2.get(j);
										View view = mRecyclerView
												.getChildAt(pos - start);
										if (view != null) {
											TextView tv = (TextView) view
													.findViewById(R.id.count_down_time);

											if (tv != null) {
												tv.setTextSize(
														TypedValue.COMPLEX_UNIT_DIP,
														28);
												tv.setText(time);
											}
										}
									}
								}
								// A row that ends before this timer does ends it too, so the
								// list reloads at each row's own end.
								if (ended) {
									// Calling onFinish from a tick cancels the timer, marks its
									// rows as waiting and posts the reload at that row's end.
									onFinish();
								}
							}

							@Override
							public void onFinish() {
								this.cancel();
								for (int j = 0; j < list2.size(); j++) {
									LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
											.getLayoutManager();
									int start = linearLayoutManager
											.findFirstVisibleItemPosition();
									int pos = list2.get(j);
									View view = mRecyclerView
											.getChildAt(pos - start);
									if (view != null) {
										TextView tv = (TextView) view
												.findViewById(R.id.count_down_time);
										if (tv != null) {
											tv.setTextSize(
													TypedValue.COMPLEX_UNIT_DIP,
													25);
											tv.setText("等待开奖");
										}
									}
								}
								Logger.e("---------------------------------countdown2222's onFinish");
								updateHandler.sendEmptyMessage(retry_time2++);
							}
						};
					}
				}
			}
		}
		if (countdown1 != null) {
			countdown1.start();
		}
		if (countdown2 != null) {
			countdown2.start();
		}
	}

	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The message code is the retry count: 1 reloads at once, 2 to 8 reload after 3 s, and
			// anything above 8 is dropped, which bounds reloads while the server keeps returning
			// ended countdowns of 0.
			if (msg.what == 1) {
				getDatalist(DATA_INIT, page_size);
			} else {
				if (msg.what <= 8) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							getDatalist(DATA_INIT, page_size);
						}
					}, 3000);
				}
			}

		};
	};

	@Override
	protected void setActionBar(ActionBar action_bar) {
		action_bar.setBarTitleName("最新揭晓");
		action_bar.setIsRightButtonVisible(false);
		action_bar.setIsLeftButtonVisible(false);

	}

	@Override
	protected void setAdapter() {
		adapter = new Soon2PublishAdapter(mRecyclerView, getActivity(),
				datalist, R.layout.listview_soon_publish_item);
		mRecyclerView.setAdapter(adapter);
	}

	private void getDatalist(int op_type,int page_size) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both branches send page 1; only the size differs, so load-more re-fetches the whole
		// longer list.
		if (op_type != DATA_LOADMORE) {
			map.put("page_num", 1);
			map.put("page_size", page_size);
		} else {
			map.put("page_num", 1);
			map.put("page_size", page_size_loadmore);
		}
		App.action.getNewestPar(map, new CallbackHandlerSample(getActivity()) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int key, JSONObject response)
					throws JSONException {
				hideNetworkErroTips();
				switch (key) {
				case 1:

					if (op_type == DATA_LOADMORE) {
						// Grows only on success; init sets it back to 12 in onFinish, a refresh
						// with the rows it replaces.
						page_size_loadmore += 6;
						// The reply already holds every earlier row, so load-more replaces
						// datalist rather than appending, and the adapter redraws in full.
						datalist.clear();
					} else {
						datalist.clear();
						if (op_type == DATA_REFRESH) {
							current_page = 1;
							page_size_loadmore = 12;
						}
					}
					List<Map<String, Object>> list = GsonUtils
							.getListMapfromJson(response.get("goodsList"));
					datalist.addAll(list);

					if (op_type == DATA_LOADMORE) {
						adapter.notifyDataSetChanged();
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
					} else {
						adapter.notifyDataSetChanged();
					}

					// Timers are rebuilt after every successful fetch, load-more and refresh
					// included, because row positions may have moved.
					handlerTime(datalist);
					break;

				case 2:
					judge2showListEmptyTips(datalist.size());
					if (op_type == DATA_LOADMORE) {
						loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onNetworkError() {
				if (op_type == DATA_LOADMORE) {
					loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
				}
				// Only an init failure shows the error tips and retries after 1 s through toReTry;
				// that retry is an init too, so it repeats every second while the network keeps
				// failing.
				if (op_type == DATA_INIT) {
					showNetworkErroTips();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							toReTry();
						}
					}, 1000);

				}
			}

			@Override
			public void onFinish() {
				cancelLoadDialog();
				hideLoadAllIndicator();
				if(op_type == DATA_INIT){
					current_page = 1;
					page_size_loadmore = 12;
				}
				if (op_type == DATA_REFRESH) {
					mRefreshView.refreshComplete();
				}
				if (op_type == DATA_LOADMORE) {
					loadMoreFinish(-1);
				}
				cancelLoadDialog();
			}
		});

	}

	@Override
	protected void toReTry() {
		// Retries with page_size (6), so page_size_loadmore then starts again from 12.
		getDatalist(DATA_INIT, page_size);
	}

	@Override
	protected void toRefresh() {
		retry_time1 = 1;
		retry_time2 = 1;
		 getDatalist(DATA_REFRESH, page_size);
	}

	@Override
	protected void toLoadMore() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// With page_size 6 the cap is 120 rows; at or past it load-more ends with a toast
				// and sends no request.
				int data_max = page_size * 20;
				if (datalist.size() >= data_max) {
					ToastUtil.showTextToast(getActivity(), "最多显示" + data_max
							+ "个揭晓记录哦");
					loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
				} else {
					getDatalist(DATA_LOADMORE, page_size);
				}

			}
		}, 300);

	}

	@Override
	public void onResume() {
		// The flag changes only when the pager shows item 1, so pausing or resuming while another
		// page is shown leaves it as it was.
		if(MainActivity.mViewPager.getCurrentItem() == 1){
			isLock = false;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if(MainActivity.mViewPager.getCurrentItem() == 1){
			isLock = true;
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The countdowns hold the rows and reload the list when they end: they go with the view.
		resetTimer();
		super.onDestroyView();
	}

}
