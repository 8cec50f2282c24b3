/*
 * Resolves a TSX ambiguity where '<' right after a JSX tag name could open either a nested tag or
 * a generic argument list, by forcing the generic reading. The override either consumes tokens
 * itself and returns false, or touches nothing and returns true.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.js.JsXmlParser;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public final class TsxXmlParser extends JsXmlParser<TsParser> {

  public TsxXmlParser(@NotNull TsParser parser) {
    super(parser);
  }

  @Override
  protected boolean parseTsGenericParameters(IElementType firstTypeParameterToken) {

    if (firstTypeParameterToken == JsTokenType.LT && JsPsiUtil.getPreviousMeaningfulElementType(builder) == JsTokenType.XML_TAG_NAME) {

      // there's a specific case where tsx code can look confusing:
      // <div>
      //   <Element<Something1, Something2>
      // where we've got conflict between HTML code and generic arguments.
      // We force generic params in this case.
      createPsi((Runnable) () -> {
        builder.advanceLexer(); // consume '<'

        PsiBuilder.Marker parameterMarker = builder.mark();
        IElementType tt = builder.getTokenType();
        // Depth of open angle brackets, starting at 1 for the one just consumed. For <A, B<C>> the
        // inner '<' raises it to 2, the first '>' drops it to 1, and the last '>' drops it to 0
        // and ends the loop, leaving that '>' unconsumed for the check after the loop.
        int gtCount = 1;

        // Scanning also stops at the tag end or at end of input, so an unclosed list cannot run
        // past the tag.
        while (tt != null && tt != JsTokenType.XML_TAG_END) {
          if (tt == JsTokenType.LT) {
            gtCount++;
          } else if (tt == JsTokenType.GT) {
            gtCount--;

            if (gtCount == 0) {
              break;
            }
          } else if (tt == JsTokenType.COMMA && gtCount == 1) {
            // collapse the current marker and create a new one
            parameterMarker.collapse(JsStubElementTypes.XML_TAG_OR_GENERIC_PARAMETER);
            tt = JsPsiUtil.advanceLexerGetTokenType(builder);
            // new marker
            parameterMarker = builder.mark();
            continue;
          }
          tt = JsPsiUtil.advanceLexerGetTokenType(builder);
        }

        parameterMarker.collapse(JsStubElementTypes.XML_TAG_OR_GENERIC_PARAMETER);

        // If the tag end came first, it is relabelled as GT in place and not consumed; otherwise a
        // closing GT is consumed if present.
        if (builder.getTokenType() == JsTokenType.XML_TAG_END) {
          builder.remapCurrentToken(JsTokenType.GT);
        } else {
          JsPsiUtil.advanceLexerIfMatchesGetTokenType(builder, JsTokenType.GT);
        }
      }, JsElementType.COMPOSITE_ELEMENT);

      return false;
    }

    if (firstTypeParameterToken == JsTokenType.GT && JsPsiUtil.getPreviousMeaningfulElementType(builder) == JsStubElementTypes.XML_TAG_OR_GENERIC_PARAMETER) {
      builder.advanceLexer(); // consume GT
      return false;
    }

    return true;
  }
}
