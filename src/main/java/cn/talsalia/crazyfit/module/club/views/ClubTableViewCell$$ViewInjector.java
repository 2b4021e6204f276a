/*
 * Binds ClubTableViewCell's title, address and cover fields to the views with the matching ids in
 * the source, and clears them again on reset. The quoted field names appear in the errors raised
 * for a missing or mistyped view.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talsalia.crazyfit.R;

public class ClubTableViewCell$$ViewInjector<T extends ClubTableViewCell> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the source has no view with this id. castView
    // fails if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.club_name, "field 'titleview'");
    target.titleview = finder.castView(view, R.id.club_name, "field 'titleview'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressview'");
    target.addressview = finder.castView(view, R.id.address, "field 'addressview'");
    view = finder.findRequiredView(source, R.id.cover, "field 'coverview'");
    target.coverview = finder.castView(view, R.id.cover, "field 'coverview'");
  }

  /**
   * Nulls every bound field so the cell no longer holds its views.
   */
  @Override public void reset(T target) {
    target.titleview = null;
    target.addressview = null;
    target.coverview = null;
  }
}
