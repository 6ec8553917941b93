/*
 * Picks one list fragment from the intent's action and sets the title from the extra that goes
 * with that action. It then adds the fragment to fragment_container. An unknown action finishes at
 * once. When the activity is recreated, the fragment manager already holds the earlier fragment,
 * so the one built here is not added.
 */
package com.yr.cdread.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.yr.cdread.R;
import com.yr.cdread.bean.data.MallClassify;
import com.yr.cdread.bean.data.MallGroup;
import com.yr.cdread.fragment.BookBillListFragment;
import com.yr.cdread.fragment.BookInfoListFragment;
import com.yr.cdread.fragment.BookListFragmentClassify;
import com.yr.cdread.fragment.RankingFragment;

/**
 * Hosts the list page named by the intent's action: "action.classify" (extra "classify", a
 * MallClassify), "action.book.position" and "action.bill.position" (extra "position", a
 * MallGroup) or "action.ranking".
 */
public class FragmentContainerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView titleView = findViewById(R.id.tv_title);
        // String.valueOf turns a null action into the text "null", which matches no branch, so
        // such an intent reaches finish.
        String action = String.valueOf(getIntent().getAction());
        Fragment fragment;
        if ("action.classify".equals(action)) {
            MallClassify classify = (MallClassify) getIntent().getSerializableExtra("classify");
            titleView.setText(classify.getName());
            // The classify id arrives as a String and passes through parseInt, so a non-numeric id
            // becomes 0; a null sex is passed on as an empty string.
            fragment = BookListFragmentClassify.newInstanceWithGender(parseInt(classify.getId()), 0,
                    classify.getSex() == null ? "" : classify.getSex());
        } else if ("action.book.position".equals(action) || "action.bill.position".equals(action)) {
            MallGroup group = (MallGroup) getIntent().getSerializableExtra("position");
            titleView.setText(group.getTitle());
            // Both position actions read the same MallGroup extra and pass the same two arguments;
            // only the fragment class differs.
            fragment = "action.book.position".equals(action)
                    ? BookInfoListFragment.newInstance(group.getPositionId(), group.getItemType())
                    : BookBillListFragment.newInstance(group.getPositionId(), group.getItemType());
        } else if ("action.ranking".equals(action)) {
            titleView.setText("排行榜");
            fragment = new RankingFragment();
        } else {
            finish();
            // Returning here skips the transaction, since the activity is already finishing.
            return;
        }
        // Without this check, each recreation would stack a second copy over the fragment the
        // manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * For example, "12" gives 12, while "abc" or null gives 0, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
