/*
 * Frame for editor menus: it inflates a shared menu layout and places the content each subclass
 * returns from getCustomView inside base_menu_container. A Handler turns MENU_OK and MENU_CANCEL
 * messages into onMenuOk and onMenuCancel calls on the activity. Each call passes the subclass's
 * runtime class, so the activity knows which menu finished.
 */
package com.bralatia.tattoo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralatia.tattoo.R;

public abstract class BaseMenuFragment extends BaseFragment {
    /**
     * Assigned in onAttach only when the activity implements BaseMenuListener.
     */
    public BaseMenuListener mBaseMenuListener;

    public interface BaseMenuListener {
        public void onMenuOk(Class<? extends BaseFragment> clazz);
        public void onMenuCancel(Class<? extends BaseFragment> clazz);

        public void setProgressText(int maxValue, int progress);
        public void showProgressText();
        public void hideProgressText();
    }

    public static final int MENU_OK = 1;
    public static final int MENU_CANCEL = 2;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the fragment and runs handleMessage there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MENU_OK:
                    mBaseMenuListener.onMenuOk(BaseMenuFragment.this.getClass());
                    break;
                case MENU_CANCEL:
                    mBaseMenuListener.onMenuCancel(BaseMenuFragment.this.getClass());
                    break;
                // Any other what value is ignored.
                default:
                    break;
            }
        }
    };



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseMenuListener) {
            mBaseMenuListener = (BaseMenuListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_menu, container, false);
        root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The following click-event should disable all the fragment's bellow views.
                    }
                });

        LinearLayout menuContainer = (LinearLayout) root.findViewById(R.id.base_menu_container);

        View view = getCustomView(inflater, menuContainer);
        // A subclass may return null to show the shared frame with no custom content.
        if (view != null) {
            menuContainer.addView(view);
        }
        return root;
    }

    /**
     * Receives the container so the subclass can inflate with matching layout params; the base
     * adds the result itself, so the returned view must not already be attached.
     */
    public abstract View getCustomView(LayoutInflater inflater, ViewGroup container);

    public abstract int getCustomTitle();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
