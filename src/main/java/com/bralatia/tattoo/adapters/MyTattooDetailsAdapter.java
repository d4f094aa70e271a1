/*
 * Shows tattoo stickers as square thumbnails sized to fit two per row, and passes taps to a
 * listener. Callers fill the list with OnRefreshData, which replaces it, or OnRefreshRedData,
 * which appends to it. Each bind sets the image height to half the screen width less one gap and
 * puts that gap to the right of even positions only. It then loads the preview through the shared
 * GlideLoaderManager, from a resource or from the network. The click listener must be set before
 * holders are created, because each holder keeps a copy of it.
 */
package com.bralatia.tattoo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.task.GlideLoaderManager;
import com.bralatia.tattoo.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyTattooDetailsAdapter extends RecyclerView.Adapter<MyTattooDetailsAdapter.MyViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list for every position-based lookup; it is filled only through the refresh methods.
     */
    private List<TattooSticker> mDates = new ArrayList<>();
    private MyItemClickListener clickListener;

    public MyTattooDetailsAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The clickListener value at this moment is what the new holder keeps.
        View contaner = mInflater.inflate(R.layout.recyclerview_item_main, parent, false);
        return new MyViewHolder(contaner, clickListener);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        TattooSticker sticker = mDates.get(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        // Even positions get the gap on their right, so the gap sits between two columns. Odd
        // positions set it back to zero because recycled holders keep their old layout params.
        if(position%2==0){
           layoutParams.rightMargin= (int)mContext.getResources().getDimension(R.dimen.photo_interval);
        }else{
           layoutParams.rightMargin=0;
        }
        // Height equals the computed column width, so each cell is square.
        layoutParams.height = getWidth();
        holder.iv.setLayoutParams(layoutParams);

        // A negative id sends the preview string down the resource-id path. Any other id loads it
        // as an internet image.
        if (sticker.getId() < 0) {
            GlideLoaderManager.getLoaderInstance().setStickerResIdBitmap(mContext, holder.iv,sticker.getPreview());
        } else {
            GlideLoaderManager.getLoaderInstance().setStickerInternetBitmap(mContext, holder.iv,sticker.getPreview());
        }

    }
    //计算图片显示的高度
    private int getWidth() {
        // Width is the full screen width in pixels from DensityUtil.
        int screenWidth = DensityUtil.getScreenWidth(mContext);
        // The gap dimension is already in pixels from getDimension. With a 1080 px screen and a
        // 12 px gap, (1080 - 12) / 2 = 534.
        return (screenWidth-(int) mContext.getResources().getDimension(R.dimen.photo_interval))/2;
    }


    @Override
    public int getItemCount() {
        return mDates.size();
    }

    /**
     * Only holders created after this call see the new listener. Holders already built keep the
     * earlier value, which may be null.
     */
    public void setItemClickListener(MyItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Holds the thumbnail view and turns a tap on the whole item into an OnItemClick with its
     * position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv;
        private MyItemClickListener clickListener;


        public MyViewHolder(View view, MyItemClickListener itemClickListener) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.item_iv);

            view.setOnClickListener(this);
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was set before this holder was created.
            if (clickListener != null) {
                // getPosition gives the index used by getItemWallPaper to fetch the sticker that
                // was tapped.
                clickListener.OnItemClick(v, getPosition());
            }

        }
    }

    /**
     * Replaces the whole list and redraws every row. A null cates throws from addAll, after the
     * old data has already been cleared.
     */
    public void OnRefreshData(List<TattooSticker> cates) {
        mDates.clear();
        mDates.addAll(cates);
        notifyDataSetChanged();
    }
    /**
     * Appends after the current items, for example a further page, but still refreshes every row
     * rather than only the new range.
     */
    public void OnRefreshRedData(List<TattooSticker> cates) {
        mDates.addAll(cates);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public TattooSticker getItemWallPaper(int position) {
        return mDates.get(position);
    }

    public void clearWallPaperCates() {
        mDates.clear();
        notifyDataSetChanged();
    }
}
