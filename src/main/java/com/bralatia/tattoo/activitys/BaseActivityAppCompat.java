package com.bralatia.tattoo.activitys;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bralatia.tattoo.R;

/**
 * Base of the app's screens: the toolbar each layout holds as R.id.toolbar, and two waiting
 * dialogs, one while a sticker loads and one while a filter runs.
 */
public class BaseActivityAppCompat extends AppCompatActivity {

    private ProgressDialog mWaitingDialog;
    private ProgressDialog mWaitingDialog2;

    /**
     * Makes the layout's toolbar the action bar, with the given title and the home-as-up button,
     * so that android.R.id.home and the options menu reach onOptionsItemSelected.
     */
    protected Toolbar initToolBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        return toolbar;
    }

    public void showWaitingDialog() {
        mWaitingDialog = show(mWaitingDialog);
    }

    public void dismissWaitingDialog() {
        dismiss(mWaitingDialog);
    }

    public void showWaitingDialog2() {
        mWaitingDialog2 = show(mWaitingDialog2);
    }

    public void dismissWaitingDialog2() {
        dismiss(mWaitingDialog2);
    }

    private ProgressDialog show(ProgressDialog dialog) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
        }
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Does nothing when the dialog was never shown or is already gone. */
    private void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed here so that a late dismiss, after the window is gone, finds nothing showing.
        dismiss(mWaitingDialog);
        dismiss(mWaitingDialog2);
        super.onDestroy();
    }
}
