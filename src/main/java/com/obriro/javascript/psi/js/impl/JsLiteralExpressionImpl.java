/*
 * Represents a JavaScript literal (boolean, null, number, regular expression or quoted string),
 * backed by either a parse tree or a stub. The literal's variant is derived from the first child
 * token. That variant decides which references are offered, what getValue converts the text into,
 * and whether asString unwraps it. References come from the platform's reference providers and are
 * cached per element. They are dropped when the literal has a language injected into it. String
 * and regexp literals qualify as injection hosts, but updating or escaping their text is
 * unsupported.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.stubs.JsLiteralExpressionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Key;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsLiteralExpressionImpl extends JsStubPsiElement<JsLiteralExpressionStub> implements JsLiteralExpression {
  /**
   * Key under which each literal caches its computed reference array.
   */
  private static final Key<ParameterizedCachedValue<PsiReference[], JsLiteralExpressionImpl>> JS_LITERAL_EXPRESSION_REFERENCES_CACHED_VALUE_KEY = new Key<>("js.literal.expression.references.cached.value");

  public JsLiteralExpressionImpl(ASTNode node) {
    super(node);
  }

  public JsLiteralExpressionImpl(@NotNull JsLiteralExpressionStub parentStub) {
    super(parentStub, JsStubElementTypes.LITERAL_EXPRESSION);
  }

  protected JsLiteralExpressionImpl(@NotNull JsLiteralExpressionStub parentStub, IStubElementType type) {
    super(parentStub, type);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JsElementVisitor node) {
      node.visitLiteralExpression(this);
    } else {
      visitor.visitElement(this);
    }
  }

  @Override
  public PsiReference getReference() {
    // Uses the cached array and returns its first non-null entry, or null when there is none.
    return Arrays.stream(getReferences()).filter(Objects::nonNull).findFirst().orElse(null);
  }

  @Override
  public @NotNull PsiReference[] getReferences() {
    // The cached value depends on this element, so an edit to the literal discards it and
    // doGetReferences runs again on the next call.
    return CachedValuesManager.getManager(getProject())
            .getParameterizedCachedValue(this, JS_LITERAL_EXPRESSION_REFERENCES_CACHED_VALUE_KEY,  expr -> {
              var impl = expr;
              return CachedValueProvider.Result.create(impl.doGetReferences(), impl);
            } , false, this);
  }

  private PsiReference[] doGetReferences() {
    // fast-path non-string literals
    Variant variant = getExpressionVariant(false);
    if (variant.isNum() || variant == Variant.TRUE
            || variant == Variant.FALSE || variant == Variant.NULL) {
      return PsiReference.EMPTY_ARRAY;
    }

    // Asks every registered reference provider for this literal. Whatever the length or variant,
    // an empty result ends with an empty array.
    var references = ReferenceProvidersRegistry.getReferencesFromProviders(this);
    if (references.length == 0 && getTextLength() < 4096
            && variant != Variant.TEMPLATE_WITH_ARGS
            && isStringLiteral()) {

      return PsiReference.EMPTY_ARRAY;
    }

    if (references.length == 0) {
      return PsiReference.EMPTY_ARRAY;
    }

    // any injected fragment suppresses the provided references
    var injected = InjectedLanguageManager.getInstance(getProject()).getInjectedPsiFiles(this);
    var flag = new boolean[]{injected != null && !injected.isEmpty()};

    return flag[0] ? PsiReference.EMPTY_ARRAY : references;
  }

  @Override
  public boolean isValidHost() {
    // Only regular expression and string literals may host injected languages.
    return isRegExp() || isStringLiteral();
  }

  public static boolean isStringLiteral(ASTNode node) {
    // A node counts as a string literal only when it is a literal-expression element that directly
    // holds a token of the lexer's literal-expression type.
    if (node.getElementType() != JsStubElementTypes.LITERAL_EXPRESSION) {
      return false;
    }
    return node.findChildByType(JsTokenType.LITERAL_EXPRESSION) != null;
  }

  @Override
  public @NotNull Variant getExpressionVariant(boolean isShallowRequest) {
    Variant variant = doGetExpressionVariant(this);

    // A shallow request folds OTHER_NUMERIC into DEC, so a caller such as getValue sees every
    // numeric literal as decimal.
    if (variant == Variant.OTHER_NUMERIC && isShallowRequest) {
      return Variant.DEC;
    }

    return variant;
  }

  private static @NotNull Variant doGetExpressionVariant(@NotNull JsLiteralExpressionImpl jsLiteralExpression) {
    ASTNode mainNode = jsLiteralExpression.getNode();
    ASTNode childNode;

    // Only the first child token decides the variant. The keywords, regexp and numeric tokens are
    // tested before the string check. Anything unmatched becomes UNKNOWN.
    IElementType childType = (childNode = mainNode.getFirstChildNode()).getElementType();

    if (childType == JsTokenType.TRUE_KEYWORD) {
      return Variant.TRUE;
    } else if (childType == JsTokenType.FALSE_KEYWORD) {
      return Variant.FALSE;
    } else if (childType == JsTokenType.REGEXP_LITERAL) {
      return Variant.REGEXP;
    } else if (childType == JsTokenType.NULL_KEYWORD) {
      return Variant.NULL;
    } else if (childType == JsTokenType.NUMERIC_LITERAL) {
      return Variant.OTHER_NUMERIC;
    } else if (isStringLiteral(mainNode)) {
      return Variant.QUOTED;
    } else {
      return Variant.UNKNOWN;
    }
  }

  @Override
  public @Nullable Object getValue() {
    var text = getText();

    // Results by variant: numbers become Long or Double, true and false become Boolean, and quoted
    // strings are unwrapped. Regexp, null and unknown literals return their source text, so `null`
    // gives the string "null".
    Variant variant = getExpressionVariant(true);
    if (variant.isNum()) {
      try {
        return getNumberValue(text);
      } catch (NumberFormatException ignored) {
      }
      return null;
    }
    if (variant == Variant.TRUE) {
      return true;
    }
    if (variant == Variant.FALSE) {
      return false;
    }
    // Unlike getValue, asString recomputes the variant with a non-shallow request.
    if (variant == Variant.QUOTED) {
      return asString();
    }
    return text;
  }

  /**
   * Parsing is tried twice, first on the raw text and then with underscores removed. So "1_000"
   * fails once, then parses as 1000.0 and is returned as Long 1000. Text that fails both times
   * yields null rather than an exception.
   */
  private static @Nullable Number getNumberValue(String text) {
    Double d = null;
    try {
      d = Double.parseDouble(text);
    } catch (NumberFormatException ignored) {

    }
    if (d == null) {
      try {
        d = Double.parseDouble(text.replaceAll("_", ""));
      } catch (NumberFormatException ignored) {

      }
    }

    // NaN, infinity, fractional values and values outside the long range stay Double; whole
    // numbers within the long range become a long.
    if (d != null && (d.isNaN() || d.isInfinite() || d % 1 != 0 || Math.abs(d) >= 0x1p63)) return d;
    // "2.5" stays the Double 2.5 and "1e20" stays a Double because it exceeds 2^63. "42" becomes
    // Long 42.
    return d != null ? d.longValue() : null;
  }

  @Override
  public @Nullable String asString() {
    // Number, boolean and XML variants never have a string form, so they give null before the text
    // is even read.
    Variant variant = getExpressionVariant(false);
    if (variant.isNum() || variant == Variant.TRUE
            || variant == Variant.FALSE || variant == Variant.XML) {
      return null;
    }

    var text = getText();
    if (JsLiteralExpression.isStringLiteral(variant)) {
      // Strips the surrounding quotes and resolves escape sequences. A literal missing its closing
      // quote is still accepted.
      return JsUtil.unwrapAndUnescapeNameAllowingUnclosedQuote(text);
    }
    return null;
  }

  @Override
  public PsiLanguageInjectionHost updateText(@NotNull String text) {
    // Literal text cannot be rewritten through the injection-host interface. Any such edit throws.
    throw JsUtil.unsupportedOperationException();
  }

  @Override
  public @NotNull LiteralTextEscaper<JsLiteralExpressionImpl> createLiteralTextEscaper() {
    throw JsUtil.unsupportedOperationException();
  }

}
