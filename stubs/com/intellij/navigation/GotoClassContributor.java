package com.intellij.navigation;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stand-in for the IntelliJ Platform's {@code GotoClassContributor}: only the members this plug-in implements. */
public interface GotoClassContributor {

    @Nullable String getQualifiedName(@NotNull NavigationItem item);

    @Nullable String getQualifiedNameSeparator();

    default @Nullable Language getElementLanguage() {
        return null;
    }
}
