package com.intellij.util.diff;

/**
 * Stand-in for the IntelliJ Platform's {@code Diff}: the core's document events keep one change of
 * this kind as their "file too big" mark, so a document edit loads it.
 */
public final class Diff {
    private Diff() {
    }

    /** One changed run of lines: where it starts in each text, how many lines went and came, and the next change. */
    public static final class Change {
        public final int line0;
        public final int line1;
        public final int deleted;
        public final int inserted;
        public Change link;

        public Change(int line0, int line1, int deleted, int inserted, Change link) {
            this.line0 = line0;
            this.line1 = line1;
            this.deleted = deleted;
            this.inserted = inserted;
            this.link = link;
        }
    }
}
