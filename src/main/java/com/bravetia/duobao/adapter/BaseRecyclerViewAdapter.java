/*
 * A RecyclerView adapter base that adds an optional header view at position 0 and a load-more
 * footer as the last position; subclasses bind only the data rows through onBind. A scroll
 * listener on the given RecyclerView calls the OnLoadMoreListener when the last visible position
 * nears the end while scrolling down, and sets isLoading. The owner must answer with
 * loadMoreFinish and one of the LOADMORE codes to clear that flag and set the footer's text. The
 * data list is held by reference, so the owner changes it and then notifies, for example with
 * notifyInsertDataSetChange.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;

import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    //头部View
    private View headerView = null;

    /**
     * View-type codes returned by getItemViewType and received by onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;


    protected Context context;
    protected LayoutInflater mInflater;
    /**
     * Both this and item_resid come from the same constructor argument; this one is what
     * onCreateViewHolder inflates.
     */
    private final int layout_id;

    private RecyclerView recyclerView = null;
    private int item_resid;
    /**
     * The caller's list itself, not a copy; data positions map to it after subtracting the header.
     */
    private List<Map<String, Object>> datalist;

    protected OnLoadMoreListener onLoadMoreListener;
    private OnMyScrollListener myScrollListener;

    /**
     * True from the moment a load is triggered until loadMoreFinish runs, so scrolling and footer
     * taps start only one load at a time.
     */
    private boolean isLoading = false;
    /**
     * A single footer view, inflated once and handed to every footer ViewHolder.
     */
    private final View foot_view;
    private final TextView footer_text_view;
    private final ProgressBar footer_pb_view;

    /**
     * Codes for loadMoreFinish; any other value only clears isLoading and leaves the footer
     * unchanged.
     */
    public static final int LOADMORE_END = 1001;
    public static final int LOADMORE_LOAD = 1002;
    public static final int LOADMORE_ERRO = 1003;


    public int getItemViewId() {
        return item_resid;
    }

    public View getFootView() {
        return foot_view;
    }


    public BaseRecyclerViewAdapter(RecyclerView mRecyclerView, Context context,
                                   List<Map<String,Object>> datas, int item_resid) {
        this.context = context;
        this.datalist = datas;
        this.layout_id = item_resid;
        recyclerView = mRecyclerView;
        this.item_resid = item_resid;
        this.mInflater = LayoutInflater.from(context);

        // With a LinearLayoutManager or a subclass such as GridLayoutManager, paging starts near
        // the last visible position; with any other manager (a staggered grid), once the list can
        // scroll no further down.
        setScrollListener(recyclerView);

        //初始化footview
        foot_view = LayoutInflater.from(context).
                inflate(R.layout.loadmore_footview, mRecyclerView, false);
        // Hidden until a load starts or a load finishes with END or ERRO.
        foot_view.setVisibility(View.GONE);
        footer_text_view = (TextView) foot_view.findViewById(R.id.footer_text_view);
        footer_pb_view = (ProgressBar) foot_view.findViewById(R.id.footer_pb_view);
        // Tapping the footer, for example after an error, retries the load; a tap while a load
        // runs starts no second one. onLoadMoreListener must already be set or this throws a
        // NullPointerException.
        foot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoading) return;
                resetFootView();
                foot_view.setVisibility(View.VISIBLE);
                isLoading = true;
                onLoadMoreListener.onLoadMore();
            }
        });
    }



    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public void setToLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener){
        myScrollListener = onMyScrollListener;
    }


    //加载完成后的回调
    public void loadMoreFinish(int stateCode){
        // Cleared for every code. After END, a further downward scroll near the end calls
        // onLoadMore again.
        isLoading = false;
        if(stateCode == LOADMORE_END){
            foot_view.setVisibility(View.VISIBLE);
            footer_text_view.setText("没有更多啦~");
            footer_pb_view.setVisibility(View.GONE);
        }else if(stateCode == LOADMORE_LOAD){
            // LOAD resets the footer, which hides it until the next trigger.
            resetFootView();
        }else if(stateCode == LOADMORE_ERRO){
            foot_view.setVisibility(View.VISIBLE);
            footer_text_view.setText("加载失败，点击重试");
            footer_pb_view.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the loading text and spinner but hides the footer; triggers make it visible right
     * after calling this.
     */
    private void resetFootView(){
        foot_view.setVisibility(View.GONE);
        footer_text_view.setText("正在加载更多");
        footer_pb_view.setVisibility(View.VISIBLE);
    }

    //插入数据刷新
    public void notifyInsertDataSetChange(int numberItem){
        // Call this after appending to the data list. The range start comes from the new count,
        // less the footer: with 10 items, no header and 5 added, getItemCount() is 16, so the
        // insert starts at 10, the first new item's position.
        notifyItemRangeInserted(getItemCount() - 1 - numberItem, numberItem);
    }

    private boolean canScrollDown(RecyclerView recyclerView){
        // Direction 1 asks whether the list can still scroll downward.
        return   ViewCompat.canScrollVertically(recyclerView, 1);
    }

    private void setScrollListener(RecyclerView recyclerView){
        // With a null RecyclerView no listener is added, so loading can only be started from the
        // footer.
        if(recyclerView != null){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(myScrollListener != null){
                        myScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if(myScrollListener != null){
                        myScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Linear and grid managers report the real last visible position. Any other
                    // manager reports -1 while it can still scroll down and the last index once it
                    // cannot.
                    int lastVisibleItem = layoutManager instanceof LinearLayoutManager
                            ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                            : canScrollDown(recyclerView) ? -1 : getItemCount() - 1;
                    int totalItemCount = getItemCount();
                    // Triggers within the last two positions, only on downward scrolls. With 10
                    // data rows and no header the count is 11, so a load starts once position 9 or
                    // 10 is visible. onLoadMoreListener must be set first.
                    if(lastVisibleItem >= (totalItemCount-2) && dy > 0 && !isLoading){
                        resetFootView();
                        foot_view.setVisibility(View.VISIBLE);
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });

        }
    }


    /**
     * A header adds one to getItemCount and shifts every data index by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public int getItemViewType(int position) {
        //如果为最后一个view，则为foot视图
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (headerView == null) {
            return TYPE_NORMAL;
        } else if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid, the header and footer span the full row width, while data rows take one span
        // each.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid only layout position 0 gets full span: the header when set,
        // otherwise the first data row, or the footer when there is no data.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder viewHolder = null;
        //如果头部View不为空，则为头部view创建viewHolder
        if (headerView != null && viewType == TYPE_HEADER) {
            viewHolder = new RecyclerViewHolder(headerView, context);
        }
        //为footer创建viewHolder
        else if(viewType == TYPE_FOOTER){
            viewHolder = new RecyclerViewHolder(foot_view, context);
        }
        //普通item的viewHolder
        else {
            // Data rows are inflated into the parent without attaching, so the parent supplies
            // their layout params.
            View view = mInflater.inflate(this.layout_id, parent, false);
            viewHolder = new RecyclerViewHolder(view, context);
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        //拿到viewHolder的真实位置
        int realPosition = holder.getLayoutPosition();
        // Uses the holder's layout position rather than the position argument, and returns early
        // for the header and footer, which carry no data.
        if (getItemViewType(realPosition) == TYPE_HEADER
                || getItemViewType(realPosition) == TYPE_FOOTER) {
            return;
        }
        int realIndex = getRealIndex(holder);
        onBind(holder, datalist.get(realIndex));
    }


    /**
     * Converts a layout position to a data index: with a header, position 3 maps to data index 2.
     */
    private int getRealIndex(RecyclerViewHolder holder){
        int position = holder.getLayoutPosition();
        if (headerView != null){
            position = position - 1;
        }
        return position;
    }


    /**
     * Subclasses fill one data row's views from its map entry.
     */
    protected abstract void onBind(RecyclerViewHolder holder, Map<String, Object> item);

    //增加footer类型
    @Override
    public int getItemCount() {
        //如果存在头部view
        if (headerView == null) {
            // One extra position for the footer, which is always counted even when it is hidden.
            return datalist.size() + 1;
        }
        // One more position when a header is set.
        return datalist.size() + 1 +1;
    }


    /**
     * Relays raw scroll callbacks to the owner; the adapter calls it before running its own
     * load-more check.
     */
    public static  interface OnMyScrollListener {

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }


}
