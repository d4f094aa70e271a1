/*
 * A dialog with two login buttons that passes each tap, together with the dialog itself, to a
 * listener. The themed constructor inflates the content, onCreate installs it in a window sized to
 * the content, and a touch outside the dialog cancels it.
 */
package com.bralatia.tattoo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.bralatia.tattoo.R;

public class LoginDialog extends Dialog implements View.OnClickListener {
    public static final int THEME = R.style.Theme_Dialog_Custom;
    private View mView;
    private Context mContext;
    private LoginClickLinstener mLoginClickListener;

    public interface LoginClickLinstener {
        public void onQQLogin(LoginDialog dialog);

        public void onWeiboLogin(LoginDialog dialog);
    }

    /**
     * This constructor does not run init, so mView stays unset when onCreate passes it to
     * setContentView. Only the themed constructor builds the content.
     */
    public LoginDialog(Context context) {
        super(context);
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        // This must be set before init, because init inflates the layout with it.
        mContext = context;
        init();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setLoginClickListener(LoginClickLinstener l) {
        mLoginClickListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes means only the width and height change.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(true);

    }

    private void init() {
        // With a null root, the layout's own root size settings are dropped, so the window size
        // comes from the WRAP_CONTENT values set in onCreate.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
        mView.findViewById(R.id.qq_login).setOnClickListener(this);
        mView.findViewById(R.id.weibo_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setLoginClickListener must be called
        // before either button can be tapped.
        switch (v.getId()) {
            case R.id.qq_login:
                mLoginClickListener.onQQLogin(this);
                break;
            case R.id.weibo_login:
                mLoginClickListener.onWeiboLogin(this);
                break;

            default:
                break;
        }
    }

}
