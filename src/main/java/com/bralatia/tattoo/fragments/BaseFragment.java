/*
 * Base for editor fragments that tells the hosting activity, each time a fragment starts, which
 * concrete fragment class is now showing, if the activity implements BaseFragmentListener.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base fragment for editor.
 *
 */
public class BaseFragment extends Fragment {

    BaseFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseFragmentListener) {
            mListener = (BaseFragmentListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mListener != null) {
            // getClass gives the runtime subclass, e.g. AdjustFragment, not BaseFragment.
            mListener.onFragmentShow(getClass());
        }
    }

    public interface BaseFragmentListener {
        void onFragmentShow(Class<? extends BaseFragment> clazz);
    }
}
