/*
 * Hosts the sticker store: it places a MainCategoriesFragment with sticker_shop_type 1000 in the
 * store container. It then relays any sticker picked further down the screen chain back to its own
 * caller. The value 1000 and the "preview_sticker" key match what TattooDetailsActivity uses when
 * it returns a chosen sticker instead of opening a preview.
 */
package com.bralatia.tattoo.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bralatia.tattoo.R;
import com.bralatia.tattoo.been.TattooSticker;
import com.bralatia.tattoo.fragments.MainCategoriesFragment;

public class StickerStoreActivity extends BaseActivityAppCompat {
    /**
     * Request code that onActivityResult matches before passing a picked sticker upward.
     */
    public static final int RESULTS_BACK = 1011;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initToolBar("Store").setNavigationIcon(R.drawable.details_back_selector);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        MainCategoriesFragment fragment = new MainCategoriesFragment();
        Bundle bundle = new Bundle();
        // The type 1000 selects return-a-sticker mode rather than preview mode.
        bundle.putInt("sticker_shop_type", 1000);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.liner_store_shop, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so only the toolbar's home arrow reaches
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code RESULTS_BACK is relayed; anything else leaves the
        // store open.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULTS_BACK) {
                Log.e("onActivityResult", ((TattooSticker) data.getSerializableExtra("preview_sticker"))
                        .toString());
                // The child's intent is returned unchanged, so the caller reads "preview_sticker"
                // from it, and the store then closes.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

}
