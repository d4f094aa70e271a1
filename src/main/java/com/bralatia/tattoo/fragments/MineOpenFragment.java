/*
 * Lists the signed-in user's uploaded images from the server in a two-column grid, with
 * pull-to-refresh and load-more. Data loads only when the 'score' preferences hold logintype 6.
 * Each request sends mMinId as a paging cursor plus the user id. onSuccess appends the page to
 * mImageList, stores the returned cursor, stops the spinners and reports image and like counts to
 * mListener. EventBus events on the main thread either reload the list or drop the image last
 * opened in MineUploadEditActivity.
 */
package com.bralatia.tattoo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.MineUploadEditActivity;
import com.bralatia.tattoo.been.TattooImageList;
import com.bralatia.tattoo.been.TattooImg;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.fragments.inf.TattooOpenLikeClickListener;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.EvenBusUtils;
import com.bralatia.tattoo.utils.JSONStringUtils;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MineOpenFragment extends Fragment implements OnLoadMoreListener, VolleyRequestListener, MyItemClickListener, OnRefreshListener {
    private GridLayoutManager layoutManager;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MyOpenAdapter mAdatper;
    private RelativeLayout rvNoLogin;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private View mView, svLogin;
    private static final int DELETE_HTTP_FLAG = 10010;
    /**
     * Tag sent with the list request and checked in onSuccess; responses with any other flag are
     * ignored there.
     */
    private static final int IMAGE_LIST_HTTP_FLAG = 10004;
    private static final int HTTP_FLAG = 10009;
    private int id;
    private String mToken;
    /**
     * Adapter position of the image last opened; a type 1 event removes this index.
     */
    private int mPosition;
    /**
     * Paging cursor: 0 asks for the first page, and each successful list response replaces it with
     * that response's min id for the next load-more.
     */
    private int mMinId = 0;
    /**
     * Counts cached from the last list response, so a deletion can report new totals without a
     * request.
     */
    private int mImgCount, mLikeCount, mRecommendType;
    private List<TattooImageList> mImageList = new ArrayList<>();
    private TattooOpenLikeClickListener mListener;
    private TextView mNoCateTv;
    private ImageView mNoPhoto;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine_open, container, false);
        EventBus.getDefault().register(this);
        initView();
        return mView;
    }

    /**
     * The user id is read from preferences on every call, so a change of account is picked up on
     * the next load. The reply arrives in onSuccess, onFail or onError tagged
     * IMAGE_LIST_HTTP_FLAG.
     */
    private void initData() {
        id = mSharedPreferences.getInt("id", 0);
        mToken = mSharedPreferences.getString("token", "");
        RequestUtils.getInstance().setUploadImageListTattoo(mContext, this, mMinId, id, IMAGE_LIST_HTTP_FLAG);
    }

    private void initView() {
        // The view can be rebuilt while the fragment instance survives, so the list and cursor
        // restart here to match the new, empty adapter.
        mImageList.clear();
        mMinId = 0;
        mContext = getActivity();
        rvNoLogin = (RelativeLayout) mView.findViewById(R.id.rv_mine_open_nologin);
        swipeToLoadLayout = (SwipeToLoadLayout) mView.findViewById(R.id.swipeToLoadLayout);
        mNoPhoto = (ImageView) mView.findViewById(R.id.cate_preview);
        mNoCateTv = (TextView) mView.findViewById(R.id.cate_tv);
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        mAdatper = new MyOpenAdapter(mContext);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mAdatper);
        mAdatper.setItemClickListener(this);
        svLogin = mView.findViewById(R.id.cate_include);
        // Must be assigned before setViewGoneVisible, which reads logintype from it.
        mSharedPreferences = getActivity().getSharedPreferences("score", Context.MODE_PRIVATE);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // canScrollVertically with direction 1 is false once the list can't scroll further
                // down, so an idle list at its bottom asks the layout to start loading more, as
                // pulling up would.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(rv, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        setViewGoneVisible();
    }

    /**
     * An event of type 0 reloads the whole list. Type 1 (a delete) removes the item the user last
     * opened (mPosition) and reports one image fewer.
     */
    public void onEventMainThread(EvenBusUtils event) {
        int type = event.getmType();
        if (type == 0) {
            setRefreshCate();
        } else if (type == 1) {
            // mPosition must still index the deleted image in mImageList; the shortened list is
            // then copied into the adapter again.
            mImageList.remove(mPosition);
            mAdatper.setAllTattooStickers(mImageList);
            if (mListener != null) {
                // The cached count is decremented before it is reported: with 5 cached images the
                // listener gets 4, and 4 stays cached.
                mListener.onOpenLikeChange(--mImgCount, mLikeCount);
            }
        }
    }

    public void onEvent(EvenBusUtils event) {
    }

    public void setViewGoneVisible() {
        // Only logintype 6 loads data; any other value shows the not-logged-in layout and sends no
        // request. The list isn't cleared here, so callers that want a fresh list clear it first,
        // as initView and onRefresh do.
        if (mSharedPreferences.getInt("logintype", 0) == 6) {
            mMinId = 0;
            initData();
            rvNoLogin.setVisibility(View.GONE);
            svLogin.setVisibility(View.VISIBLE);
        } else {
            rvNoLogin.setVisibility(View.VISIBLE);
            svLogin.setVisibility(View.GONE);
        }
    }

    public void setRefreshCate() {
        mImageList.clear();
        // Posted to the layout's message queue, so the refreshing state is set after the current
        // UI work finishes rather than during this call.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }


    public void setOpenLikeListener(TattooOpenLikeClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoadMore() {
        initData();
    }


    @Override
    public void onSuccess(String response, int httpFlag) {
        Log.e("onSuccess==============", "changePicSort" + response);
        if (response != null) {
            if (httpFlag == IMAGE_LIST_HTTP_FLAG) {
                TattooImg tattooImages = JSONStringUtils.getInstance().getTattooImages(response);
                // The cursor is taken even when the page is empty, so the next load-more asks from
                // the returned value.
                mMinId = tattooImages.getMinId();
                if (tattooImages.getImageLists().size() > 0) {
                    List<TattooImageList> imageLists = tattooImages.getImageLists();
                    // Pages are appended, so a fresh load depends on the caller having cleared
                    // mImageList.
                    mImageList.addAll(imageLists);
                    mAdatper.setAllTattooStickers(mImageList);
                }

                // Both spinners are stopped here, whichever gesture started the request.
                if (swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshing(false);
                }

                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // Counts are cached only when a listener is set, which is also the only case where
                // a type 1 event reads them.
                if (mListener != null) {
                    mLikeCount = tattooImages.getLikedCount();
                    mImgCount = tattooImages.getImgCount();
                    mListener.onOpenLikeChange(tattooImages.getImgCount(), tattooImages.getLikedCount());
                }
            }
        }
    }


    @Override
    public void onFail(String response, int httpFlag) {
        // Only the spinners are reset; the list and mMinId stay as they were, so the next
        // load-more repeats the same request.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    @Override
    public void onError(VolleyError error, int httpFlag) {
        // Handled the same way as onFail.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }


    @Override
    public void OnItemClick(View v, int position) {
        // Kept for a later type 1 event. The started activity gets the whole entry as
        // 'uploadMessage', with type 0.
        mPosition = position;
        Intent intent = new Intent(getActivity(), MineUploadEditActivity.class);
        intent.putExtra("uploadMessage", mImageList.get(position));
        intent.putExtra("type", 0);
        startActivity(intent);
    }


    /**
     * 在ViewGroup里搜索指定id的view
     *
     * @param vg
     * @param id
     * @return
     */
    private View findViewInViewGroupById(ViewGroup vg, int id) {
        View v = null;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View childAt = vg.getChildAt(i);

            if (childAt.getId() == id) {
                v = childAt;
                break;
            }

            if (childAt instanceof ViewGroup) {
                v = findViewInViewGroupById((ViewGroup) childAt, id);
                break;
            }

        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop once the views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImageList != null) {
            mImageList.clear();
        }
    }

    @Override
    public void onRefresh() {
        // Clears first because the reload that setViewGoneVisible starts appends to the list
        // rather than replacing it.
        mImageList.clear();
        setViewGoneVisible();
    }


    private class MyOpenAdapter extends RecyclerView.Adapter<MyOpenAdapter.MyViewHolder> {
        /**
         * The adapter's own copy of the entries, refilled wholesale by setAllTattooStickers.
         */
        private List<TattooImageList> mCates = new ArrayList<>();
        private LayoutInflater mInflater;
        private ImageLoaderHelper mLoader;
        private MyItemClickListener clickListener;

        public MyOpenAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mLoader = ImageLoaderHelper.getInstance();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contaner = LayoutInflater.from(mContext).inflate(R.layout.listview_item_tattoo_cate, parent, false);
            return new MyViewHolder(contaner, clickListener);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            TattooImageList tattooSticker = mCates.get(position);
            // Each cell loads its image from the entry's URL through ImageLoaderHelper.
            mLoader.displayNetWorkImageSelect(tattooSticker.getImg_url(), holder.iv);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mCates.size();
        }

        public void setAllTattooStickers(List<TattooImageList> stickers) {
            mCates.clear();
            mCates.addAll(stickers);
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
                iv = (ImageView) view.findViewById(R.id.tattoo_item_iv);
                iv.setTag(getPosition());
                view.setOnClickListener(this);
                clickListener = listener;
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnItemClick(v, getPosition());
                }
            }
        }

    }
}
