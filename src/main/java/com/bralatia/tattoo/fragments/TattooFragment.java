/*
 * Shows a horizontal, single-choice strip of tattoo stickers read from TattooDatabase's
 * looked-sticker list, and reports the chosen sticker to the host activity through
 * StickerListener. When the view is created, initView builds the strip and writes 60 built-in
 * asset stickers to the database if they have not been written yet. initData then loads the list
 * and checks a starting item: either the sticker passed in the arguments or the position given as
 * "tattoo_photo_id". The shop button opens StickerStoreActivity with request code 1011, and the
 * sticker it returns is recorded and checked the same way. initData and onActivityResult both use
 * the adapter and list view that initView creates.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.activitys.StickerStoreActivity;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.db.TattooDatabase;
import com.bralatia.tattoo.task.GlideLoaderManager;
import com.bralatia.tattoo.utils.AssetsUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TattooFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private View mView;
    private HListView mHlv;
    /**
     * Holds the strip's sticker list, which setAllTattooStickers replaces as a whole.
     */
    private MyTattooAdapter mAdapter;
    private ArrayList<TattooSticker> mList = new ArrayList<>();
    /**
     * Set from getActivity() in initView and used by the adapter's inflater and image loading, so
     * it must be set before the adapter is constructed.
     */
    private Context mContext;


    /**
     * Implemented by the host activity; pos is the adapter position, and onItemClick always passes
     * isRefresh as false.
     */
    public interface StickerListener {
        void onStickerChecked(TattooSticker sticker, boolean isRefresh, int pos);
    }

    /**
     * Extra key read by StickerStoreActivity; onClick sends the value 1.
     */
    public static final String STICKER_SHOP_TYPE = "sticker_shop_type";
    /**
     * Set in onAttach only when the activity implements StickerListener; onItemClick calls it
     * directly.
     */
    private StickerListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tattoo, container, false);
        // initView must run before initData, because it creates mHlv and mAdapter and writes the
        // built-in stickers that initData then reads.
        initView();
        initData();
        return mView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        // In the non-selector branch this value is used as a list position, not as a sticker id.
        int tattooId = bundle.getInt("tattoo_photo_id");

        boolean isSelector = getArguments().getBoolean("isSelector");

        if (isSelector) {
            // The previewed sticker is recorded as looked before the list is reloaded, so the
            // search below can find it.
            TattooSticker sticker = (TattooSticker) getArguments().getSerializable("preview_sticker");
            TattooDatabase.getInstance(getActivity()).insertLookOneStickers(sticker);
            List<TattooSticker> list = TattooDatabase.getInstance(getActivity()).getLookedSticker();
            // Selector mode shows the list reversed, while the other branch keeps database order.
            Collections.reverse(list);
            // An empty list leaves the adapter's previous contents in place.
            if (list.size() > 0) {
                mAdapter.setAllTattooStickers(list);
            }

            // Matches on the preview path; the first match is checked and reported as if it had
            // been tapped. If nothing matches, no item is checked.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPreview().equals(sticker.getPreview())) {
                    initCheckedPosition(i);
                    return;
                }
            }
        } else {

            List<TattooSticker> list = TattooDatabase.getInstance(getActivity()).getLookedSticker();
            if (list.size() > 0) {
                mAdapter.setAllTattooStickers(list);
            }
            // The position is used without matching a sticker, so 3 checks the fourth item; unlike
            // selector mode, the listener is not told.
            mHlv.setSelection(tattooId);
            checkedItem(tattooId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StickerListener) {
            mListener = (StickerListener) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Passes the sticker at the tapped position to the host with isRefresh false, then logs
        // its type and id. initCheckedPosition also calls this, with a null view.
        mListener.onStickerChecked(mAdapter.getItem(position), false, position);
        TattooSticker sticker = mAdapter.getItem(position);
        EventUtil.ChooseTemplate.typeSaveClick(
                getActivity(),sticker.getType(),sticker.getId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tattoo_shop:
                Intent intent = new Intent(getActivity(), StickerStoreActivity.class);
                // Request code 1011 is the one matched in onActivityResult.
                intent.putExtra(STICKER_SHOP_TYPE, 1);
                startActivityForResult(intent, 1011);
                break;

        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK for request 1011 leaves the strip unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            // Same refresh-and-check flow as selector mode in initData, matched by preview as
            // there, since built-in stickers of different categories share ids.
            TattooSticker sticker = (TattooSticker) data.getSerializableExtra("preview_sticker");
            TattooDatabase.getInstance(getActivity()).insertLookOneStickers(sticker);
            List<TattooSticker> list = TattooDatabase.getInstance(getActivity()).getLookedSticker();
            Collections.reverse(list);
            if (list.size() > 0) {
                mAdapter.setAllTattooStickers(list);
            }

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPreview().equals(sticker.getPreview())) {
                    initCheckedPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Must come before the adapter is built, because the adapter's constructor takes its
        // inflater from mContext.
        mContext = getActivity();
        mView.findViewById(R.id.iv_tattoo_shop).setOnClickListener(this);
        mHlv = (HListView) mView.findViewById(R.id.hlv_tattoo);
        // 单选模式
        mHlv.setChoiceMode(HListView.CHOICE_MODE_SINGLE);
        mAdapter = new MyTattooAdapter();
        mHlv.setAdapter(mAdapter);
        mHlv.setOnItemClickListener(this);
        // Runs before initData reads the looked-sticker list, so on first launch the built-in
        // stickers are already stored.
        setPackageInfo();
    }

    /**
     * Scrolls to, checks and reports the item at pos, so the host receives the sticker as if it
     * had been tapped.
     */
    private void initCheckedPosition(int pos) {
        mHlv.setSelection(pos);
        checkedItem(pos);
        onItemClick(mHlv, null, pos, pos);
    }

    /**
     * Only marks the item; unlike initCheckedPosition, it does not notify the listener.
     */
    private void checkedItem(int pos) {
        mHlv.setItemChecked(pos, true);
    }


    /**
     * 解析Assets目录下的 激活的需要预览的贴纸 信息
     */
    private void setPackageInfo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // 为0表示内置贴纸尚未写入数据库
        int index = sharedPreferences.getInt("LOOK_KEY", 0);

        // Any non-zero value skips writing the built-in stickers.
        if (index == 0) {

            AssetsUtils aUtils = AssetsUtils.getmAssets();

            List<TattooSticker> stickers = new ArrayList<>();
            // Builds 60 stickers, 10 per category: i / 10 picks the asset folder and i % 10 picks
            // the file, numbered 1 to 10. For example, i = 23 gives category 2, number 3, which is
            // dragon sticker 4.
            for (int i = 0; i < 60; i++) {

                TattooSticker sticker = new TattooSticker();
                int category = i / 10;
                int number = i % 10;
                switch (category) {
                    case 0:
                        // For the first category i equals number, so i + 1 is the same 1 to 10
                        // numbering as the other categories.
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("basic", i + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("basic", i + 1));
                        break;
                    case 1:
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("animal", number + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("animal", number + 1));
                        break;

                    case 2:
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("dragon", number + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("dragon", number + 1));
                        break;
                    case 3:
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("japan", number + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("japan", number + 1));
                        break;
                    case 4:
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("boy", number + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("boy", number + 1));
                        break;
                    case 5:
                        sticker.setPreview(aUtils.getAssetsPreviewStickers("girls", number + 1));
                        sticker.setPreviewOriginal(aUtils.getAssetsStickers("girls", number + 1));
                        break;
                }
                sticker.setType(1000);
                // Ids and pIds run from -1 to -60 (i = 23 gives -24); the adapter loads stickers
                // with negative ids as local resources rather than from the network.
                sticker.setpId(-i - 1);
                sticker.setId(-i - 1);
                stickers.add(sticker);
            }
            // 初始加入数据

            TattooDatabase.getInstance(mContext).insertLookStickers(stickers);
            // 标记为已写入，以后不再重复写入
            index++;
            sharedPreferences.edit().putInt("LOOK_KEY", index).commit();
        }
    }


    /**
     * 刺青适配器
     */
    private class MyTattooAdapter extends BaseAdapter {
        /**
         * setAllTattooStickers copies elements into this list, so the caller's list object is not
         * kept.
         */
        private List<TattooSticker> mStickers = new ArrayList<>();
        private LayoutInflater mInflater;

        public MyTattooAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mStickers.size();
        }

        @Override
        public TattooSticker getItem(int position) {
            return mStickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; stickers are read by position, for example in onItemClick.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated, with its ImageView cached in the tag, only when no row view
            // is given to reuse.
            MyViewHolder holder = null;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = mInflater.inflate(
                        R.layout.listitem_tattoofragment_sticker_cate, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_preview);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            TattooSticker tattooSticker = mStickers.get(position);
            // Negative ids are the built-in stickers written by setPackageInfo and load as local
            // resources; every other id loads from the network.
            if (tattooSticker.getId() < 0) {
                GlideLoaderManager.getLoaderInstance()
                        .setStickerResIdBitmap(
                                mContext, holder.iv, tattooSticker.getPreview());
            } else {
                GlideLoaderManager.getLoaderInstance()
                        .setStickerInternetBitmap(
                                mContext, holder.iv, tattooSticker.getPreview());
            }
            return convertView;
        }

        /**
         * Clears the list and refills it from the given one, then redraws the strip.
         */
        public void setAllTattooStickers(List<TattooSticker> list) {
            mStickers.clear();
            mStickers.addAll(list);
            notifyDataSetChanged();
        }

        public class MyViewHolder {
            public ImageView iv;
        }
    }
}
