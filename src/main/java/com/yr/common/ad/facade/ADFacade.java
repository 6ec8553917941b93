/*
 * Base for one ad source: subclasses load and close the ad, while the fields here carry the
 * settings that strategies read when choosing. Builder gathers those settings, including view and
 * click details the facade itself does not store. build() passes the builder to ADFacadeFactory,
 * which picks the creator for the type and position. EMPTY serves when no creator is registered.
 */
package com.yr.common.ad.facade;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.View;

import com.yr.common.ad.ADListener;

/**
 * One configured ad source: which SDK (type), its app and place ids, its weight and supply order
 * for the strategies, the size it shows at, and its load status (0 idle, 1 loading, 2 done).
 */
public abstract class ADFacade {

    /**
     * Built for a type and position no facade registered; it always answers no ad. It is shared,
     * so its status never changes and a strategy can always fall through it.
     */
    public static final ADFacade EMPTY = new ADFacade() {
        @Override
        public void loadAD(Activity activity, ADListener listener) {
            // Reports no ad at once, inside the loadAD call, passing itself as the facade.
            listener.onNoAD(this, new RuntimeException("no ad facade for this type and position"));
        }

        @Override
        public void closeAD() {
        }

        // Ignoring writes keeps the shared instance at status 0 for every screen that holds it.
        @Override
        public void setStatus(int status) {
        }
    };

    private String aid;
    private String pid;
    private int type;
    private int weight;
    private int order;
    private int width;
    private int height;
    private int status;

    /**
     * Leaves every field null or 0; EMPTY is built this way.
     */
    public ADFacade() {
    }

    /**
     * Order, size and status stay 0 until they are set through the setters.
     */
    public ADFacade(String aid, String pid, int type, int weight) {
        this.aid = aid;
        this.pid = pid;
        this.type = type;
        this.weight = weight;
    }

    public abstract void loadAD(Activity activity, ADListener listener);

    public abstract void closeAD();

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The value is in pixels; DisplayUtil.dp2px converts from dp.
     */
    public void setWidth(@Px int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(@Px int height) {
        this.height = height;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Collects one source's settings; {@link #build()} hands them to the creator registered for
     * the type and position.
     */
    public static class Builder {
        /**
         * Package-private so that ADFacadeFactory, in this package, can read them. type matches
         * ADType.type and position matches ADPosition.position.
         */
        int type;
        int position;
        /**
         * Root view, app name and click listener are not fields of ADFacade, so only the creator
         * can use them.
         */
        View rootView;
        String appName;
        String aid;
        String pid;
        int width;
        int height;
        int weight;
        int order;
        YRNormalADFacade.YRADClickListener yradClickListener;

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAid(String aid) {
            this.aid = aid;
            return this;
        }

        public Builder setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setWidth(@Px int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(@Px int height) {
            this.height = height;
            return this;
        }

        public Builder setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        /**
         * Null is allowed here.
         */
        public Builder setYradClickListener(@Nullable YRNormalADFacade.YRADClickListener yradClickListener) {
            this.yradClickListener = yradClickListener;
            return this;
        }

        public ADFacade build() {
            // The builder is not reset, so it can be changed and built again for another source.
            return ADFacadeFactory.create(this);
        }
    }
}
