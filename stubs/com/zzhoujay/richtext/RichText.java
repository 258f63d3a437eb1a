// Stand-in for RichText (com.zzhoujay.richtext): renders HTML into a TextView with android.text.Html; nothing is cached.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText into(TextView textView) {
        // Images get no getter here and show as placeholders. The library loads them.
        textView.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public static void clear(Object tag) {
    }

    public static void recycle() {
    }
}
