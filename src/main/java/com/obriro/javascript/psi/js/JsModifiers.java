/*
 * A small parser combinator for modifier tokens, driven by a PsiBuilder. A parse returns null when
 * nothing applies, or a pair of the reported token type (possibly null) and a flag. Markers are
 * dropped to keep the consumed tokens or rolled back to undo them. Single consumes one token, Any
 * tries alternatives, and All walks a sequence.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsModifiers {

    /**
     * The caller's stop predicate is tested at the position after the consumed tokens, and a match
     * stands only if the predicate accepts that position.
     */
    public abstract @Nullable Pair<IElementType, Boolean> parse(PsiBuilder builder, Predicate<? super PsiBuilder> stop);

    /**
     * Lookahead only: it tells whether the current token can begin this modifier, without
     * advancing the builder.
     */
    public abstract boolean stop(PsiBuilder builder);
    public static final class Single extends JsModifiers {
        private final IElementType elementType;
        public Single(IElementType elementType) {
            this.elementType = elementType;
        }

        @Override
        public @Nullable Pair<IElementType, Boolean> parse(PsiBuilder builder, Predicate<? super PsiBuilder> stop) {
            if (!stop(builder)) return null;
            PsiBuilder.Marker marker = builder.mark();
            builder.advanceLexer();
            if (stop.test(builder)) {
                marker.drop();
                // Only the GET_SET_KEYWORDS types, async and * are reported as the matched type.
                // Any other single modifier still succeeds, but with a null first element.
                TokenSet set = TokenSet.orSet(JsAggregateElementTypes.GET_SET_KEYWORDS,
                        TokenSet.create(JsTokenType.ASYNC_KEYWORD, JsTokenType.MULT));
                return Pair.create(set.contains(this.elementType) ? this.elementType : null, Boolean.TRUE);
            }
            marker.rollbackTo();
            return null;
        }

        @Override
        public boolean stop(PsiBuilder builder) {
            return builder.getTokenType() == elementType;
        }
    }
    public abstract static class Set extends JsModifiers {

        protected final List<? extends JsModifiers> jsModifiers;

        public Set(List<? extends JsModifiers> jsModifiers) {
            this.jsModifiers = jsModifiers;
        }

        @Override
        public boolean stop(PsiBuilder builder) {
            return jsModifiers.stream().anyMatch(jsModifiers -> jsModifiers.stop(builder));
        }

        protected @Nullable
        Pair<IElementType, Boolean> dropOrRollback(@NotNull Predicate<? super PsiBuilder> stop,
                                                          @NotNull PsiBuilder builder,
                                                          @NotNull PsiBuilder.Marker marker,
                                                          @Nullable Pair<IElementType, Boolean> matched,
                                                          @Nullable Pair<IElementType, Boolean> previous) {
            // Keeps everything consumed since the marker and returns matched when the caller
            // accepts the position. Otherwise it rewinds to the marker and returns previous.
            if (stop.test(builder)) {
                marker.drop();
                return matched;
            }
            marker.rollbackTo();
            return previous;
        }
    }

    public static final class Any extends Set {
        public Any(IElementType... elementTypes) {
            super(Arrays.stream(elementTypes).map(Single::new).toList());
        }

        @Override
        public @Nullable Pair<IElementType, Boolean> parse(PsiBuilder builder, Predicate<? super PsiBuilder> stop) {
            // Members are tried in list order and the first success wins. A member that fails has
            // already rolled itself back.
            PsiBuilder.Marker marker = builder.mark();
            for (JsModifiers element : jsModifiers) {
                Pair<IElementType, Boolean> pair = element.parse(builder, stop);
                if (pair != null && pair.second) {
                    return dropOrRollback(stop, builder, marker, pair, null);
                }
            }
            marker.rollbackTo();
            return null;
        }
    }

    public static class All extends Set {

        public All(JsModifiers... jsModifiers) {
            super(Arrays.stream(jsModifiers).toList());
        }

            @Override
        public @Nullable Pair<IElementType, Boolean> parse(PsiBuilder builder, Predicate<? super PsiBuilder> stop) {
            Pair<IElementType, Boolean> matched = null, previous = null;
            PsiBuilder.Marker marker = builder.mark();
            for (int i = 0; i < jsModifiers.size(); i++) {
                JsModifiers modifiers = jsModifiers.get(i);
                Pair<IElementType, Boolean> pair = modifiers.parse(builder, stop);
                if (pair != null && pair.second) {
                    // This match is committed only if some later member could start at the new
                    // token. The marker is then restarted, so a later failure rewinds only to this
                    // point.
                    int j = i + 1;
                    while (j < jsModifiers.size()) {
                        if (jsModifiers.get(j).stop(builder)) {
                            // save the matched and previous (possible null) and re-initialize marker
                            previous = matched;
                            matched = pair;
                            marker.drop();
                            marker = builder.mark();
                            break;
                        }
                        j++;
                    }
                    // no later modifier follows: finish here
                    if (j >= jsModifiers.size()) {
                        // Example: All(Single(ASYNC), Single(MULT)) on async *, with the predicate
                        // accepting both positions. After async, MULT can start, so async is
                        // committed. Then * matches with no member left, and the MULT pair is
                        // returned. If the final stop test fails, the builder rewinds to just
                        // after async and returns the async pair.
                        return dropOrRollback(stop, builder, marker, pair, matched);
                    }
                }
            }
            // Reached when no member ended the run. Committed tokens stay consumed, and the last
            // committed pair is returned, or null when nothing matched.
            marker.drop();
            return matched;
        }
    }
}
