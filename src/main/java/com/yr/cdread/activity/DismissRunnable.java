/*
 * Defers closing a VipExchangeConfirmPopup: of captures the popup, and every later run calls
 * dismiss on that same instance.
 */
package com.yr.cdread.activity;

import com.yr.cdread.pop.VipExchangeConfirmPopup;

final class DismissRunnable implements Runnable {
    private final VipExchangeConfirmPopup dialog;

    private DismissRunnable(VipExchangeConfirmPopup dialog) {
        this.dialog = dialog;
    }

    static Runnable of(VipExchangeConfirmPopup dialog) {
        return new DismissRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
