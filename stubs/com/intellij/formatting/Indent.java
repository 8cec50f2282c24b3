package com.intellij.formatting;

/** Stand-in for the IntelliJ Platform's {@code Indent}: the kinds of indent this plug-in asks for. */
public final class Indent {

    /** Kind of indent. */
    public enum Type {
        /**
         * This stub has only three kinds, while the platform's Indent.Type also has others, such
         * as SPACES and LABEL.
         */
        NONE,
        NORMAL,
        CONTINUATION
    }

    private static final Indent NONE = new Indent(Type.NONE, false, false);
    private static final Indent ABSOLUTE_NONE = new Indent(Type.NONE, true, false);
    private static final Indent NORMAL = new Indent(Type.NORMAL, false, false);
    private static final Indent NORMAL_RELATIVE_TO_DIRECT_PARENT = new Indent(Type.NORMAL, false, true);
    private static final Indent CONTINUATION = new Indent(Type.CONTINUATION, false, false);

    private final Type type;
    private final boolean absolute;
    private final boolean relativeToDirectParent;

    private Indent(Type type, boolean absolute, boolean relativeToDirectParent) {
        this.type = type;
        this.absolute = absolute;
        this.relativeToDirectParent = relativeToDirectParent;
    }

    public static Indent getNoneIndent() {
        return NONE;
    }

    public static Indent getAbsoluteNoneIndent() {
        return ABSOLUTE_NONE;
    }

    public static Indent getNormalIndent() {
        return NORMAL;
    }

    public static Indent getNormalIndent(boolean relativeToDirectParent) {
        return relativeToDirectParent ? NORMAL_RELATIVE_TO_DIRECT_PARENT : NORMAL;
    }

    public static Indent getContinuationIndent() {
        return CONTINUATION;
    }

    public Type getType() {
        return type;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    boolean isRelativeToDirectParent() {
        return relativeToDirectParent;
    }
}
