/*
 * Shows the personal-center header (avatar, nickname, open and like counts) and hosts a
 * MineOpenFragment child, whose counts come back through onOpenLikeChange. Tapping the avatar
 * while the stored logintype is not 6 opens a LoginDialog. Its QQ choice starts a QQ login tagged
 * with HTTP_FLAG; the SDK result returns through onActivityResult, and onComplete forwards the QQ
 * info to the server login. onSuccess then stores the returned id and token in the "score"
 * preferences and broadcasts MESSAGE_RECEIVED_ACTION, which this fragment's own MessageReceiver
 * turns into a header redraw and a child-list refresh.
 */
package com.bralatia.tattoo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.fragments.inf.TattooOpenLikeClickListener;
import com.bralatia.tattoo.login.QQLoginUtils;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.FragmentUtil;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.views.CircleImageViewItem;
import com.bralatia.tattoo.views.LoginDialog;
import com.bralatia.tattoo.volley.VolleyRequestListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class FindMeFragment extends BaseFragment implements View.OnClickListener, VolleyRequestListener,
        TattooOpenLikeClickListener, QQLoginUtils.QQLoginListener,LoginDialog.LoginClickLinstener {
    public static final int QQ = 1000;
    /**
     * Tags both the QQ login and the server login that follows it: onComplete passes the QQ flag
     * on as the HTTP flag, so onSuccess acts only on responses that carry this value.
     */
    private static final int HTTP_FLAG = 102;
    private static final String MINE = "Mine";
    public static final String KEY_TYPE = "type";
    private View mView;
    private Context mContext;
    private CircleImageViewItem mUserLogin;
    private TextView mUserName;
    private TextView mOpenNumber;
    private TextView mLikeNumber;
    private MineOpenFragment openFragment;
    private MessageReceiver mMessageReceiver;
    /**
     * The same string is used for sending in onSuccess and for filtering in
     * registerMessageReceiver, so changing it on only one side stops the post-login refresh.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.rcplatform.tattoo.MESSAGE_RECEIVED_ACTION";
    /**
     * The "score" preferences file holds logintype, id, token, usericon and nickname, and
     * FindNewFragment reads the same file for its requests.
     */
    private SharedPreferences mSharedPreferences;
    private LoginDialog mLoginDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_find_mine, container, false);
        initViews();
        return mView;
    }

    /**
     * Order matters here: mContext must be set before the QQ helper and dialog use it, and
     * mSharedPreferences and the header views must exist before setLoginType reads and writes
     * them.
     */
    private void initViews() {
        mContext = getActivity();
        // Registers the context with the QQ helper before the dialog can start a login through it.
        QQLoginUtils.getInstence().register(mContext);

        mLoginDialog = new LoginDialog(mContext,R.style.Theme_Dialog_Custom);
        // The dialog's QQ and Weibo buttons call back into onQQLogin and onWeiboLogin on this
        // fragment.
        mLoginDialog.setLoginClickListener(this);

        mSharedPreferences = getActivity().getSharedPreferences("score", Context.MODE_PRIVATE);
        mUserLogin = (CircleImageViewItem) mView.findViewById(R.id.iv_mine_user_icon);
        mUserLogin.setOnClickListener(this);
        mUserName = (TextView) mView.findViewById(R.id.tv_mine_user_name);
        mOpenNumber = (TextView) mView.findViewById(R.id.tv_mine_user_open);
        mLikeNumber = (TextView) mView.findViewById(R.id.tv_mine_user_like);
        setLoginType();
        mUserLogin.setOnClickListener(this);

        registerMessageReceiver();

        openFragment = new MineOpenFragment();
        // The listener is set before the child is attached, so the child's open and like counts
        // can reach the header through onOpenLikeChange.
        openFragment.setOpenLikeListener(this);
        FragmentUtil.replaceFragment(getChildFragmentManager(), openFragment,
                null, null);
    }

    /**
     * Only logintype 6 shows the stored avatar and nickname. Any other value, including the
     * default 0 when the key is absent, resets the name, avatar and both count labels to
     * placeholder resources without numbers.
     */
    public void setLoginType() {
        if (mSharedPreferences.getInt("logintype", 0) == 6) {
            ImageLoaderHelper.getInstance().displayNetWorkImageSelect(
                    mSharedPreferences.getString("usericon", ""), mUserLogin);
            mUserName.setText(mSharedPreferences.getString("nickname", ""));
        } else {
            mUserName.setText(getActivity().getResources().getString(R.string.mine_candy));
            mUserLogin.setImageResource(R.drawable.user);
            mOpenNumber.setText(getResources().getString(R.string.mine_open));
            mLikeNumber.setText(getResources().getString(R.string.mine_like));
        }
    }

    /**
     * 注册广播
     */
    public void registerMessageReceiver() {
        // The receiver is unregistered in onDestroyView, so this registration must happen exactly
        // once per view.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // The receiver is registered on the activity, so onDestroyView has to unregister it
        // through the activity as well.
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    /**
     * 广播接收者
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                setLoginType();
                if (openFragment != null) {
                    openFragment.setRefreshCate();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10100 is handled. The QQ SDK parses the result only when the result
        // code is 10101, and it hands that result to the listener held by the QQ helper.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data, QQLoginUtils.getInstence().getLoginListener());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_user_icon:
                // The login dialog opens only when logintype is not 6; otherwise tapping the
                // avatar does nothing.
                if (mSharedPreferences.getInt("logintype", 0) != 6) {
                    mLoginDialog.show();
                }
                break;
        }

    }

    /**
     * Builds a bare AlertDialog with a QQ button as another way in to the same QQ login call that
     * onQQLogin makes.
     */
    public void setLoginDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own layout when it is first shown.
        dialog.show();

        dialog.getWindow().setContentView(view);

        ImageView qqLogin = (ImageView) view.findViewById(R.id.qq_login);
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQLoginUtils.getInstence().login(FindMeFragment.this, HTTP_FLAG);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onSuccess(String response, int httpFlag) {
        if (response != null) {
            if (httpFlag == HTTP_FLAG) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int stat = jsonObject.getInt("stat");
                    // A stat of 10000 is the success branch: it stores uid as "id" and token as
                    // "token", and logintype is left as it was.
                    if (stat == 10000) {
                        int id = jsonObject.getInt("uid");
                        String token = jsonObject.getString("token");
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putInt("id", id);
                        edit.putString("token", token);
                        Log.e("onSuccess", id + "==" + token);
                        // The commit finishes before the broadcast is sent, so receivers that read
                        // the same preferences see the new id and token.
                        edit.commit();
                        Intent msgIntent = new Intent(MESSAGE_RECEIVED_ACTION);
                        mContext.sendBroadcast(msgIntent);
                        Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
                    } else if (stat == 10012) {
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putInt("id", 0);
                        edit.putString("token", "");
                        edit.putInt("logintype", 0);
                        edit.commit();
                    } else {
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putInt("id", 0);
                        edit.putString("token", "");
                        edit.putInt("logintype", 0);
                        edit.commit();

                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFail(String response, int httpFlag) {

    }

    @Override
    public void onError(VolleyError error, int httpFlag) {

    }

    @Override
    public void onOpenLikeChange(int open, int like) {
        // Appends the counts to the label resources. For example, open 3 and like 12 become the
        // mine_open text + " 3" and the mine_like text + " 12".
        mOpenNumber.setText(getResources().getString(R.string.mine_open) + " " + open);
        mLikeNumber.setText(getResources().getString(R.string.mine_like) + " " + like);
    }

    // qq登陆监听器
    @Override
    public void onError(int qqFlag) {

    }

    @Override
    public void onComplete(List<String> infos, int qqFlag, int type) {
        // The flag must be the HTTP_FLAG passed to login(), so only completions from this
        // fragment's QQ request reach the server login.
        if (infos != null && qqFlag == HTTP_FLAG) {
            // qqFlag is passed as the request's HTTP flag and is already known to equal HTTP_FLAG,
            // so the server response is accepted by onSuccess. The login type is passed through
            // unchanged.
            RequestUtils.getInstance().setTattooLogin(mContext, this,
                    infos, "", qqFlag, type);
        }
    }

    @Override
    public void onCancel(int qqFlag) {

    }

    @Override
    public void onQQLogin(LoginDialog dialog) {
        // Passes this fragment as the login host with HTTP_FLAG, then closes the shared dialog
        // instance.
        QQLoginUtils.getInstence().login(FindMeFragment.this, HTTP_FLAG);
        mLoginDialog.dismiss();
    }

    @Override
    public void onWeiboLogin(LoginDialog dialog) {

    }
}
