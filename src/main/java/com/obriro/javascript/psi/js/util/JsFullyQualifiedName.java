/*
 * Represents a JavaScript qualified name as an immutable chain of segment nodes, each linked to
 * its parent, with the root having none. The factories split a name path into segments, unwrap
 * each through JsUtil.unwrapName, and link them first to last, so the node returned is the last
 * segment. getName walks back up the parents to rebuild dotted text, and split() walks up to list
 * the raw segments from the root down.
 */
package com.obriro.javascript.psi.js.util;

import com.obriro.javascript.util.JsUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsFullyQualifiedName {

  public static @NotNull JsFullyQualifiedName create(@Nullable JsFullyQualifiedName parent, @NotNull String name) {
    return new JsFullyQualifiedName(name, parent);
  }

  /**
   * Only '.' separates here, so "a#b" stays a single segment.
   */
  public static @NotNull JsFullyQualifiedName createFromDottedName(@NotNull String fullyQualifiedName) {
    return split(fullyQualifiedName, ".");
  }

  /**
   * Creates a FQN from a namepath.
   * It accepts several types of separators: '.', '#', '~'.
   */
  public static @NotNull JsFullyQualifiedName create(@NotNull String namepath) {
    // Plain dotted names use the narrower split, while "a#b~c" is split on all of '.', '#' and '~'
    // into a, b and c.
    final boolean hasSharpOrTilde = StringUtil.indexOfAny(namepath, "#~") != -1;
    return hasSharpOrTilde ? split(namepath, ".#~") : createFromDottedName(namepath);
  }

  private static @NotNull JsFullyQualifiedName split(@NotNull String fullyQualifiedName, @NotNull String separator) {
    List<String> split = new ArrayList<>();
    StringBuilder tmp = new StringBuilder(fullyQualifiedName.length());
    boolean isStringLiteral = false;
    for (int i = 0; i < fullyQualifiedName.length(); i++) {
      char c = fullyQualifiedName.charAt(i);
      // A segment is flushed only when the buffer holds text, so leading, trailing or repeated
      // separators add no empty segment; ".a..b." yields a and b.
      if (StringUtil.containsChar(separator, c) && !isStringLiteral) {
        if (!tmp.isEmpty()) {
          split.add(tmp.toString());
          tmp.setLength(0);
        }
      }
      else {
        // it is not separator, not quote => use it, as it is
        if ((c == '"' || c == '\'') && (i > 0 ? fullyQualifiedName.charAt(i - 1) != '\\' : true)) {
          throw JsUtil.unsupportedOperationException();
        }
        else {
          tmp.append(c);
        }
      }
    }
    // Flushes the final segment, which no separator follows.
    if (!tmp.isEmpty()) {
      split.add(tmp.toString());
    }

    JsFullyQualifiedName current = null;
    for (String name : split) {
      name = JsUtil.unwrapName(name);
      current = create(current, name);
    }
    // Input with no segments, such as "" or "..", gives a single root whose name is empty.
    return current == null ? create(null, "") : current;
  }

  private final @NotNull String name;

  private final @Nullable JsFullyQualifiedName parent;

  private JsFullyQualifiedName(@NotNull String name, @Nullable JsFullyQualifiedName parent) {
    if (name == null) {
      throw new NullPointerException("name is marked non-null but is null");
    }
    this.name = name;
    this.parent = parent;
  }

  public @Nullable JsFullyQualifiedName getParent() {
    return parent;
  }

  public @NotNull String getName() {
    // A root renders through wrapName1, while any deeper node renders its whole path from the
    // root, joined by dots, with each segment passed through wrapName.
    if (getParent() == null) {
      return JsUtil.wrapName1(name);
    }
    StringBuilder d = new StringBuilder();
    getFullyQualifiedName(d);
    return d.toString();
  }

  private void getFullyQualifiedName(StringBuilder d) {
    if (parent != null) {
      parent.getFullyQualifiedName(d);
      d.append(".");
    }
    d.append(JsUtil.wrapName(name));
  }

  public static @Nullable String toString(@Nullable JsFullyQualifiedName fullyQualifiedName) {
    return JsUtil.ifNonNullDoElseNull(fullyQualifiedName, JsFullyQualifiedName::getName);
  }

  /**
   * For the chain built from "a.b.c" this returns [a, b, c], using the stored names without
   * wrapping.
   */
  public @NotNull List<String> split() {
    List<String> list = new ArrayList<>();

    // Walks up to the root, prepending each node's own segment so the list starts at the root.
    JsFullyQualifiedName current = this;
    while (current != null) {
      list.add(0, current.name);
      current = current.getParent();
    }
    return list;
  }
}
