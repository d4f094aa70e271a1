/*
 * Switches between two child fragments using two text views as tabs. A tap marks its tab selected,
 * clears the other and swaps in the matching fragment through the child fragment manager. initView
 * selects the first tab, so FindNewFragment is shown on creation.
 */
package com.bralatia.tattoo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.utils.FragmentUtil;

public class MainFindFragment extends BaseFragment implements
		View.OnClickListener {
	private Context mContext;

	private TextView mNewVw;
	private TextView mMeVm;
	private SharedPreferences mSharedPreferences;// 共享参数

	public static MainFindFragment newInstance(Bundle bundle) {
		MainFindFragment findFragment = new MainFindFragment();
		findFragment.setArguments(bundle);
		return findFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, null);

		mContext=getActivity();
		
		// 初始化控件
		initView(view);

		return view;
	}

	private void initView(View v) {
		mSharedPreferences = mContext.getSharedPreferences("score", Context.MODE_PRIVATE);
		mNewVw = (TextView) v.findViewById(R.id.tv_find_new);
		mMeVm = (TextView) v.findViewById(R.id.tv_find_me);
		mNewVw.setOnClickListener(this);
		mMeVm.setOnClickListener(this);

		// Neither tab is selected yet, so the guard passes and the "new" fragment is loaded right
		// away.
		onClick(mNewVw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_new:
			// Tapping the tab that is already selected does nothing, so its child fragment is not
			// swapped in again.
			if (!mNewVw.isSelected()) {
				mNewVw.setSelected(true);
				mMeVm.setSelected(false);
				FragmentUtil.turnToFragment(getChildFragmentManager(), FindNewFragment.class, "new", null);
			}
			break;

		case R.id.tv_find_me:
			if (!mMeVm.isSelected()) {
				mNewVw.setSelected(false);
				mMeVm.setSelected(true);
				FragmentUtil.turnToFragment(getChildFragmentManager(), FindMeFragment.class, "Me", null);
			}
			break;
		}
	}



}
