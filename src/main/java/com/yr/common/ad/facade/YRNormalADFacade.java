/*
 * Loads the app's own ads from YRADModel by pid and shows one image in a layout, optionally
 * rotating through several images on a main-looper Handler. The static block registers one creator
 * for the YR type at four positions: splash, reader chapter, reader page and main exit. loadAD
 * fetches on the computation scheduler and handles the result on the main thread. After checking
 * the result, a status of 0, the data and a non-empty source list, it records the ad info and a
 * show in StatisticManager. It then either starts rotation or shows one shuffled pick. closeAD
 * removes pending rotation messages, and rotation also stops when a message arrives while the
 * image is not shown.
 */
package com.yr.common.ad.facade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yr.common.ad.ADListener;
import com.yr.common.ad.ADPosition;
import com.yr.common.ad.ADType;
import com.yr.common.ad.R;
import com.yr.common.ad.bean.YRADResult;
import com.yr.common.ad.model.YRADModel;
import com.yr.common.ad.statistic.StatisticManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class YRNormalADFacade extends ADFacade {
    private ViewGroup yrLayout;
    private ImageView ivAD;
    private Handler handler;
    /**
     * Based on the class object's hash, so all instances use the same value in a run; closeAD
     * removes pending messages by it.
     */
    private static final int MSG_WHAT = ADFacade.class.hashCode();
    /**
     * Each facade has its own model instance.
     */
    private YRADModel model = new YRADModel();
    /**
     * When null, a click on the image closes the ad through the ADListener instead.
     */
    private YRADClickListener clickListener;

    static {
        // The creator reads the layout and image view from the builder's root view and passes the
        // builder's click listener through.
        ADFacadeFactory.Creator creator = builder -> new YRNormalADFacade(builder.aid,
                builder.pid,
                builder.type,
                builder.weight,
                builder.order,
                builder.rootView.findViewById(R.id.layout_yr_ad),
                builder.rootView.findViewById(R.id.iv_yr_ad),
                builder.yradClickListener);

        // The same creator serves all four positions.
        ADFacadeFactory.register(ADType.YR.type,ADPosition.SPLASH.position, creator);
        ADFacadeFactory.register(ADType.YR.type,ADPosition.READER_CHAPTER.position, creator);
        ADFacadeFactory.register(ADType.YR.type,ADPosition.READER_PAGE.position, creator);
        ADFacadeFactory.register(ADType.YR.type,ADPosition.MAIN_EXIT.position, creator);
    }

    public YRNormalADFacade(String aid, String pid, int type, int weight, int order,
                            @NonNull ViewGroup yrLayout, @NonNull ImageView ivAD, @Nullable YRADClickListener yrADClickListener) {
        super(aid, pid, type, weight);
        this.ivAD = ivAD;
        this.clickListener = yrADClickListener;
        this.yrLayout = yrLayout;
        setOrder(order);

        // rotates through the ad images while the view is visible
        handler = new Handler(Looper.getMainLooper(), message -> {
            // Returning false leaves the message to the Handler's default handling, which does
            // nothing.
            boolean isHandled = false;

            // Messages that arrive while the image is hidden are not rescheduled, so rotation ends
            // there.
            if (message.what == MSG_WHAT && ivAD.isShown()) {

                try {
                    // obj carries the source list, arg1 the index to show now, and arg2 the
                    // interval in seconds.
                    List<YRADResult.ADSource> sourceList = (List<YRADResult.ADSource>) message.obj;
                    YRADResult.ADSource source = sourceList.get(message.arg1);
                    Glide.with(ivAD.getContext()).load(source.getAdImg())
                            .apply(new RequestOptions().centerCrop()).into(ivAD);

                    // Each rotated image counts as a new show.
                    StatisticManager.getInstance().addShow((int) source.getAdID());

                    // The next index wraps to 0. With 3 sources and arg2 of 5, index 1 shows,
                    // index 2 follows 5000 ms later, then 0, then 1 again, each message carrying
                    // the same list and interval.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT,
                            message.arg1 + 1 < sourceList.size() ? message.arg1 + 1 : 0,
                            message.arg2,
                            message.obj), message.arg2 * 1000);

                } catch (Exception e) {
                }

                isHandled = true;
            }

            return isHandled;
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadAD(Activity activity, ADListener listener) {
        try {
            // pid must parse as an int; if it does not, the catch at the end reports onNoAD.
            model.getYRAD(Integer.parseInt(getPid()))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        if (result != null) {
                            // Only status 0 is accepted; any other status goes to onADError with
                            // the server's message.
                            if (result.getStatus() == 0) {
                                if (result.getData() != null) {
                                    YRADResult.YRADInfo adInfo = result.getData();
                                    List<YRADResult.ADSource> adSourceList = adInfo.getAdSourceList();
                                    if (adSourceList != null && !adSourceList.isEmpty()) {

                                        // The ad info is recorded before any image is chosen or
                                        // shown.
                                        StatisticManager.getInstance().addAdInfo(adInfo);
                                        YRADResult.ADSource currentAD = null;

                                        // Rotation needs show type 1, a positive show time and at
                                        // least two sources. With a show time of 3 and 2 sources,
                                        // index 0 shows now and a message for index 1 is sent
                                        // after 3000 ms.
                                        if (adInfo.getShowType() == 1 && adInfo.getImageShowTime() > 0 && adSourceList.size() > 1) {
                                            currentAD = adSourceList.get(0);
                                            handler.sendMessageDelayed(handler.obtainMessage(MSG_WHAT, 1, adInfo.getImageShowTime(), adSourceList), adInfo.getImageShowTime() * 1000);
                                        } else {
                                            // Shuffles the list held by adInfo in place, so the
                                            // random pick is always index 0.
                                            Collections.shuffle(adSourceList);
                                            currentAD = adSourceList.get(0);
                                        }

                                        Glide.with(activity).load(currentAD.getAdImg())
                                                .apply(new RequestOptions().centerCrop()).into(ivAD);
                                        // The click listener receives the whole ad info, not just
                                        // the image currently shown.
                                        ivAD.setOnClickListener(view -> {
                                            if (clickListener != null) {
                                                clickListener.clicked(adInfo);
                                            } else {
                                                // Inside the lambda, this is still the facade.
                                                listener.onADClosed(this);
                                            }
                                        });
                                        // Counts the first image; later images in the rotation are
                                        // counted in the handler.
                                        StatisticManager.getInstance().addShow((int) currentAD.getAdID());

                                        // The layout is made visible only on a successful load.
                                        yrLayout.setVisibility(View.VISIBLE);
                                        listener.onADLoaded(this);
                                    } else {
                                        listener.onNoAD(this, new RuntimeException("ad source is empty"));
                                    }

                                } else {
                                    listener.onNoAD(this, new RuntimeException("data is null"));
                                }
                            } else {
                                listener.onADError(this, new RuntimeException(result.getMsg()));
                            }
                        } else {
                            listener.onNoAD(this, new RuntimeException("result is null"));
                        }

                    }, throwable -> {
                        // Stream errors are wrapped and reported as errors, not as no ad.
                        listener.onADError(this, new RuntimeException(throwable));
                    });
        } catch (NumberFormatException e) {
            // Only a parse failure of pid reaches this catch.
            listener.onNoAD(this, new IllegalArgumentException("id is not valid"));
        }
    }

    @Override
    public void closeAD() {
        // This also cancels the first rotation message scheduled in loadAD, because every rotation
        // message uses the same what value.
        handler.removeMessages(MSG_WHAT);
    }

    /**
     * Called with the loaded ad info when the image is clicked.
     */
    public interface YRADClickListener {
        void clicked(YRADResult.YRADInfo info);
    }
}
