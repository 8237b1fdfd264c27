package androidx.fragment.app;

import java.util.Objects;

public final class s_2 {
    private s_2() {
    }

    /** A builder that starts with the text. */
    public static StringBuilder k(String text) {
        return new StringBuilder(text);
    }

    public static void y(Object value) {
        Objects.requireNonNull(value);
    }
}
