/*
 * Turns an agreement sentence from a string resource into a SpannableString in which a fixed range
 * of characters is a link to the given URL. The link is drawn in a set colour with no underline by
 * the nested URLSpan subclass.
 */
package app.share;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.symera.R;

public class AgreementLinks {

    public static SpannableString createLinkText(Context context, String url) {
        String text = context.getString(R.string.read_agreed_Work_Release_Agreement);
        SpannableString spannableString = new SpannableString(text);
        int start = 7;
        // The end offset is exclusive, so with start 7 the span covers characters 7 to 12, six in
        // all. The resource text must be at least 13 characters long or setSpan throws.
        int end = start + 5 + 1;

        spannableString.setSpan(new NoUnderlineUrlSpan(url), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff108ee9), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static class NoUnderlineUrlSpan extends URLSpan {
        public NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent applies the standard link colour and underline first, and both are then
            // overridden here.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.BLUE);
        }
    }
}
