package com.bralatia.tattoo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.bralatia.tattoo.R;

/**
 * A rating dialog with like and suggestion buttons. A like goes to the listener set by
 * setLikeClickListener; a suggestion to the one set by setmSuggestionsClickListener, or without
 * one to the like listener.
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {
    public static final int THEME = R.style.Theme_Dialog_Custom;
    private View mView;
    private Context mContext;
    private ScoreClickLinstener mLikeClickListener;
    private ScoreClickLinstener mSuggestionsClickListener;

    public interface ScoreClickLinstener {
        public void onLike(ScoreDialog dialog);

        public void onSuggestions(ScoreDialog dialog);
    }

    public ScoreDialog(Context context, int themeResId) {
        // The themeResId argument is ignored, and the custom dialog theme is always used.
        super(context, R.style.Theme_Dialog_Custom);
        mContext = context;
        init();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setLikeClickListener(ScoreClickLinstener l) {
        mLikeClickListener = l;
    }

    /**
     * The listener stored here takes the suggestions button's taps.
     */
    public void setmSuggestionsClickListener(ScoreClickLinstener l) {
        mSuggestionsClickListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Copies the current window attributes and then forces wrap_content, so the dialog sizes
        // to its layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // 设置“点击外面会关闭此窗口
        setCanceledOnTouchOutside(true);
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.score_dialog, null);
        mView.findViewById(R.id.score_like).setOnClickListener(this);
        mView.findViewById(R.id.score_suggestions).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.score_like:
                // setLikeClickListener must be called before show, since the like button uses
                // that listener with no null check.
                mLikeClickListener.onLike(this);
                break;
            case R.id.score_suggestions:
                (mSuggestionsClickListener != null ? mSuggestionsClickListener : mLikeClickListener)
                        .onSuggestions(this);
                break;

            default:
                break;
        }
    }

}
