package com.intellij.util.diff;

/**
 * Stand-in for the IntelliJ Platform's {@code Diff}: the core's document events keep one change of
 * this kind as their "file too big" mark, so a document edit loads it.
 */
public final class Diff {
    private Diff() {
    }

    /** One changed run of lines; the core only makes its "file too big" mark of it and reads none of its parts. */
    public static final class Change {
        /**
         * The arguments are dropped, unlike the platform's Change, which keeps them as fields.
         */
        public Change(int line0, int line1, int deleted, int inserted, Change link) {
        }
    }
}
