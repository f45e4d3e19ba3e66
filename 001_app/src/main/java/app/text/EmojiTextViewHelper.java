/*
 * Keeps a TextView's input filters and transformation method in step with an emoji on/off flag.
 * The constructor picks one strategy for the object's whole life. EnabledHelper adds or removes an
 * EmojiInputFilter and wraps or unwraps the transformation method in an EmojiTransformationMethod.
 * DisabledHelper forwards to an inner EnabledHelper only while f_2.i() returns true, and the
 * public methods delegate to whichever strategy was chosen.
 */
package app.text;

import app.util.Checks;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    private final HelperBase helper;

    public EmojiTextViewHelper(TextView textView, boolean enabled) {
        Checks.check(textView, "textView cannot be null");
        // A false flag does not drop the emoji handling; it defers it to whenever f_2.i() returns
        // true at call time.
        if (!enabled) {
            this.helper = new DisabledHelper(textView);
        } else {
            this.helper = new EnabledHelper(textView);
        }
    }

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return this.helper.filterInputs(filters);
    }

    public void applyTransformation(boolean enabled) {
        this.helper.applyTransformation(enabled);
    }

    public void setEmojiEnabled(boolean enabled) {
        this.helper.setEmojiEnabled(enabled);
    }

    static abstract class HelperBase {
        abstract void applyTransformation(boolean apply);

        abstract InputFilter[] filterInputs(InputFilter[] filters);

        abstract void setEmojiEnabled(boolean enabled);

        HelperBase() {
        }
    }

    private static class DisabledHelper extends HelperBase {
        private final EnabledHelper enabledHelper;

        DisabledHelper(TextView textView) {
            this.enabledHelper = new EnabledHelper(textView);
        }

        /**
         * Checked on every call, so the same helper starts forwarding once f_2.i() begins
         * returning true.
         */
        private boolean isUnavailable() {
            return !androidx.emoji2.text.f_2.i();
        }

        @Override
        InputFilter[] filterInputs(InputFilter[] filters) {
            if (isUnavailable()) {
                return filters;
            }
            return this.enabledHelper.filterInputs(filters);
        }

        @Override
        void applyTransformation(boolean applyTransformation) {
            if (isUnavailable()) {
                return;
            }
            this.enabledHelper.applyTransformation(applyTransformation);
        }

        @Override
        void setEmojiEnabled(boolean enabled) {
            // While unavailable only the flag is stored, so the view's filters and transformation
            // stay untouched until a later call.
            if (isUnavailable()) {
                this.enabledHelper.setEnabled(enabled);
            } else {
                this.enabledHelper.setEmojiEnabled(enabled);
            }
        }
    }

    private static class EnabledHelper extends HelperBase {
        private final EmojiInputFilter emojiFilter;
        private boolean enabled;
        private final TextView textView;

        EnabledHelper(TextView textView) {
            this.textView = textView;
            // Starts enabled, so the first filterInputs call adds the emoji filter.
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int len = filters.length;
            for (int i = 0; i < len; i++) {
                // The check is by identity against this helper's own filter, so repeated calls
                // never add it twice and return the same array. For [A, B] the result is [A, B,
                // emojiFilter].
                if (filters[i] == this.emojiFilter) {
                    return filters;
                }
            }
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, len);
            newFilters[len] = this.emojiFilter;
            return newFilters;
        }

        private SparseArray findEmojiFilters(InputFilter[] filters) {
            SparseArray inputFilters = new SparseArray(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter inputFilter = filters[i];
                // Matches any EmojiInputFilter, not only this helper's own, and keys each one by
                // its index in the array.
                if (inputFilter instanceof EmojiInputFilter) {
                    inputFilters.put(i, inputFilter);
                }
            }
            return inputFilters;
        }

        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray inputFilters = findEmojiFilters(filters);
            if (inputFilters.size() == 0) {
                return filters;
            }
            int len = filters.length;
            // For [A, E1, B, E2] the found indices are 1 and 3, so the new array has length 2 and
            // holds [A, B] in their old order.
            InputFilter[] newFilters = new InputFilter[filters.length - inputFilters.size()];
            int newFiltersIdx = 0;
            for (int i = 0; i < len; i++) {
                if (inputFilters.indexOfKey(i) < 0) {
                    newFilters[newFiltersIdx] = filters[i];
                    newFiltersIdx++;
                }
            }
            return newFilters;
        }

        private TransformationMethod unwrapTransformation(TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return ((EmojiTransformationMethod) transformationMethod).getOriginal();
            }
            return transformationMethod;
        }

        private void applyFilters() {
            InputFilter[] filters = this.textView.getFilters();
            this.textView.setFilters(filterInputs(filters));
        }

        private TransformationMethod wrapTransformation(TransformationMethod transformationMethod) {
            // Password methods and already wrapped methods are returned as they are, so passwords
            // stay masked and wrapping never nests.
            return ((transformationMethod instanceof EmojiTransformationMethod) || (transformationMethod instanceof PasswordTransformationMethod)) ? transformationMethod : new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] filterInputs(InputFilter[] filters) {
            if (!this.enabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        void applyTransformation(boolean bufferTypeChanged) {
            // Nothing happens when the argument is false, and the current transformation method is
            // left as it is.
            if (bufferTypeChanged) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEmojiEnabled(boolean enabled) {
            // The flag is set first because both of the next steps read it; applyFilters reads the
            // view's filters, runs them through filterInputs and writes them back.
            this.enabled = enabled;
            updateTransformationMethod();
            applyFilters();
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            TransformationMethod targetTransformation = selectTransformationMethod(this.textView.getTransformationMethod());
            this.textView.setTransformationMethod(targetTransformation);
        }

        TransformationMethod selectTransformationMethod(TransformationMethod transformationMethod) {
            if (this.enabled) {
                return wrapTransformation(transformationMethod);
            }
            // Only an EmojiTransformationMethod is unwrapped to its original; any other method,
            // including null, is returned unchanged.
            return unwrapTransformation(transformationMethod);
        }
    }
}
