/*
 * Looks up each view that MyFragment reads by resource id inside the given source, casts it to the
 * field's declared type and stores it in the fragment's public field; unbind then clears the same
 * fields. The quoted text passed with every lookup names the target field, so a missing view or a
 * view of the wrong type is reported against that field. MyFragment.initView dereferences these
 * fields directly, so bind has to run before it.
 */
package com.renledex.xunyuan.activity.main.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.view.AvatarImageView;
import com.renledex.xunyuan.view.flowlayout.TagFlowLayout;

public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // finish is kept as a plain View, so no cast is needed and any view type with this id is
    // accepted.
    view = finder.findRequiredView(source, R.id.finish, "field 'finish'");
    target.finish = view;
    view = finder.findRequiredView(source, R.id.tv_my_user_name, "field 'tv_my_user_name'");
    target.tv_my_user_name = (TextView) finder.castView(view, R.id.tv_my_user_name, "field 'tv_my_user_name'");
    view = finder.findRequiredView(source, R.id.tv_auth_in, "field 'tv_auth_in'");
    target.tv_auth_in = (TextView) finder.castView(view, R.id.tv_auth_in, "field 'tv_auth_in'");
    view = finder.findRequiredView(source, R.id.tv_follow_num, "field 'mTextViewFollowNum'");
    target.mTextViewFollowNum = (TextView) finder.castView(view, R.id.tv_follow_num, "field 'mTextViewFollowNum'");
    view = finder.findRequiredView(source, R.id.tv_fans_num, "field 'mTextViewFansNum'");
    target.mTextViewFansNum = (TextView) finder.castView(view, R.id.tv_fans_num, "field 'mTextViewFansNum'");
    view = finder.findRequiredView(source, R.id.tv_jifen_num, "field 'mTextViewJifenNum'");
    target.mTextViewJifenNum = (TextView) finder.castView(view, R.id.tv_jifen_num, "field 'mTextViewJifenNum'");
    view = finder.findRequiredView(source, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'");
    target.mTextViewPraiseNum = (TextView) finder.castView(view, R.id.tv_get_praise_num, "field 'mTextViewPraiseNum'");
    view = finder.findRequiredView(source, R.id.tv_introduce, "field 'mTextViewIntroduce'");
    target.mTextViewIntroduce = (TextView) finder.castView(view, R.id.tv_introduce, "field 'mTextViewIntroduce'");
    // The field is typed AvatarImageView, so the layout's civ_avater view must be that class or a
    // subclass for the cast to pass.
    view = finder.findRequiredView(source, R.id.civ_avater, "field 'mImageViewPerson'");
    target.mImageViewPerson = (AvatarImageView) finder.castView(view, R.id.civ_avater, "field 'mImageViewPerson'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner'");
    target.mBanner = (ImageView) finder.castView(view, R.id.banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.id_flowlayout, "field 'mFlowLayout'");
    target.mFlowLayout = (TagFlowLayout) finder.castView(view, R.id.id_flowlayout, "field 'mFlowLayout'");
  }

  /**
   * Clears all eleven fields assigned in bind; after this, any fragment code that touches them,
   * such as the user-info callback, would meet null views.
   */
  @Override public void unbind(T target) {
    target.finish = null;
    target.tv_my_user_name = null;
    target.tv_auth_in = null;
    target.mTextViewFollowNum = null;
    target.mTextViewFansNum = null;
    target.mTextViewJifenNum = null;
    target.mTextViewPraiseNum = null;
    target.mTextViewIntroduce = null;
    target.mImageViewPerson = null;
    target.mBanner = null;
    target.mFlowLayout = null;
  }
}
