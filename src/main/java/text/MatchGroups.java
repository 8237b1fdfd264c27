/*
 * Reads groups straight from the shared matcher, so the values follow its most recent match.
 */
package text;

/** The groups of a match by number; a group that took part in no match is null. */
public final class MatchGroups {
    public final TextMatch match;

    public MatchGroups(TextMatch match) {
        this.match = match;
    }

    public Object get(int index) {
        return match.matcher.group(index);
    }
}
