/*
 * Parses modifiers in list order, allowing 'declare' repeatedly before slots 0 to 2 and once after
 * the match that ends the scan. A builder marker bounds a rollback region that is committed and
 * reopened as a checkpoint whenever a later modifier reports stop after a match; otherwise
 * dropOrRollback settles the region using the latest match and the last checkpoint.
 */
package com.obriro.javascript.psi.ts;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsModifiers;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;

import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public abstract class TsModifiers extends JsModifiers {
  public static final class All extends JsModifiers.All {
    public All(JsModifiers... jsModifiers) {
      super(jsModifiers);
    }
    
    @Nullable
    @Override
    public Pair<IElementType, Boolean> parse(PsiBuilder builder, Predicate<? super PsiBuilder> stopCondition) {
      JsModifiers declareModifier  = new Single(JsTokenType.DECLARE_KEYWORD);
      // modifiers is the latest successful match, allModifiers the last checkpoint; both start
      // null.
      Pair<IElementType, Boolean> modifiers = null;
      Pair<IElementType, Boolean> allModifiers = null;
      PsiBuilder.Marker marker = builder.mark();
      outer:
      for (int i = 0; i < jsModifiers.size(); i++) {
        // 'declare' may appear before any of the first modifiers
        Pair<IElementType, Boolean> declare = declareModifier.parse(builder, stopCondition);
        if (i <= 2 && declare != null && declare.second) {
          modifiers = declare;
          // Undoes the loop increment so the same slot is tried again after the 'declare'.
          i--;
          continue;
        }
        JsModifiers modifier = jsModifiers.get(i);
        Pair<IElementType, Boolean> parsed = modifier.parse(builder, stopCondition);
        if (parsed != null && parsed.second) {
          modifiers = parsed;
          for (int j = i + 1; j < jsModifiers.size(); j++) {
            if (jsModifiers.get(j).stop(builder) || (j <= 2 && declareModifier.stop(builder))) {
              // Commits everything parsed so far, then resumes at slot i + 1, not at j.
              allModifiers = modifiers;
              marker.drop();
              marker = builder.mark();
              continue outer;
            }
          }
          Pair<IElementType, Boolean> trailing = declareModifier.parse(builder, stopCondition);
          if (trailing != null && trailing.second) {
            modifiers = trailing;
          }
          return dropOrRollback(stopCondition, builder, marker, modifiers, allModifiers);
        }
      }
      // Loop ran out without returning; null here means nothing, not even 'declare', matched.
      marker.drop();
      return modifiers;
    }
  }
}
