/*
 * Runnable that dismisses a given VipExchangeConfirmPopup when run, so the dismissal can be posted
 * or scheduled instead of called directly.
 */
package com.yr.cdread.fragment;

import com.yr.cdread.pop.VipExchangeConfirmPopup;

final class DismissTask implements Runnable {
    private final VipExchangeConfirmPopup popup;

    private DismissTask(final VipExchangeConfirmPopup popup) {
        this.popup = popup;
    }

    static Runnable of(final VipExchangeConfirmPopup popup) {
        return new DismissTask(popup);
    }

    @Override
    public void run() {
        this.popup.dismiss();
    }
}
