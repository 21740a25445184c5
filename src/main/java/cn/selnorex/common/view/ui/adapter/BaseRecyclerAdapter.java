package cn.selnorex.common.view.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter with an optional header and footer view around the data rows. Subclasses create and
 * bind the data rows; positions they get are data indexes, without the header.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * The RecyclerView's context, set before the first onCreate.
     */
    protected Context context;
    protected DataList mDatas = new DataList();
    private View mHeaderView;
    private View mFooterView;

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, Object data);

    /**
     * Row clicks; subclasses that register this adapter as a click listener handle them.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces the shown rows with a copy of datas.
     */
    public void addDatas(List datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setHeader(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooter(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(detach(mHeaderView));
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(detach(mFooterView));
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_NORMAL) {
            return;
        }
        int realPosition = getRealPosition(position);
        onBind(holder, realPosition, mDatas.get(realPosition));
    }

    private int getRealPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + (mHeaderView == null ? 0 : 1) + (mFooterView == null ? 0 : 1);
    }

    /**
     * A header or footer view can only be in one list at a time; a view still held by an old
     * holder is taken out of its parent first.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The rows. get is generic so that a subclass reads a row as its own type without a cast.
     */
    public static class DataList {
        private final List<Object> items = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> T get(int index) {
            return (T) items.get(index);
        }

        public int size() {
            return items.size();
        }

        void clear() {
            items.clear();
        }

        void addAll(Collection<?> datas) {
            items.addAll(datas);
        }
    }
}
