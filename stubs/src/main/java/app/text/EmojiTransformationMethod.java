// Stands in for emoji2's EmojiTransformationMethod, under its shrunk name: it wraps the original
// method (which may be null) and, without EmojiCompat loaded, transforms as that one does.
package app.text;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

final class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod original;

    EmojiTransformationMethod(TransformationMethod original) {
        this.original = original;
    }

    TransformationMethod getOriginal() {
        return original;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return original != null ? original.getTransformation(source, view) : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (original != null) {
            original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
