/*
 * Wraps a QYUpdateWindow as its own DismissCallback, so firing the callback dismisses that window.
 * Instances come only from the package-private create factory.
 */
package com.yr.cdread.utils;

import com.yr.cdread.pop.QYUpdateWindow;

final class WindowDismisser implements QYUpdateWindow.DismissCallback {

  private final QYUpdateWindow window;

  private WindowDismisser(QYUpdateWindow window) {
    this.window = window;
  }

  static QYUpdateWindow.DismissCallback create(QYUpdateWindow quickPopup) {
    return new WindowDismisser(quickPopup);
  }

  @Override public void onDismiss() {
    window.dismiss();
  }
}
