package com.intellij.codeInspection.options;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/** Stand-in for the IntelliJ Platform's {@code OptPane}: an inspection's options page; no UI is built here. */
public class OptPane {
    private OptPane() {
    }

    /**
     * The components are discarded here, whereas the platform's pane keeps them and binds each one
     * to its bind id.
     */
    public static @NotNull OptPane pane(@NotNull OptRegularComponent @NotNull ... components) {
        return new OptPane();
    }

    public static @NotNull OptRegularComponent checkbox(@NotNull String bindId, @NotNull String label) {
        return new OptRegularComponent();
    }

    public static <T extends Enum<T>> @NotNull OptRegularComponent dropdown(@NotNull String bindId, @NotNull String label,
                                                                            @NotNull Class<T> enumClass,
                                                                            @NotNull Function<? super T, String> presentableText) {
        return new OptRegularComponent();
    }
}
