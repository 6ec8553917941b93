/*
 * Base class for the app's fragments: a subclass supplies a layout id and initViews, and
 * onCreateView inflates that layout, binds ButterKnife fields and then calls initViews. The root
 * view is cached and handed back on later onCreateView calls after it is detached from its old
 * parent, so the layout is inflated and initViews runs only once per fragment instance. Activity
 * starts are routed through the host activity with a slide-in animation. Loading and message calls
 * are forwarded to the host, which must be a BaseActivity.
 */
package com.yr.cdread.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.yr.cdread.R;
import com.yr.cdread.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    protected Context appContext;
    protected LayoutInflater layoutInflater;

    protected BaseActivity activity;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context rather than the activity.
        appContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so the cached view is
        // removed from its old parent before it is returned.
        if (rootView != null) {
            ViewGroup oldParent = (ViewGroup) rootView.getParent();
            if (oldParent != null) {
                oldParent.removeView(rootView);
            }
            return rootView;
        }

        // attachToRoot is false, so the container adds the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        layoutInflater = getActivity().getLayoutInflater();

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // onViewReady runs before ButterKnife binding, so @BindView fields are still null inside
        // it.
        onViewReady();

        ButterKnife.bind(this, rootView);
        // initViews runs after binding, so it can use the bound fields.
        initViews();
        return rootView;
    }


    @Nullable
    public final View findView(@IdRes int id) {
        // Negative ids return null without a lookup; any other id needs rootView to be inflated
        // already.
        if (id < 0) return null;
        return rootView.findViewById(id);
    }

    @Nullable
    protected View setClickListenerById(@IdRes int id, View.OnClickListener onClickListener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
        return view;
    }

    /**
     * Left empty, so nothing is written to outState unless a subclass overrides this.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    protected abstract void initViews();

    protected abstract int getLayoutResId();

    protected void onViewReady() {

    }


    @Override
    public void startActivity(Intent intent) {
        // The host activity starts the intent and then applies the slide-in-right transition.
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.activity_stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The host activity starts it, so the result goes to the activity's onActivityResult, not
        // to this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.activity_stay);
    }

    public boolean isActivityActive() {
        FragmentActivity activity = getActivity();
        // Returns false when the fragment is detached or the host is another activity type;
        // otherwise the result comes from BaseActivity.isActive.
        if (activity == null || !(activity instanceof BaseActivity)) {
            return false;
        }

        return ((BaseActivity) activity).isActive();
    }

    public void hideLoading() {
        // hideLoading is skipped when the host is inactive, while showLoading only checks that a
        // host exists.
        if (activity == null || !isActivityActive()) {
            return;
        }
        // Posting to the UI thread lets these methods be called from background callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
            }
        });
    }

    public void showLoading() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLoading();
                }
            });
        }
    }

    protected static void showMessage(Context context, String message) {
        BaseActivity.showMessage(context, message);
    }

    protected void hideViews(View... views) {
        // A null or empty array does nothing, and null entries are skipped.
        if (views == null || views.length <= 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
