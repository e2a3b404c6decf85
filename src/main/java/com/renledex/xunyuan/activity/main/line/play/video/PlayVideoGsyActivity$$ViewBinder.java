/*
 * Binds three views from PlayVideoGsyActivity's layout into its public fields when the activity
 * calls ButterKnife.bind(this). unbind clears the same three fields.
 */
package com.renledex.xunyuan.activity.main.line.play.video;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.bytedance.tiktok.view.ControllerView;
import com.bytedance.tiktok.view.LikeView;
import com.renledex.xunyuan.R;

public class PlayVideoGsyActivity$$ViewBinder<T extends PlayVideoGsyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and then cast to the field's type. The quoted description names
   * the field in the error ButterKnife raises when the layout lacks that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.likeview, "field 'likeView'");
    target.likeView = finder.castView(view, R.id.likeview, "field 'likeView'");
    view = finder.findRequiredView(source, R.id.controller, "field 'controllerView'");
    target.controllerView = finder.castView(view, R.id.controller, "field 'controllerView'");
    view = finder.findRequiredView(source, R.id.seekBar_read, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.seekBar_read, "field 'mProgressBar'");
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.likeView = null;
    target.controllerView = null;
    target.mProgressBar = null;
  }
}
