/*
 * Both appends change the given builder, and the returned text includes anything it held before: a
 * builder holding "a", with "b" and "c", gives "abc".
 */
package strings;

public final class StringBuilders {
    private StringBuilders() {
    }

    /** Appends the value and the suffix and returns the text built. */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
