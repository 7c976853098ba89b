/*
 * Copies the four views that SearchActivity uses from its layout into the activity's fields, and
 * later clears them. bind looks up each id through the Finder, which requires the view to be
 * present and casts it to the field's type. The quoted field name is passed so that any lookup or
 * cast error names the field. unbind sets the same four fields to null, so the activity stops
 * holding those views.
 */
package calrivo.hungkimminhcorp.search;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import calrivo.hungkimminhcorp.R;

public class SearchActivity$$ViewBinder<T extends calrivo.hungkimminhcorp.search.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for each lookup; every cast uses the same id and label as
    // the lookup before it.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.recyclerView1, "field 'recyclerView1'");
    target.recyclerView1 = (RecyclerView) finder.castView(view, R.id.recyclerView1, "field 'recyclerView1'");
    view = (View) finder.findRequiredView(source, R.id.progressBarFirst, "field 'progressBarFirst'");
    target.progressBarFirst = (ProgressBar) finder.castView(view, R.id.progressBarFirst, "field 'progressBarFirst'");
    view = (View) finder.findRequiredView(source, R.id.edCode, "field 'edCode'");
    target.edCode = (EditText) finder.castView(view, R.id.edCode, "field 'edCode'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView1 = null;
    target.progressBarFirst = null;
    target.edCode = null;
  }
}
