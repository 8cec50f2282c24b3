package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code Wrap}: records the wrap type and whether the first element wraps too. */
public final class Wrap {
    private final WrapType type;
    private final boolean wrapFirstElement;

    private Wrap(@NotNull WrapType type, boolean wrapFirstElement) {
        this.type = type;
        this.wrapFirstElement = wrapFirstElement;
    }

    public static Wrap createWrap(@NotNull WrapType type, boolean wrapFirstElement) {
        return new Wrap(type, wrapFirstElement);
    }

    public WrapType getType() {
        return type;
    }

    boolean isWrapFirstElement() {
        return wrapFirstElement;
    }
}
