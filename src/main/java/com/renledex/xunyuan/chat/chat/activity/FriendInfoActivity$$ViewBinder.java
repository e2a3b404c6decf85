/*
 * Connects four view fields of FriendInfoActivity to views in its inflated layout, and clears them
 * again. bind looks up each view by its resource id through the finder, casts it to the field's
 * type and stores it on the target. unbind nulls the same four fields. The activity calls
 * ButterKnife.bind after setContentView, so the fields are set before they are read.
 */
package com.renledex.xunyuan.chat.chat.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renledex.xunyuan.R;

public class FriendInfoActivity$$ViewBinder<T extends FriendInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to be present in the source. The quoted field description
    // is the text used in the error if the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.head_icon, "field 'mImageView'");
    target.mImageView = (ImageView) finder.castView(view, R.id.head_icon, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.textView_user_name, "field 'mtextView_user_name'");
    target.mtextView_user_name = (TextView) finder.castView(view, R.id.textView_user_name, "field 'mtextView_user_name'");
    view = finder.findRequiredView(source, R.id.textView_user_location, "field 'textView_user_location'");
    target.textView_user_location = (TextView) finder.castView(view, R.id.textView_user_location, "field 'textView_user_location'");
    view = finder.findRequiredView(source, R.id.textView_user_nike_name, "field 'textView_user_nike_name'");
    target.textView_user_nike_name = (TextView) finder.castView(view, R.id.textView_user_nike_name, "field 'textView_user_nike_name'");
  }

  /**
   * Nulls exactly the four fields that bind set, so the target no longer references these views.
   */
  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mtextView_user_name = null;
    target.textView_user_location = null;
    target.textView_user_nike_name = null;
  }
}
