package com.intellij.codeInspection.options;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.function.Function;

/** Stand-in for the IntelliJ Platform's {@code OptPane}: the list of option controls of an inspection. */
public class OptPane {
    private final List<OptRegularComponent> myComponents;

    private OptPane(@NotNull List<OptRegularComponent> components) {
        myComponents = components;
    }

    public static @NotNull OptPane pane(@NotNull OptRegularComponent @NotNull ... components) {
        return new OptPane(List.of(components));
    }

    public static @NotNull OptRegularComponent checkbox(@NotNull String bindId, @NotNull String label) {
        return new OptRegularComponent(bindId, label);
    }

    /** The choices (enum constants and their presentable texts) are not kept here. */
    public static <T extends Enum<T>> @NotNull OptRegularComponent dropdown(@NotNull String bindId, @NotNull String label,
                                                                            @NotNull Class<T> enumClass,
                                                                            @NotNull Function<? super T, String> presentableText) {
        return new OptRegularComponent(bindId, label);
    }
}
