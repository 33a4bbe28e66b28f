/*
 * True only for a non-null, non-empty string; spaces alone count as content.
 */
package z.com.systemutils;

public class HelpUtils {
    public static boolean isnotNull(String str) {
        return str != null && str.length() > 0;
    }
}
