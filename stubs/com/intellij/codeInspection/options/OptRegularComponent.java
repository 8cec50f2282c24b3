package com.intellij.codeInspection.options;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code OptRegularComponent}: one option control, bound to the inspection field named bindId. */
public class OptRegularComponent {
    private final String myBindId;
    private final String myLabel;

    OptRegularComponent(@NotNull String bindId, @NotNull String label) {
        myBindId = bindId;
        myLabel = label;
    }
}
