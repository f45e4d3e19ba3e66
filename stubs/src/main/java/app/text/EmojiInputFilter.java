// Stands in for emoji2's EmojiInputFilter, under its shrunk name. Without EmojiCompat loaded,
// text passes through unchanged.
package app.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

final class EmojiInputFilter implements InputFilter {
    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
