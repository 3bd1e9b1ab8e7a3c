package tech.dravalin.taskmanagement.utils;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Helpers for text fields.
 */
public class StringUtils {

    /**
     * @return The field's text without surrounding whitespace.
     */
    public static String gt(EditText editText) {
        return gt(editText, true);
    }

    /**
     * @param trim whether surrounding whitespace is removed; false keeps the text as typed
     * @return The field's text.
     */
    public static String gt(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /**
     * Shows an error on the field when it is empty or holds only whitespace.
     *
     * @return false when the field is empty, true otherwise
     */
    public static boolean emptyValidator(EditText editText) {
        if (TextUtils.isEmpty(gt(editText))) {
            editText.setError("This field is required");
            return false;
        }
        return true;
    }
}
