/*
 * Attaches CompleteReadActivity to its layout. The constructor fills the seven view fields through
 * Utils.findRequiredViewAsType, which looks up each id and casts it to the field's type, and gives
 * four clickable views debouncing listeners that call onBackClick, onBookMallClick,
 * onBackShelfClick and onChangeAgainClick with the clicked view. Those four views are kept in
 * fields so unbind can clear their listeners later. unbind may run once per instance; it clears
 * target first, so a repeat call throws IllegalStateException.
 */
package com.yr.cdread.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yr.cdread.R;

public class CompleteReadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to detect a second call.
   */
  private CompleteReadActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener; the activity does not store
   * these views itself.
   */
  private View backView;

  private View bookMallView;

  private View backShelfView;

  private View changeAgainView;

  @UiThread
  public CompleteReadActivity_ViewBinding(final CompleteReadActivity target, View source) {
    this.target = target;

    // Reused for each clickable id; the matching field keeps the view once the local moves on.
    View view;
    target.rvGuessLikeList = Utils.findRequiredViewAsType(source, R.id.rv_guess_like, "field 'rvGuessLikeList'", RecyclerView.class);
    target.rvAuthorBooks = Utils.findRequiredViewAsType(source, R.id.rv_author_books, "field 'rvAuthorBooks'", RecyclerView.class);
    target.rvCommendBills = Utils.findRequiredViewAsType(source, R.id.rv_recommend_bills, "field 'rvCommendBills'", RecyclerView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.ivChangeAgain = Utils.findRequiredViewAsType(source, R.id.iv_change_again, "field 'ivChangeAgain'", ImageView.class);
    target.authorBookLayout = Utils.findRequiredViewAsType(source, R.id.layout_author_books, "field 'authorBookLayout'", ViewGroup.class);
    target.recommendBillLayout = Utils.findRequiredViewAsType(source, R.id.layout_recommend_bills, "field 'recommendBillLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a double tap does not finish the
    // activity twice or post two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_mall, "method 'onBookMallClick'");
    bookMallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBookMallClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back_shelf, "method 'onBackShelfClick'");
    backShelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackShelfClick(v);
      }
    });
    // The change-again layout forwards its click to onChangeAgainClick, which spins ivChangeAgain
    // and rotates the guess-like list.
    view = Utils.findRequiredView(source, R.id.layout_change_again, "method 'onChangeAgainClick'");
    changeAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeAgainClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteReadActivity target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields leaves the activity holding no views from the layout once unbound.
    target.rvGuessLikeList = null;
    target.rvAuthorBooks = null;
    target.rvCommendBills = null;
    target.tvBookName = null;
    target.ivChangeAgain = null;
    target.authorBookLayout = null;
    target.recommendBillLayout = null;

    // Removing each listener drops the view's reference to the activity, then the field is
    // cleared.
    backView.setOnClickListener(null);
    backView = null;
    bookMallView.setOnClickListener(null);
    bookMallView = null;
    backShelfView.setOnClickListener(null);
    backShelfView = null;
    changeAgainView.setOnClickListener(null);
    changeAgainView = null;
  }
}
