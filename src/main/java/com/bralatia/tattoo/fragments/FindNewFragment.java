/*
 * Shows a two-column grid of users' pictures and pages through the server with a minimum-id
 * cursor. A pull refresh resets the cursor to 0 and clears the list; reaching the bottom calls
 * initData again with the current cursor. Responses are parsed on a ZipThreadPool worker and saved
 * to TattooDatabase, then handed to mHandle, which appends them to mUserPics and pushes the whole
 * list into the adapter. Login state (logintype, id, token) is reread from the "score" preferences
 * on every request and reused by the adapter's like button, while EventBus events of type 0 and 3
 * start a refresh or redraw the grid.
 */
package com.bralatia.tattoo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.bralatia.tattoo.activitys.PreViewActivity;
import com.bralatia.tattoo.ad.ZipThreadPool;
import com.bralatia.tattoo.been.UserPicList;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.fragments.inf.MyItemClickListener;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.EvenBusUtils;
import com.bralatia.tattoo.utils.JSONStringUtils;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.utils.UserLikeTask;
import com.bralatia.tattoo.views.CircleImageViewItem;
import com.bralatia.tattoo.volley.VolleyRequestListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新的fragment
 */

public class FindNewFragment extends BaseFragment implements OnLoadMoreListener, MyItemClickListener, VolleyRequestListener, OnRefreshListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MyTattooFindAdapter mAdapter;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private TattooDatabase mDatabase;
    /**
     * Accumulates every page loaded since the last refresh and is cleared only in onRefresh. The
     * adapter keeps its own copy, which is replaced from this list.
     */
    private List<UserPicList> mUserPics = new ArrayList<>();
    private Dialog dialog;
    private static final int REQUESTCODE = 100;
    /**
     * Tags list requests; onSuccess parses a response only when it carries this flag.
     */
    private static final int HTTP_FLAG = 10012;
    private static final int LOAD_SUCCESS=10000;
    private static final int LOAD_FAILED=10001;

    private ImageView mAddImageView;
    /**
     * id and token are a snapshot taken by the latest initData and used by every like click. Until
     * the first request they hold 0 and null, and without logintype 6 the token is reset to "".
     */
    private int id;
    private int logintype;
    private String token;

    /**
     * The paging cursor. It is 0 for the first page and afterwards is set from the newest
     * response; it is written on the worker thread in onSuccess and read on the main thread in
     * initData.
     */
    private int mMinId=0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the initial load trigger: it is posted so it runs after the current setup, and
        // it puts the layout into refresh with onRefresh registered as its listener.
        swipeToLoadLayout.post(new Runnable() {
            @Override public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_find, container,
                false);
        // Registering here is paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initView(rootView);
        return rootView;
    }


    /**
     * Delivered on the main thread. Type 0 starts a full refresh the same way the initial load
     * does, type 3 only redraws the current items, and any other type is ignored.
     */
    public void onEventMainThread(EvenBusUtils event) {
        int type=event.getmType();
        if (type==0){
            swipeToLoadLayout.post(new Runnable() {
                @Override public void run() {
                    swipeToLoadLayout.setRefreshing(true);
                }
            });
        }else if (type==3){
            if (mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Receives the same events on the posting thread and deliberately does nothing with them.
     */
    public void onEvent(EvenBusUtils event) {

    }

    private void initData(){
        Log.e("initData",""+mMinId);
        logintype=mSharedPreferences.getInt("logintype", 0);
        id=mSharedPreferences.getInt("id", 0);
        token=mSharedPreferences.getString("token", "");
        // With logintype 6 the request carries the stored id and token. Otherwise it sends 0 and
        // an empty token, and the token field is cleared too, so later like clicks also send an
        // empty token.
        if (logintype==6) {
            RequestUtils.getInstance().setAllUserImgList(mContext,this,mMinId,id,token,0, HTTP_FLAG);
        }else {
            token="";
            RequestUtils.getInstance().setAllUserImgList(mContext,this,mMinId,0,"",0,HTTP_FLAG);
        }
    }

    private void initView(View rootView) {
        mContext = getActivity();
        mSharedPreferences = mContext.getSharedPreferences("score", Context.MODE_PRIVATE);
        mDatabase = TattooDatabase.getInstance(getActivity());
        swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // The grid uses two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new MyTattooFindAdapter(mContext);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 已滚动到底部时加载更多
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onLoadMore() {
        initData();
    }

    /**
     * RecycleView item监听器
     */
    @Override
    public void OnItemClick(View v, int position) {
        Intent intent = new Intent(mContext, PreViewActivity.class);
        // The clicked item object is passed whole under "imageType", together with an eventType of
        // 3.
        intent.putExtra("imageType", mAdapter.getAllCates(position));
        intent.putExtra("eventType",3);
        startActivity(intent);
    }


    @Override
    public void onSuccess(final String response, int httpFlag) {
        Log.e("onSuccess",
                "MainFindFragment" + response);
        if (response != null) {
            if (httpFlag == HTTP_FLAG) {
                // Parsing and the database write run off the main thread, and mHandle brings the
                // result back to the main thread before the list and adapter are touched.
                ZipThreadPool.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        List<UserPicList> allUserPic = JSONStringUtils.getInstance().getAllUserPic(response,0);

                        // An empty or null parse sends no message, so the list and the cursor stay
                        // as they were.
                        if (allUserPic!=null&&allUserPic.size()>0){
                            mDatabase.saveHotExplores(allUserPic);
                            // The next page request starts from the first item's min id. For
                            // example, if a page's first item reports 480, the following
                            // onLoadMore asks with 480, while onRefresh goes back to 0.
                            mMinId=allUserPic.get(0).getMinId();
                            Message message=new Message();
                            message.obj=allUserPic;
                            message.what=LOAD_SUCCESS;
                            mHandle.sendMessage(message);
                        }
                    }
                });
            }
        }
            // The indicators stop right away for any response, including a null one or one with
            // another flag, before the worker has finished parsing; mHandle stops them again if
            // they were restarted meanwhile.
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
    }

    /**
     * A Handler built with no Looper argument is bound to the thread that creates the fragment,
     * which is where handleMessage runs.
     */
    private Handler mHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==LOAD_SUCCESS){
                List<UserPicList> userpic=(List<UserPicList>)msg.obj;
                // Pages are appended and the adapter gets the whole list. For example, 20 existing
                // items plus a page of 20 makes the adapter show 40.
                mUserPics.addAll(userpic);
                Log.e("mHandle",userpic.toString());
                mAdapter.OnRefreshData(mUserPics);
                if (swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        }
    };

    @Override
    public void onFail(String response, int httpFlag) {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onError(VolleyError error, int httpFlag) {
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Resetting the cursor and clearing the list before the request makes the next response become
     * the first page and not an appended one.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        mMinId=0;
        mUserPics.clear();
        initData();
    }

    public void setUpLoading(){
    }

    /**
     * 列表适配器
     */
    public class MyTattooFindAdapter extends RecyclerView.Adapter<MyTattooFindAdapter.MyViewHolder> {
        /**
         * The adapter's own list, replaced wholesale by OnRefreshData and indexed directly by
         * position.
         */
        private List<UserPicList> mCates = new ArrayList<UserPicList>();
        private LayoutInflater mInflater;
        LayoutInflater inflater;
        private MyItemClickListener clickListener;
        ImageLoaderHelper loaderHelper;

        public MyTattooFindAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            loaderHelper = ImageLoaderHelper.getInstance();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contaner = mInflater.inflate(R.layout.new_explore_item, parent,
                    false);
            return new MyViewHolder(contaner, clickListener);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final UserPicList explore = mCates.get(position);
            // The item is passed to the database before the like row is drawn, so setupLikeInfo
            // shows whatever like state that call leaves on the object.
            mDatabase.getExploreLikeInfo(explore);
            Log.e("onBindViewHolder",explore.getImgUrl());
            loaderHelper.displayNetWorkImageSelect(explore.getImgUrl(), holder.imageView);
            holder.tvUsername.setText(explore.getName());
            loaderHelper.displayNetWorkImageSelect(explore.getPic(), holder.userIcon);
            setupLikeInfo(holder, explore);
            // Toggles the like locally and tells the server with the fragment's current id and
            // token. For example, a liked item with 5 likes becomes unliked with 4 and sends a
            // final argument of 1, while an unliked item with 5 becomes liked with 6 and sends 0.
            holder.rlLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean likeStatus = explore.isLikeState();
                    if (likeStatus) {
                        explore.setLikeState(false);
                        explore.setLikeCount(explore.getLikeCount() - 1);
                        UserLikeTask.sendLike(getActivity(), explore.getImgId(),id,token,explore.getUid(),1);
                    } else {
                        explore.setLikeState(true);
                        explore.setLikeCount(explore.getLikeCount() + 1);
                        UserLikeTask.sendLike(getActivity(), explore.getImgId(),id,token,explore.getUid(),0);

                    }
                    setupLikeInfo(holder, explore);
                    // The row is redrawn first, then the changed state is written back to the
                    // database.
                    mDatabase.updateExploreLikeInfo(explore);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Ids follow position, so an item's id changes whenever items before it are added or
            // removed.
            return position;
        }

        // 设置点赞信息
        private void setupLikeInfo(MyViewHolder holderView, UserPicList explore) {
            holderView.tvLike.setText(explore.getLikeCount() + "");
            boolean likeStatus = explore.isLikeState();
            if (likeStatus) {
                holderView.ivLike.setImageResource(R.drawable.like_pressed_pre);
            } else {
                holderView.ivLike.setImageResource(R.drawable.like_normal_pre);
            }
        }

        /**
         * Copies the given list instead of keeping it, then redraws every row.
         */
        public void OnRefreshData(List<UserPicList> cates) {
            mCates.clear();
            mCates.addAll(cates);
            notifyDataSetChanged();
            Log.e("OnRefreshData",mCates.toString());
        }

        public UserPicList getAllCates(int position) {
            return mCates.get(position);
        }

        @Override
        public int getItemCount() {
            return mCates.size();
        }

        public void setItemClickListener(MyItemClickListener listener) {
            clickListener = listener;
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            ImageView imageView;
            TextView tvUsername;
            CircleImageViewItem userIcon;
            RelativeLayout rlLike;
            TextView tvLike;
            ImageView ivLike;
            private MyItemClickListener clickListener;

            public MyViewHolder(View view, MyItemClickListener listener) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_pre);
                tvUsername = (TextView) view.findViewById(R.id.tv_find_username);
                userIcon = (CircleImageViewItem) view.findViewById(R.id.circle_user_icon);
                rlLike = (RelativeLayout) view.findViewById(R.id.rl_like);
                tvLike = (TextView) view.findViewById(R.id.tv_like);
                ivLike = (ImageView) view.findViewById(R.id.iv_like);
                // A click anywhere on the item opens the preview through the listener; the like
                // row has its own listener set in onBindViewHolder.
                view.setOnClickListener(this);
                this.clickListener = listener;
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.OnItemClick(v, getPosition());
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so each created view registers exactly once.
        EventBus.getDefault().unregister(this);
    }
}
