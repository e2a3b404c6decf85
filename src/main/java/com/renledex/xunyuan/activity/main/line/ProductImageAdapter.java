/*
 * A RecyclerView adapter that shows a list of image paths as thumbnails loaded with Glide. Each
 * row also carries a delete button and an optional item-click callback. The adapter keeps a
 * reference to the list handed in through setList rather than a copy. Removals made by the delete
 * button or remove() therefore change that caller-owned list. setList and remove() do not notify
 * the RecyclerView, while the delete button sends its own removal and range-change notifications.
 */
package com.renledex.xunyuan.activity.main.line;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.publish.listener.OnItemLongClickListener;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 *
 */
public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ViewHolder> {
    public final static String TAG = "ProductImageAdapter";


    /**
     * Starts empty and is replaced by setList, after which this holds the caller's list object,
     * not a copy.
     */
    private List<String> list = new ArrayList<>();

    private LayoutInflater mInflater;


    private int selectMax = 9;


    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;


    public ProductImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; no notify call is made here, so the visible rows refresh only when
     * the caller notifies.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * A null list yields a new empty list, so additions to that returned list never reach the
     * adapter.
     */
    public List<String> getData() {
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * Checks only the upper bound and sends no notification, unlike the delete-button path in
     * onBindViewHolder.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every row is inflated from product_image_item.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.product_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The delete button is set invisible on every bind, though its click handler is still
        // attached below.
        holder.mIvDel.setVisibility(View.INVISIBLE);
        holder.mIvDel.setOnClickListener(v->{
            // The live adapter position is read at click time because earlier deletions shift rows
            // after binding; -1 means the holder is no longer bound to an item.
            int position1 = holder.getAdapterPosition();
            if (position1 == -1) {
                return;
            }
            if(list.size()>position1){
                list.remove(position1);
                notifyItemRemoved(position1);
                // Rebinds from the removed index onward so later rows pick up their new positions.
                // For example, with 5 items, deleting index 2 leaves 4 and refreshes a range
                // starting at 2 with count 4.
                notifyItemRangeChanged(position1, list.size());
            }

        });
        // Crops thumbnails to fill the view, shows a colour placeholder while loading, and caches
        // both source and transformed images on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        String path = list.get(position);

        Glide.with(holder.itemView.getContext())
                .load(path).apply(options).into(holder.mImg);



        //itemView 的点击事件
        if (mItemClickListener != null) {
            // Attached only if a listener exists at bind time, so a listener set later reaches
            // only rows bound after that. The position passed on can be -1 if the row is being
            // removed.
            holder.itemView.setOnClickListener(v -> {
               int adapterPosition =  holder.getAdapterPosition();
                mItemClickListener.onItemClick(v,adapterPosition);
            });
        }

    }


    /**
     * Caches the thumbnail, delete button and duration views looked up from each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);

        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }
}
