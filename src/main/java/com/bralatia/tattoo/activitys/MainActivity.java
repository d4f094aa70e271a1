/*
 * Switches between the tabs of a RadioGroup, each backed by one fragment. onCheckedChanged turns
 * the checked button's position in the group into a tab index. showTab then adds that tab's
 * fragment under the tag "tab" plus the index the first time it is chosen, shows it after that,
 * and hides every other fragment already added. newTab decides which fragment each position gets,
 * so the order of the buttons in the layout must follow its switch. The score item in the options
 * menu opens a ScoreDialog.
 */
package com.bralatia.tattoo.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.bralatia.comment.CommentAttentionDisplayer;
import com.bralatia.moreapp.util.STAppUtils;
import com.bralatia.tattoo.R;
import com.bralatia.tattoo.analytics.EventUtil;
import com.bralatia.tattoo.fragments.MainCategoriesFragment;
import com.bralatia.tattoo.fragments.MainFeaturedFragment;
import com.bralatia.tattoo.fragments.MainFindFragment;
import com.bralatia.tattoo.fragments.MainMineFragment;
import com.bralatia.tattoo.views.ScoreDialog;

/**
 * The main screen: Featured, Categories, Find and Mine tabs. Each tab's fragment is created once
 * and then shown or hidden, since several register EventBus and receivers in onCreateView. It does
 * not join MyApplication's activity stack, so "home" in ShareActivity comes back here.
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAB = "tab";
    private RadioGroup mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mTabs = (RadioGroup) findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(this);
        // Only on a fresh start: checking tab_featured fires onCheckedChanged, which builds that
        // tab's fragment. After a restore, the fragment manager brings the tagged fragments back,
        // so nothing is added here.
        if (savedInstanceState == null) {
            CommentAttentionDisplayer.showCommentAttentionDialog(this);
            mTabs.check(R.id.tab_featured);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking the third button gives index 2, so the tag is "tab2" and the fragment
        // is MainFindFragment.
        showTab(group.indexOfChild(group.findViewById(checkedId)));
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAB + i);
            // A tab is created only when it is first selected; tabs that were never built have no
            // fragment and are skipped.
            if (i == index && fragment == null) {
                transaction.add(R.id.main_content, newTab(i), TAB + i);
            } else if (i == index) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // The commit runs at once, so the next showTab finds a just-added fragment by its tag.
        // Allowing state loss keeps a tab switch after onSaveInstanceState from throwing.
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return MainFeaturedFragment.newInstance();
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("sticker_shop_type", 0);
                return MainCategoriesFragment.newInstance(bundle);
            case 2:
                return MainFindFragment.newInstance(new Bundle());
            default:
                // Index 3, and any index past it, gets the Mine tab.
                return MainMineFragment.newInstance();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_score) {
            EventUtil.Home.menu_score(this);
            ScoreDialog dialog = new ScoreDialog(this, ScoreDialog.THEME);
            dialog.setLikeClickListener(new ScoreDialog.ScoreClickLinstener() {
                @Override
                public void onLike(ScoreDialog dialog) {
                    // Searches Google Play for this app's own package; the dialog is dismissed on
                    // either button.
                    STAppUtils.searchAppInGooglePlay(MainActivity.this, getPackageName());
                    dialog.dismiss();
                }

                @Override
                public void onSuggestions(ScoreDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
