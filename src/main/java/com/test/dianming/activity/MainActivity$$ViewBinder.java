/*
 * Binds nine views of a MainActivity to its fields and clears them again. bind looks up each view
 * by id in the given source, casts it and stores it in the matching field. It returns an
 * InnerUnbinder that later nulls those same fields. The unbinder can be used only once.
 */
package com.test.dianming.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.test.dianming.R;

public class MainActivity$$ViewBinder<T extends com.test.dianming.activity.MainActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup and holds the target, so it can clear the fields
    // later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each pair of calls looks up a required view by id inside source and then casts it to the
    // field's declared type. The quoted text names the field in the error raised when a view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.lv_wifiSSID, "field 'lv_wifiSSID'");
    target.lv_wifiSSID = finder.castView(view, R.id.lv_wifiSSID, "field 'lv_wifiSSID'");
    view = finder.findRequiredView(source, R.id.bt_SignIn, "field 'bt_SignIn'");
    target.bt_SignIn = finder.castView(view, R.id.bt_SignIn, "field 'bt_SignIn'");
    view = finder.findRequiredView(source, R.id.icheckin, "field 'iCheckin'");
    target.iCheckin = finder.castView(view, R.id.icheckin, "field 'iCheckin'");
    view = finder.findRequiredView(source, R.id.echeckin, "field 'eCheckin'");
    target.eCheckin = finder.castView(view, R.id.echeckin, "field 'eCheckin'");
    view = finder.findRequiredView(source, R.id.scheckin, "field 'sCheckin'");
    target.sCheckin = finder.castView(view, R.id.scheckin, "field 'sCheckin'");
    view = finder.findRequiredView(source, R.id.ocheckin, "field 'imgLoading'");
    target.imgLoading = finder.castView(view, R.id.ocheckin, "field 'imgLoading'");
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'iLogout'");
    target.iLogout = finder.castView(view, R.id.tv_logout, "field 'iLogout'");
    view = finder.findRequiredView(source, R.id.tv_history, "field 'iHistory'");
    target.iHistory = finder.castView(view, R.id.tv_history, "field 'iHistory'");
    view = finder.findRequiredView(source, R.id.tb_main_nav, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tb_main_nav, "field 'toolbar'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own unbinder that also clears its extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.test.dianming.activity.MainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind nulls target after the first call, so a second call always throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the nine fields that bind set, so the activity keeps no view references after
     * unbinding.
     */
    protected void unbind(T target) {
      target.lv_wifiSSID = null;
      target.bt_SignIn = null;
      target.iCheckin = null;
      target.eCheckin = null;
      target.sCheckin = null;
      target.imgLoading = null;
      target.iLogout = null;
      target.iHistory = null;
      target.toolbar = null;
    }
  }
}
