// Stand-in for com.blankj.utilcode.util.SpanUtils (AndroidUtilCode): builds styled text for a
// TextView. Each style set after append(text) applies to that text; create() puts the result in
// the view.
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

    /** Starts a new piece of text. */
    public SpanUtils append(CharSequence text) {
        flush();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        pending.add(new ForegroundColorSpan(color));
        return this;
    }

    /** The size in sp, or in px when isSp is false. */
    public SpanUtils setFontSize(int size, boolean isSp) {
        pending.add(new AbsoluteSizeSpan(isSp ? ConvertUtils.sp2px(size) : size));
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        pending.add(span);
        clickable = true;
        return this;
    }

    /** Sets the built text on the view and returns it. */
    public SpannableStringBuilder create() {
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
