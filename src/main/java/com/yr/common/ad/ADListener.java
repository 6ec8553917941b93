/*
 * Callback contract for ad load and display events, plus an adapter with empty bodies; strategies
 * and facades report each source's outcome through it.
 */
package com.yr.common.ad;

import com.yr.common.ad.facade.ADFacade;

/**
 * Ad load and show events. The facade is null only when a strategy has no source left to try.
 */
public interface ADListener {

    void onADLoaded(ADFacade adFacade);

    /**
     * No ad came from this source; like onADError, the presenter's strategy takes it as the cue to
     * try the next facade.
     */
    void onNoAD(ADFacade adFacade, Exception exception);

    void onADEnd(ADFacade adFacade);

    void onADClosed(ADFacade adFacade);

    void onADError(ADFacade adFacade, Exception exception);

    /**
     * Empty bodies, so callers override only the events they need.
     */
    class ADAdapterListener implements ADListener {

        @Override
        public void onADLoaded(ADFacade adFacade) {
        }

        @Override
        public void onNoAD(ADFacade adFacade, Exception exception) {
        }

        @Override
        public void onADEnd(ADFacade adFacade) {
        }

        @Override
        public void onADClosed(ADFacade adFacade) {
        }

        @Override
        public void onADError(ADFacade adFacade, Exception exception) {
        }
    }
}
