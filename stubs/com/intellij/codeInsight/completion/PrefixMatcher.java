package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

/** Stand-in for the IntelliJ Platform's {@code PrefixMatcher}: a name matches when it starts with the prefix. */
public class PrefixMatcher {
    private final String prefix;

    public PrefixMatcher(@NotNull String prefix) {
        this.prefix = prefix;
    }

    public @NotNull String getPrefix() {
        return prefix;
    }

    public boolean prefixMatches(@NotNull String name) {
        // Case-sensitive start only, unlike the platform's camel-hump matching.
        return name.startsWith(prefix);
    }

    public boolean prefixMatches(@NotNull LookupElement element) {
        for (String lookupString : element.getAllLookupStrings()) {
            if (prefixMatches(lookupString)) {
                return true;
            }
        }
        return false;
    }
}
