/*
 * Holds the lib, target and noLib compiler options read from a tsconfig file and derives the set
 * of root library names that an inspection should load. The constructor copies the library set
 * into an unmodifiable one and normalizes the target, so an instance does not change after
 * creation. getRootLibraries gives noLib precedence, then an explicit library list, and otherwise
 * builds defaults from the target.
 */
package com.obriro.javascript.inspections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Normalized immutable TS compiler configuration subset used by inspections.
 */
public final class TsConfig {
  /**
   * Null means no lib option was given at all; an empty set means one was given with no usable
   * entries, and it yields no root libraries.
   */
  @Nullable
  private final Set<String> explicitLibraries;
  @NotNull
  private final String target;
  private final boolean noLib;

  public TsConfig(@Nullable Set<String> explicitLibraries, @NotNull String target, boolean noLib) {
    this.explicitLibraries = explicitLibraries == null ? null : Collections.unmodifiableSet(new HashSet<>(explicitLibraries));
    this.target = normalizeLibraryName(target);
    this.noLib = noLib;
  }

  @Nullable
  public Set<String> getExplicitLibraries() {
    return explicitLibraries;
  }

  @NotNull
  public String getTarget() {
    return target;
  }

  public boolean isNoLib() {
    return noLib;
  }

  @NotNull
  public Set<String> getRootLibraries() {
    if (noLib) {
      return Collections.emptySet();
    }

    if (explicitLibraries != null) {
      Set<String> libraries = new HashSet<>(explicitLibraries);
      // Adds the iterable companion only when the base library is listed, so an explicit ["dom"]
      // yields dom and dom.iterable.
      if (libraries.contains("dom") && !libraries.contains("dom.iterable")) {
        libraries.add("dom.iterable");
      }
      if (libraries.contains("webworker") && !libraries.contains("webworker.iterable")) {
        libraries.add("webworker.iterable");
      }
      return libraries;
    }

    // Without an explicit list, target "ES6" for example gives es2015, dom, dom.iterable and
    // scripthost.
    Set<String> libraries = new HashSet<>();
    libraries.add(targetToLibrary(target));
    libraries.add("dom");
    libraries.add("dom.iterable");
    libraries.add("scripthost");
    return libraries;
  }

  @NotNull
  public static String normalizeLibraryName(@NotNull String value) {
    // Lower-cases before stripping the prefix and suffix, so " Lib.DOM.d.ts" becomes "dom".
    String result = value.trim().toLowerCase(Locale.ROOT);
    if (result.startsWith("lib.")) {
      result = result.substring("lib.".length());
    }
    if (result.endsWith(".d.ts")) {
      result = result.substring(0, result.length() - ".d.ts".length());
    }
    return result;
  }

  @NotNull
  private static String targetToLibrary(@NotNull String target) {
    String value = normalizeLibraryName(target);
    if ("es3".equals(value)) {
      return "es5";
    }
    if ("es6".equals(value)) {
      return "es2015";
    }
    if ("latest".equals(value)) {
      return "esnext";
    }
    // An empty target also falls back to es5.
    if (value.isEmpty()) {
      return "es5";
    }
    return value;
  }
}
