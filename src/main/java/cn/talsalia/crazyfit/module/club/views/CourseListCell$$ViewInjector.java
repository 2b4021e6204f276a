/*
 * Binds CourseListCell's cover, price, time and course name fields to the views with the matching
 * ids in the source, and clears them on reset. The quoted names label the errors raised for a
 * missing or mistyped view.
 */
package cn.talsalia.crazyfit.module.club.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talsalia.crazyfit.R;

public class CourseListCell$$ViewInjector<T extends CourseListCell> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from the source or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.coursename, "field 'coursename'");
    target.coursename = finder.castView(view, R.id.coursename, "field 'coursename'");
  }

  /**
   * Nulls every bound field so the cell drops its view references.
   */
  @Override public void reset(T target) {
    target.cover = null;
    target.price = null;
    target.time = null;
    target.coursename = null;
  }
}
