/*
 * Binds ScanningActivity's views by id. The constructor looks them up in the given root view, or
 * in the window's decor view for the one-argument form, assigns them to the activity's fields and
 * routes stop-button clicks through a debouncing listener to onClick. unbind clears those fields
 * and the click listener, and throws if it is called a second time.
 */
package com.gartatra.devs.duplicatephotoremover.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatra.devs.duplicatephotoremover.R;

public class ScanningActivity_ViewBinding implements Unbinder {
  private ScanningActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's field has been cleared.
   */
  private View viewStopbtn;

  public ScanningActivity_ViewBinding(ScanningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanningActivity_ViewBinding(final ScanningActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.stopbtn, "field 'stopbtn' and method 'onClick'");
    target.stopbtn = Utils.castView(view, R.id.stopbtn, "field 'stopbtn'", AppCompatButton.class);
    viewStopbtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.layoutViewAdd = Utils.findRequiredViewAsType(source, R.id.layoutViewAdd, "field 'layoutViewAdd'", LinearLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScanningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopbtn = null;
    target.layoutViewAdd = null;
    target.parentLayout = null;

    viewStopbtn.setOnClickListener(null);
    viewStopbtn = null;
  }
}
