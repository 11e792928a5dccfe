// Stand-in for com.blankj.utilcode.util.SpanUtils (AndroidUtilCode): builds styled text for a
// TextView. Each style set after a(text) applies to that text; d() puts the result in the view.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpanUtils {
    private final TextView view;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final List<Object> pending = new ArrayList<>();
    private CharSequence text;
    private boolean clickable;

    private SpanUtils(TextView view) {
        this.view = view;
    }

    public static SpanUtils with(TextView view) {
        return new SpanUtils(view);
    }

    /** Renamed with. */
    public static SpanUtils m(TextView view) {
        return with(view);
    }

    /** Renamed append: starts a new piece of text. */
    public SpanUtils a(CharSequence text) {
        flush();
        this.text = text;
        return this;
    }

    /** Renamed setForegroundColor. */
    public SpanUtils h(int color) {
        pending.add(new ForegroundColorSpan(color));
        return this;
    }

    /** Renamed setFontSize(size, isSp): the size in sp, or in px when isSp is false. */
    public SpanUtils g(int size, boolean isSp) {
        pending.add(new AbsoluteSizeSpan(isSp ? ConvertUtils.sp2px(size) : size));
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        pending.add(span);
        clickable = true;
        return this;
    }

    /** Renamed create: sets the built text on the view and returns it. */
    public SpannableStringBuilder d() {
        flush();
        if (clickable) view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);
        return builder;
    }

    private void flush() {
        if (text == null) return;
        int start = builder.length();
        builder.append(text);
        for (Object span : pending) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pending.clear();
        text = null;
    }
}
