package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code FormattingModelBuilder}: builds the formatting model of a file. */
public interface FormattingModelBuilder {

    @NotNull FormattingModel createModel(@NotNull FormattingContext formattingContext);
}
