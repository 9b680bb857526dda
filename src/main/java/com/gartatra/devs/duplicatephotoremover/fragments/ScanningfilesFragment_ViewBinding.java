/*
 * Binds the fragment's stop button. It looks up the required view, stores it in stopbtn and
 * forwards debounced clicks to onClick; unbind undoes both.
 */
package com.gartatra.devs.duplicatephotoremover.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartatra.devs.duplicatephotoremover.R;

public class ScanningfilesFragment_ViewBinding implements Unbinder {
  private ScanningfilesFragment target;

  private View stopbtnView;

  /**
   * findRequiredView and castView throw, naming the given description, when the id is missing or
   * has the wrong type.
   */
  public ScanningfilesFragment_ViewBinding(final ScanningfilesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.stopbtn, "field 'stopbtn' and method 'onClick'");
    target.stopbtn = Utils.castView(view, R.id.stopbtn, "field 'stopbtn'", AppCompatButton.class);
    stopbtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanningfilesFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopbtn = null;

    stopbtnView.setOnClickListener(null);
    stopbtnView = null;
  }
}
