/*
 * Computes keyword completions for the element at the caret in JavaScript, JSX and TypeScript
 * code. addCompletions hands the caret element to getLookupElements, which first runs a
 * language-specific keywords processor that writes into the same KeywordSink; if that processor
 * returns false, only the sink's contents are returned. Otherwise a set of position checks can
 * suppress keywords entirely, and the parent and grandparent of the caret element choose context
 * keywords, often returning early for narrow contexts. When no early return applies, a common
 * keyword set is added. KeywordSink records keyword and priority pairs in call order and turns
 * them into bold, prioritized lookup elements, dropping repeats.
 */
package com.obriro.javascript.codeInsight.lookup;

import com.obriro.javascript.JsxLanguage;
import com.obriro.javascript.codeInsight.completion.JsCompletionUtil;
import com.obriro.javascript.codeInsight.completion.JsPrioritizedLookupElementDecorator;
import com.obriro.javascript.codeInsight.completion.JsPrioritizedLookupElementDecorator.PriorityExplicitProximity;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttribute;
import com.obriro.javascript.psi.js.JsBreakStatement;
import com.obriro.javascript.psi.js.JsCaseDefaultLabel;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.JsDoWhileStatement;
import com.obriro.javascript.psi.js.JsForStatement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsTryStatement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.ts.TsModule;
import com.obriro.javascript.psi.ts.TsTypeofType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsKeywordCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * Each constant carries the exact text inserted into the editor, which get returns.
   */
  public enum Keyword {
    ABSTRACT("abstract"),
    ALIAS("alias"),
    ANY("any"),
    AS("as"),
    ASSERT("assert"),
    ASYNC("async"),
    AWAIT("await"),
    BIGINT("bigint"),
    BOOL("bool"),
    BOOLEAN("boolean"),
    BREAK("break"),
    BY("by"),
    CASE("case"),
    CATCH("catch"),
    CLASS("class"),
    CONST("const"),
    CONSTRUCTOR("constructor"),
    CONTINUE("continue"),
    DEBUGGER("debugger"),
    DEFAULT("default"),
    DELETE("delete"),
    DO("do"),
    DOUBLE("double"),
    EACH("each"),
    ELSE("else"),
    ENUM("enum"),
    EXPORT("export"),
    EXTENDS("extends"),
    FALSE("false"),
    FINAL("final"),
    FINALLY("finally"),
    FOR("for"),
    FROM("from"),
    FUNCTION("function"),
    GET("get"),
    IF("if"),
    IMPLEMENTS("implements"),
    IMPORT("import"),
    IN("in"),
    INSTANCEOF("instanceof"),
    INTERFACE("interface"),
    INT("int"),
    LET("let"),
    META("meta"),
    MODULE("module"),
    NAMESPACE("namespace"),
    NEW("new"),
    NULL("null"),
    NUMBER("number"),
    OBJECT("object"),
    OF("of"),
    OVERRIDE("override"),
    PACKAGE("package"),
    PRIVATE("private"),
    PROPERTY("property"),
    PROTECTED("protected"),
    PUBLIC("public"),
    READONLY("readonly"),
    RETURN("return"),
    SET("set"),
    STATIC("static"),
    STRING("string"),
    SUPER("super"),
    SWITCH("switch"),
    SYMBOL("symbol"),
    THEN("then"),
    THIS("this"),
    THROW("throw"),
    TRUE("true"),
    TRY("try"),
    TYPEOF("typeof"),
    TYPE("type"),
    UINT("uint"),
    UNDEFINED("undefined"),
    VAR("var"),
    VOID("void"),
    WHEN("when"),
    WHILE("while"),
    WITH("with"),
    YIELD("yield");

    public String get() {
      return keyword;
    }

    @NotNull
    private final String keyword;

    Keyword(@NotNull final String keyword) {
      this.keyword = keyword;
    }
  }

  /**
   * Only the caret element from the parameters drives the choice of keywords; the resulting stream
   * is collected into a list and added in one call.
   */
  @Override
  protected void addCompletions(
    @NotNull final CompletionParameters parameters,
    @NotNull final ProcessingContext __,
    @NotNull final CompletionResultSet result
  ) {
    final Stream<LookupElement> lookupElements = getLookupElements(parameters.getPosition());

    result.addAllElements(lookupElements.toList());
  }

  @NotNull
  public static Stream<LookupElement> getLookupElements(@NotNull PsiElement position) {
    // The sink is shared with the processor, so anything the processor puts into it stays there
    // and is emitted together with keywords added further down, unless a later branch returns an
    // empty stream.
    KeywordSink keywordSink = new KeywordSink();
    final var completionProcessor = createKeywordsCompletionProcessor(keywordSink, position);
    if (!completionProcessor.process(position)) {
      // Some completion already added elements - no need to do anything
      return keywordSink.getLookupElements();
    }

    final PsiElement parent = position.getParent();
    // Returning an empty stream here also discards whatever the processor already put into the
    // sink.
    if (!shouldAddCompletions(position, parent)) {
      return Stream.of();
    }

    final var grandParent = parent.getParent();

    // A qualified reference such as obj.fo gets no keywords, since a member name follows the dot;
    // the text check also catches a dot that did not end up as a parsed qualifier.
    if (parent instanceof final JsReferenceExpression referenceExpression) {
      if (referenceExpression.getQualifier() != null || parent.textContains('.')) {
        return Stream.of();
      }
      if (grandParent instanceof JsNewExpression) {
        keywordSink.add(Keyword.FUNCTION, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
        return keywordSink.getLookupElements();
      }
      // When the reference is not a whole statement, it is an expression, so only keywords that
      // can start an expression are offered, except where a JSX embedded expression wants an
      // expression here, which yields nothing.
      if (!(grandParent instanceof JsStatement) || !JsCompletionUtil.isStatement(parent, grandParent)) {
        if (grandParent instanceof JsXmlEmbeddedExpression && JsCompletionUtil.isExpressionPlace(referenceExpression)) {
          return Stream.of();
        }
        keywordSink.addAll(List.of(
          Keyword.FUNCTION,
          Keyword.NEW,
          Keyword.THIS,
          Keyword.TRUE,
          Keyword.FALSE,
          Keyword.NULL,
          Keyword.DELETE,
          Keyword.VOID
        ), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
        return keywordSink.getLookupElements();
      }
      else {
        // The reference sits directly inside a do-while, so the only keyword that fits is the
        // while that closes it.
        if (grandParent instanceof JsDoWhileStatement) {
          keywordSink.add(Keyword.WHILE, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.HIGH);
          return keywordSink.getLookupElements();
        }
        // These branches do not return, so else or catch and finally come out ahead of the general
        // keywords added later, at HIGH priority.
        if (grandParent instanceof final JsStatement statement) {
          PsiElement prevSibling = PsiTreeUtil.getPrevSiblingOfType(statement, JsStatement.class);
          if (prevSibling instanceof JsIfStatement) {
            keywordSink.add(Keyword.ELSE, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.HIGH);
          }
          else if (prevSibling instanceof JsTryStatement) {
            keywordSink.addAll(List.of(Keyword.CATCH, Keyword.FINALLY), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.HIGH);
          }
        }
        // If the token before the statement, ignoring whitespace and comments, is else, offering
        // if lets the user complete an else if.
        PsiElement sibling = PsiTreeUtil.skipWhitespacesAndCommentsBackward(grandParent);
        if (sibling != null && sibling.getNode().getElementType() == JsTokenType.ELSE_KEYWORD) {
          keywordSink.add(Keyword.IF, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.HIGH);
        }
        PsiElement grandGrandParent = grandParent.getParent();
        // Inside a for header, one error element left by the incomplete header is skipped; a
        // variable declaration before the caret, as in for (const item o, means only of and in can
        // follow.
        if (grandGrandParent instanceof JsForStatement) {
          if (sibling instanceof PsiErrorElement) {
            sibling = PsiTreeUtil.skipWhitespacesAndCommentsBackward(sibling);
          }
          if (sibling instanceof JsVariableDeclarationStatement) {
            keywordSink.addAll(List.of(Keyword.OF, Keyword.IN), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.HIGH);
            return keywordSink.getLookupElements();
          }
        }
        else if (JsCompletionUtil.isExpressionPlace(referenceExpression)) {
          return Stream.of();
        }
      }
    }
    // Both the class and the exact element type must match, so subclasses with a different element
    // type fall through; inside this embedded expression only the three literal keywords are
    // offered.
    if (grandParent instanceof JsXmlEmbeddedExpression && PsiUtilCore.getElementType(grandParent) == JsStubElementTypes.XML_EMBEDDED_EXPRESSION) {
      keywordSink.addAll(List.of(Keyword.TRUE, Keyword.FALSE, Keyword.NULL), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
      return keywordSink.getLookupElements();
    }

    // getParentOfType is strict here, so the search for an enclosing loop starts above
    // grandParent, not at it.
    boolean inIteration = PsiTreeUtil.getParentOfType(grandParent, JsLoopStatement.class) != null;
    if (inIteration) {
      keywordSink.add(Keyword.CONTINUE, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
    }
    // break is valid in both loops and switch cases, while continue was added above only for
    // loops.
    boolean inSwitch = PsiTreeUtil.getParentOfType(grandParent, JsCaseDefaultLabel.class) != null;
    if (inIteration || inSwitch) {
      keywordSink.add(Keyword.BREAK, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
    }
    // return is offered only when the grandparent is a statement that has an enclosing function.
    if (grandParent instanceof JsStatement && PsiTreeUtil.getParentOfType(grandParent, JsFunction.class) != null) {
      keywordSink.add(Keyword.RETURN, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.BELOW_HIGH);
    }
    if (JsCompletionUtil.shouldAddThis(grandParent)) {
      keywordSink.add(Keyword.THIS, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
    }
    // The leaf checked is the one before the parent, not before the caret element: after for the
    // user may be writing for each, and right after the opening parenthesis of a for statement
    // only declaration keywords make sense, so that case returns early.
    PsiElement previousLeaf = PsiTreeUtil.prevVisibleLeaf(parent);
    if (previousLeaf != null) {
      final IElementType previousLeafType = previousLeaf.getNode().getElementType();
      if (previousLeafType == JsTokenType.FOR_KEYWORD) {
        keywordSink.add(Keyword.EACH, JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.BELOW_NORMAL);
      }
      if (previousLeafType == JsTokenType.LPAR && grandParent instanceof JsForStatement) {
        keywordSink.addAll(List.of(Keyword.VAR, Keyword.CONST, Keyword.LET), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.NORMAL);
        return keywordSink.getLookupElements();
      }
    }

    // Fallback keywords are appended after the context ones; because getLookupElements keeps the
    // first entry for each keyword, a keyword added earlier, such as this at NORMAL, keeps its
    // earlier priority rather than taking BELOW_NORMAL here.
    keywordSink.addCommon();
    keywordSink.addAll(List.of(Keyword.CONST, Keyword.LET, Keyword.CLASS), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.BELOW_NORMAL);

    return keywordSink.getLookupElements();
  }

  @NotNull
  public static JsKeywordsCompletionProcessor createKeywordsCompletionProcessor(KeywordSink keywordSink, @Nullable final PsiElement position) {
    // The language comes from the leaf's context when the position is a leaf whose context is a
    // JsPsiElement, and from the position itself otherwise.
    Language language = JsUtil.ifNonNullDoElseNull(position, pos ->
      JsUtil.ifNonNullDoElse(ObjectUtils.tryCast(pos, LeafPsiElement.class), (LeafPsiElement leaf) ->
        JsUtil.ifNonNullDoElse(ObjectUtils.tryCast(leaf.getContext(), JsPsiElement.class), PsiElement::getLanguage, pos.getLanguage()), pos.getLanguage()));
    // TypeScript is checked first, so it gets its own processor even where the JS check below
    // would also match.
    if (JsPsiUtil.isTs(language)) {
      return new TsKeywordsCompletionProcessor(keywordSink);
    }
    if (language == JsxLanguage.INSTANCE || JsPsiUtil.isJs(language)) {
      return new JsKeywordsCompletionProcessor(keywordSink);
    }
    // Other languages skip the keyword processor and always fall through to the generic keywords
    return new JsKeywordsCompletionProcessor(keywordSink) {
      @Override
      public boolean process(@NotNull final PsiElement psiElement) {
        return true;
      }
    };
  }

  /**
   * Each check returns false for a place where keywords would be wrong; only when none applies
   * does keyword completion go ahead.
   */
  private static boolean shouldAddCompletions(@NotNull PsiElement position, PsiElement parent) {
    if (JsUtil.isInstance(parent, JsBreakStatement.class, JsContinueStatement.class, JsLiteralExpression.class, JsProperty.class, JsVariable.class)) {
      return false;
    }

    if (JsUtil.isInstance(parent, XmlAttribute.class, XmlAttributeValue.class)) {
      return false; //no auto-complete inside embedded XML
    }

    // While the caret is on the name identifier of a function, class or module, the user is typing
    // a name, not a keyword; the cast holds because the instance check comes first.
    if (JsUtil.isInstance(parent, JsFunction.class, JsClass.class, TsModule.class) && ((JsPsiElement)parent).getNameIdentifier() == position) {
      return false;
    }

    // The search is non-strict, so a position that is itself a comment or attribute also stops
    // completion.
    if (PsiTreeUtil.getNonStrictParentOfType(position, JsAttribute.class, PsiComment.class) != null) {
      return false; //no auto-complete inside attributes or comments
    }

    if (parent instanceof JsReferenceExpression && parent.getParent() instanceof TsTypeofType) {
      return false; //no autocomplete inside typeof expressions
    }

    // This test looks at the token type of the caret element itself, while the earlier literal
    // check looked at its parent.
    if (JsTokenType.LITERAL_EXPRESSION.contains(PsiUtilCore.getElementType(position))) {
      return false; //no auto-complete inside literal expressions
    }

    if (parent != null) {
      // Only one error element is skipped before the literal check, so a literal followed by two
      // error leaves is not detected.
      PsiElement prev = PsiTreeUtil.prevLeaf(parent);
      if (prev instanceof PsiErrorElement) {
        prev = PsiTreeUtil.prevLeaf(prev);
      }

      if (prev != null && JsTokenType.ALL_LITERALS.contains(PsiUtilCore.getElementType(prev))) {
        return false; //don't add completions in places like after var foo =1|
      }
    }
    return true;
  }

  /**
   * As an ArrayList, the sink keeps entries in call order, and that order decides both the list
   * order and which priority wins for a keyword added twice.
   */
  public static final class KeywordSink extends ArrayList<Pair<Keyword, PriorityExplicitProximity>> {
    /**
     * Every keyword in the collection gets the same priority, and the collection's iteration order
     * is kept.
     */
    public void addAll(Collection<Keyword> keyword, @NotNull final PriorityExplicitProximity priorityExplicitProximity) {
      addAll(keyword.stream().map(name -> Pair.create(name, priorityExplicitProximity)).toList());
    }
    public void add(Keyword keyword, @NotNull final PriorityExplicitProximity priorityExplicitProximity) {
      add(Pair.create(keyword, priorityExplicitProximity));
    }

    /**
     * With goes in first at LOWEST, and the rest at BELOW_NORMAL; keywords already in the sink
     * keep their earlier priority.
     */
    private void addCommon() {
      add(Keyword.WITH, PriorityExplicitProximity.LOWEST);

      addAll(List.of(
        Keyword.DEBUGGER,
        Keyword.FUNCTION,
        Keyword.TRUE,
        Keyword.FALSE,
        Keyword.NEW,
        Keyword.NULL,
        Keyword.IF,
        Keyword.SWITCH,
        Keyword.FOR,
        Keyword.WHILE,
        Keyword.DO,
        Keyword.TRY,
        Keyword.THROW,
        Keyword.VAR,
        Keyword.VOID,
        Keyword.TYPEOF
      ), JsPrioritizedLookupElementDecorator.PriorityExplicitProximity.BELOW_NORMAL);
    }

    @NotNull
    private Stream<LookupElement> getLookupElements() {
      // Entries are deduplicated by keyword, so a keyword added twice yields one
      // lookup element. Only the first occurrence's priority and position in the list count.
      final Set<Keyword> seen = new HashSet<>();
      // seen.add returns false for a keyword already passed, which drops that entry; the set fills
      // as elements flow, so the result depends on this list's sequential order.
      return this.stream()
        .filter(pair -> seen.add(pair.getFirst()))
        .map((Pair<Keyword, PriorityExplicitProximity> pair) ->
        {
          // The keyword's text becomes a bold lookup item, and the decorator attaches the priority
          // paired with it.
          return JsPrioritizedLookupElementDecorator
            .create(LookupElementBuilder.create(pair.getFirst().get()).withBoldness(true), pair.getSecond());
        });
    }
  }
}
