/*
 * Binds a ViewHolder to one inflated inbox card: the image and author views are cast to their
 * field types, and the loading indicator is stored as a plain View. reset nulls all three fields.
 */
package io.rita.rita;

import android.view.View;

import butterknife.ButterKnife;

public class InboxActivity$InboxAdapter$ViewHolder$$ViewInjector<T extends InboxActivity.InboxAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawing, "field 'drawing'");
    target.drawing = finder.castView(view, R.id.drawing, "field 'drawing'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    // No cast is needed, since the field is typed as View.
    target.loading = view;
  }

  @Override public void reset(T target) {
    target.drawing = null;
    target.author = null;
    target.loading = null;
  }
}
