/*
 * Shows the device images found by LocalImagesUtils in a two-column grid, and opens
 * MineEditActivity when an image is tapped. Each onResume starts a background scan, and mHandler
 * brings its list back to the UI thread. The handler then replaces mStickers and the adapter's
 * copy and switches between the grid and the no-photo layout. onActivityResult sets isClear so
 * that the onResume right after an edit skips its scan; a reported deletion is rescanned from
 * onActivityResult instead. A content observer is registered on an InsTattoo path under the
 * external images URI in initViews, removed in onDestroyView, and only logs changes.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralatia.apps.bean.MediaData;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.MineEditActivity;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.task.GlideLoaderManager;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.DensityUtil;
import com.bralatia.tattoo.utils.LocalImagesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainMineFragment extends Fragment implements MyItemClickListener {
    private MyLocaAdapter myAdapter;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mNoPhoto;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private int mPosition;
    private static final String MINE = "Mine";

    /**
     * Request code for MineEditActivity; onActivityResult acts only on results that carry it.
     */
    public static final int ACTIVITYRESULT = 101;

    /**
     * Set by an OK edit result and cleared by the next onResume, which skips its scan while the
     * flag is set.
     */
    private boolean isClear;
    private boolean isLoadingMore;

    private TattooDatabase mDatabase;

    private View mView, mInclude;
    private MyContentObserver mContentObserver;

    private static final int HANDLER_LOCAL = 10000;
    private static final int HANDLER_WHT_SUCCEED = 1000;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment; the scan thread hands its result here so the lists and views
     * change only on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_LOCAL) {
                List<MediaData> imageFiles = (List<MediaData>) msg.obj;
                // mStickers is cleared here, as the adapter gets the result, so a tap while the
                // scan runs still finds its item. An empty result hides the grid and shows the
                // no-photo layout. A non-empty result is appended to mStickers, and the adapter
                // then replaces its own list with all of mStickers.
                mStickers.clear();
                if (imageFiles.size() > 0) {
                    for (MediaData image : imageFiles) {
                        mStickers.add(image);
                    }
                    myAdapter.addFiles(mStickers);
                    mInclude.setVisibility(View.VISIBLE);
                    mNoPhoto.setVisibility(View.GONE);
                } else {
                    mInclude.setVisibility(View.GONE);
                    mNoPhoto.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    public static MainMineFragment newInstance() {
        MainMineFragment fragment = new MainMineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_mine, container, false);
        initViews();
        return mView;
    }

    private List<MediaData> mStickers = new ArrayList<>();

    /**
     * Each call starts a new thread, so overlapping calls each post a result; the last message
     * handled wins, because the handler clears mStickers before filling it.
     */
    private void initData() {
        // OnItemClick indexes mStickers with adapter positions, so both lists must stay in the
        // same order.
        // The image scan runs off the main thread. Its list reaches the UI only through mHandler
        // as a HANDLER_LOCAL message.
        new Thread() {
            public void run() {
                super.run();
                List<MediaData> imageFiles = LocalImagesUtils
                        .getImageFiles(mContext);

                Message mg = new Message();
                mg.obj = imageFiles;
                mg.what = HANDLER_LOCAL;
                mHandler.sendMessage(mg);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResumeonResumeonResumeonResume");
        // Returning from MineEditActivity delivers onActivityResult before onResume. After an OK
        // result isClear is already true, so the list is kept, and a deletion was already
        // rescanned there. After a cancelled result the flag is false, so a fresh scan runs.
        if (!isClear) {
            initData();
        }
        // Reset on every resume so the skip covers one resume only.
        isClear = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        position = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews; each onCreateView registers a new observer, so
        // each onDestroyView has to remove it.
        mContext.getContentResolver().unregisterContentObserver(mContentObserver);
    }

    private void initViews() {
        mContext = getActivity();
        mDatabase = TattooDatabase.getInstance(mContext);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.main_recycler_view);
        mNoPhoto = (RelativeLayout) mView.findViewById(R.id.cate_relative);
        mInclude = mView.findViewById(R.id.cate_include);
        // Two columns; onBindViewHolder relies on even positions being the left column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        myAdapter = new MyLocaAdapter(mContext);
        mRecyclerView.setAdapter(myAdapter);
        myAdapter.setItemClickListener(this);


        ContentResolver res = mContext.getContentResolver();
        // The observed URI is the external images content URI with an extra path segment, and
        // notifyForDescendants is true, so changes below that path also reach the observer.
        String uriStr = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + "InsTattoo";
        Log.e("MyContentObserver===", uriStr);
        // This Handler is made during onCreateView, on the UI thread, so onChange runs there.
        mContentObserver = new MyContentObserver(new Handler());
        res.registerContentObserver(Uri.parse(uriStr), true, mContentObserver);
    }

    private int position = 0;

    /**
     * 本地的RecycViewAdapter
     *
     */
    private class MyLocaAdapter extends RecyclerView.Adapter<MyLocaAdapter.MyViewHolder> {
        private List<MediaData> mCates = new ArrayList<>();
        private LayoutInflater mInflater;
        private ImageLoaderHelper mLoader;
        private MyItemClickListener clickListener;

        public MyLocaAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mLoader = ImageLoaderHelper.getInstance();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contaner = mInflater.inflate(R.layout.listview_item_mine, parent, false);
            return new MyViewHolder(contaner, clickListener);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final String file = mCates.get(position).getPath();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
            Log.e("position", position + "=====");
            // Even positions are the left column and get a right margin of photo_interval as the
            // gap between columns; odd positions get none. The height is set to one column's
            // width.
            if (position % 2 == 0) {
                layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.photo_interval);
            } else {
                layoutParams.rightMargin = 0;
            }
            layoutParams.height = getWidth();
            holder.iv.setLayoutParams(layoutParams);
            GlideLoaderManager.getLoaderInstance().setLocalPhotoBitmap(mContext, holder.iv, file);
        }

        /**
         * The screen width minus one gap, halved: with a 1080-pixel screen and a 20-pixel
         * photo_interval, (1080 - 20) / 2 = 530. getDimension returns pixels as a float, which the
         * cast truncates.
         */
        private int getWidth() {
            int screenWidth = DensityUtil.getScreenWidth(mContext);
            return (screenWidth - (int) mContext.getResources().getDimension(R.dimen.photo_interval)) / 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mCates.size();
        }

        /**
         * Copies the given list, so later changes to mStickers don't reach the adapter until the
         * next call.
         */
        public void addFiles(List<MediaData> list) {
            mCates.clear();
            mCates.addAll(list);
            notifyDataSetChanged();
        }

        public void notifyDataDetelte(int position) {
            mCates.remove(position);
            notifyDataSetChanged();
        }

        public void setItemClickListener(MyItemClickListener listener) {
            clickListener = listener;
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView iv;
            private MyItemClickListener clickListener;

            public MyViewHolder(View view, MyItemClickListener listener) {
                super(view);
                iv = (ImageView) view.findViewById(R.id.mine_item_iv);
                view.setOnClickListener(this);
                clickListener = listener;
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getPosition gives the holder's adapter position, which OnItemClick uses as
                    // an index into mStickers.
                    clickListener.OnItemClick(v, getPosition());
                }
            }
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        // position must be a valid index into mStickers, or get throws; the null check only skips
        // null entries.
        if (mStickers.get(position) != null) {
            mPosition = position;
            Intent intent = new Intent(mContext, MineEditActivity.class);
            intent.putExtra("local_tag_key", mStickers.get(position).getPath());
            intent.putExtra("local_id", mStickers.get(position).getFileId());
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // with ACTIVITYRESULT.
            startActivityForResult(intent, ACTIVITYRESULT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITYRESULT) {
                // data must be non-null for an OK result with this request code, because it is
                // read without a check.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    initData();
                }
                // Set for every OK result, deleted or not, so the next onResume skips its own
                // scan.
                isClear = true;

                Log.e("onActivityResult", "onActivityResultonActivityResultonActivityResult");
            }

        }
    }

    class MyContentObserver extends ContentObserver {
        private static final String TAG = "MyContentObserver";

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        /**
         * Only logs; a change under the observed URI doesn't reload the grid.
         */
        public void onChange(boolean selfChange) {
            Log.i(TAG, "图片改变了");
        }
    }
}
