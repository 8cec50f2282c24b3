package com.intellij.formatting;

/** Stand-in for the IntelliJ Platform's {@code Alignment}: a marker object shared by blocks that align with each other. */
public final class Alignment {

    private Alignment() {
    }

    public static Alignment createAlignment() {
        return new Alignment();
    }
}
