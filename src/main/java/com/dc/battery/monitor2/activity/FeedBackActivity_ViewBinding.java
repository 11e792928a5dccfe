/*
 * Binds the feedback screen's views to the activity's fields and sends six button clicks to
 * onViewClicked. The constructor finds each required view in the source layout, stores it in the
 * matching FeedBackActivity field, and sets a debouncing click listener on the clickable ones.
 * unbind reverses this by nulling the fields and listeners, and it may run only once.
 */
package com.dc.battery.monitor2.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dc.battery.monitor2.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value is how a second unbind call is
   * detected.
   */
  private FeedBackActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners, including the back and submit
   * views that have no field in the activity.
   */
  private View dataQuestionView;

  private View connectQuestionView;

  private View functionSuggestionView;

  private View othersView;

  private View backView;

  private View submitView;

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names if the id is missing from the
    // layout. castView then checks that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.data_question, "field 'dataQuestion' and method 'onViewClicked'");
    target.dataQuestion = Utils.castView(view, R.id.data_question, "field 'dataQuestion'", TextView.class);
    dataQuestionView = view;
    // All six listeners call the same onViewClicked, which switches on the view id. The debouncing
    // base class filters out rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_question, "field 'connectQuestion' and method 'onViewClicked'");
    target.connectQuestion = Utils.castView(view, R.id.connect_question, "field 'connectQuestion'", TextView.class);
    connectQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_suggestion, "field 'functionSuggestion' and method 'onViewClicked'");
    target.functionSuggestion = Utils.castView(view, R.id.function_suggestion, "field 'functionSuggestion'", TextView.class);
    functionSuggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.others, "field 'others' and method 'onViewClicked'");
    target.others = Utils.castView(view, R.id.others, "field 'others'", TextView.class);
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are only read by the activity, so they get no listener.
    target.etQuestionDes = Utils.findRequiredViewAsType(source, R.id.et_question_des, "field 'etQuestionDes'", EditText.class);
    target.imageRv = Utils.findRequiredViewAsType(source, R.id.image_rv, "field 'imageRv'", RecyclerView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // Calling unbind a second time throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataQuestion = null;
    target.connectQuestion = null;
    target.functionSuggestion = null;
    target.others = null;
    target.etQuestionDes = null;
    target.imageRv = null;
    target.etEmail = null;

    // Listeners are removed before the references are dropped, so a tap after unbind no longer
    // reaches the activity.
    dataQuestionView.setOnClickListener(null);
    dataQuestionView = null;
    connectQuestionView.setOnClickListener(null);
    connectQuestionView = null;
    functionSuggestionView.setOnClickListener(null);
    functionSuggestionView = null;
    othersView.setOnClickListener(null);
    othersView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
