/*
 * Pairs a matcher with its input; groups stays null until a caller creates and stores a
 * MatchGroups.
 */
package text;

import java.util.regex.Matcher;

/** A match of a pattern in an input; groups is made on first use. */
public final class TextMatch {
    public final Matcher matcher;
    public final CharSequence input;
    public MatchGroups groups;

    public TextMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
