/*
 * Shows one of the user's own uploaded images, passed in the "uploadMessage" intent extra, and
 * offers two actions: sharing it and deleting it from the server. Sharing downloads the image URL
 * on a background thread into a file under the app's external files directory. It then moves back
 * to the UI thread to wrap that file in a FileProvider content Uri and open the share sheet.
 * Deleting asks for confirmation, then sends a delete request tagged with DELETE_HTTP_FLAG. The
 * reply comes back through onSuccess, which broadcasts an EventBus event and closes the screen.
 */
package com.bralatia.tattoo.activitys;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooImageList;
import com.bralatia.tattoo.task.ImageLoaderHelper;
import com.bralatia.tattoo.utils.EvenBusUtils;
import com.bralatia.tattoo.utils.IntentUtil;
import com.bralatia.tattoo.utils.RequestUtils;
import com.bralatia.tattoo.volley.VolleyRequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MineUploadEditActivity extends BaseActivityAppCompat implements View.OnClickListener, VolleyRequestListener {
    public static final String INTENT_TAG_KEY = "local_tag_key";
    public static final String INTENT_ID = "local_id";
    private TattooImageList mTattooImage;
    private ImageView mImgPreview;
    private String mImgUri;
    private int mType;
    private boolean isUploading;
    private Tencent mTencent;
    private SharedPreferences mSharedPreferences;
    private int mId;
    private static final String MINE = "Mine";
    private AlertDialog mCancelDialog;
    /**
     * Request tag passed with the delete call, so onSuccess can tell the delete reply apart from
     * any other response delivered to this listener.
     */
    private static final int DELETE_HTTP_FLAG = 10010;
    private static final int HTTP_FLAG = 10009;
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private String scope;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_upload_edit);
        initViews();
    }

    /**
     * The "uploadMessage" extra must be present, because getImg_url is called on it straight away.
     * The "type" extra falls back to 2 when absent.
     */
    private void initViews() {

        initToolBar("").setNavigationIcon(R.drawable.return_back);
        LinearLayout rvOpen = (LinearLayout) findViewById(R.id.rv_mine_open);
        findViewById(R.id.id_edit_photo_recommend).setOnClickListener(this);
        findViewById(R.id.id_edit_photo_share).setOnClickListener(this);
        // The "score" preferences hold the login token and user id that the delete request reads
        // later in setBack.
        mSharedPreferences = getSharedPreferences("score", MODE_PRIVATE);
        mImgPreview = (ImageView) findViewById(R.id.iv_mine);
        mType = getIntent().getIntExtra("type", 2);
        mTattooImage = (TattooImageList) getIntent().getSerializableExtra("uploadMessage");
        rvOpen.setVisibility(View.VISIBLE);
        ImageLoaderHelper.getInstance().displayNetWorkImageSelect(mTattooImage.getImg_url(), mImgPreview);
        // Kept as the download source for sharing; the share branch does nothing when it is null.
        mImgUri = mTattooImage.getImg_url();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_edit_photo_share:
                if (mImgUri != null) {

                    // Every share writes to the same fixed path, so each download overwrites the
                    // previous image.png.
                    final File file = new File(getExternalFilesDir("Tattoo Show"), "image.png");
                    // Network I/O runs on a plain Thread because it may not run on the main
                    // thread; results come back through runOnUiThread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();


                            try {
                                URL url = new URL(mImgUri);


                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                                // Only the connect phase gets a 5000 ms limit; reads use the
                                // connection's default.
                                conn.setConnectTimeout(5000);
                                conn.setRequestMethod("GET");
                                conn.setDoInput(true);
                                // Only a 200 response writes the file and goes on to the share; any
                                // other code ends in the failure message below.
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    InputStream is = conn.getInputStream();
                                    FileOutputStream fos = new FileOutputStream(file);

                                    // Copies the body in 1024-byte chunks until read returns -1 at
                                    // end of stream.
                                    byte[] buffer = new byte[1024];
                                    int len = 0;
                                    while ((len = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len);
                                    }

                                    is.close();
                                    fos.close();


                                } else {
                                    // Throwing here sends a non-200 reply into the same catch as
                                    // network errors, so both end in the failure toast.
                                    throw new IOException("HTTP " + conn.getResponseCode());
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The authority is the package name plus ".fileprovider",
                                        // which must match a provider declared for this app, or
                                        // getUriForFile fails.
                                        Uri saveUri = FileProvider.getUriForFile(MineUploadEditActivity.this,
                                                getPackageName() + ".fileprovider", file);
                                        Log.e("getRealPath", "" + saveUri);
                                        IntentUtil.shareImage(MineUploadEditActivity.this, saveUri, null, R.string.share_msg);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MineUploadEditActivity.this, R.string.fancy4tech_operation_fail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                        }
                    }.start();
                }
                break;
            case R.id.id_edit_photo_recommend:
                setBack();

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items; only the
        // navigation icon is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean res = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;

    }

    /**
     * Builds the delete-confirmation dialog and keeps the shown instance in mCancelDialog so that
     * either button can dismiss it.
     */
    public void setBack() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.edit_remove);

        builder.setPositiveButton(R.string.rc_custom_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(mCancelDialog!=null){
                    mCancelDialog.dismiss();
                }
                // The token and id come from the "score" preferences; an empty token (not logged
                // in) means no request is sent and the dialog just closes.
                String token = mSharedPreferences.getString("token", "");
                int id = mSharedPreferences.getInt("id", 0);
                if(!token.equals("")&&token!=null) {
                    if (mTattooImage != null) {
                        // The reply arrives asynchronously in onSuccess with DELETE_HTTP_FLAG;
                        // this activity is both the context and the listener.
                        RequestUtils.getInstance().setDeleteImg(MineUploadEditActivity.this, MineUploadEditActivity.this, id, token, mTattooImage.getId(), DELETE_HTTP_FLAG);
                    }
                }
                return;
            }
        });

        builder.setNegativeButton(R.string.rc_custom_negitive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(mCancelDialog!=null){
                    mCancelDialog.dismiss();
                }
                return;
            }
        });
        mCancelDialog = builder.show();
    }

    @Override
    public void onSuccess(String response, int httpFlag) {

        // Any non-null reply to the delete counts as success; the body is not parsed. Event type 1
        // is posted so other subscribers can react, for example by refreshing their lists, before
        // this screen finishes.
        if (response != null && httpFlag == DELETE_HTTP_FLAG) {

            EventBus.getDefault().post(new EvenBusUtils(1));
            Toast.makeText(MineUploadEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            finish();

        }


    }

    @Override
    public void onFail(String response, int httpFlag) {

    }

    @Override
    public void onError(VolleyError error, int httpFlag) {

    }
}
