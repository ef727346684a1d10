/*
 * Text helpers: appendAndSetText adds to a caller's StringBuilder and shows its whole content, so
 * repeated calls build up text, and stringResEquals compares a string resource with a value.
 */
package util;

import android.content.Context;
import android.widget.TextView;

/** Small text helpers of the paywall. */
public class Utils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends text to builder and shows the result in view. */
    public static void appendAndSetText(StringBuilder builder, String text, TextView view) {
        view.setText(builder.append(text).toString());
    }

    public static boolean stringResEquals(Context context, int resId, String value) {
        // A null value gives false, because String.equals returns false for null.
        return context.getString(resId).equals(value);
    }
}
