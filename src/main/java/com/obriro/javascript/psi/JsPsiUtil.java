package com.obriro.javascript.psi;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsExportDefaultStatement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsImportExportPsiElement;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsSuperExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.resolve.JsPolyVariantResolver;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsModuleExportsProcessor;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessor;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.psi.js.scope.JsResolveNameInScopeProcessor;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.psi.ts.TsModule;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespacesBinders;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubTreeBuilder;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementTypeBase;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared helpers of the JavaScript / TypeScript plug-in: token-level helpers for the parsers,
 * stub-or-PSI access for the stub element types and PSI classes, and the PSI, naming, scope and
 * resolve helpers the PSI implementations hand their work on to.
 */
public final class JsPsiUtil {

    /**
     * Accepts the elements of the plug-in's own PSI (what Find Usages is offered for).
     */
    public static final Predicate<PsiElement> IS_JS_PSI_ELEMENT = psiElement -> psiElement instanceof JsPsiElement;

    /**
     * Opening and closing brackets that advanceLexerUntilParenths balances.
     */
    private static final TokenSet OPENING_BRACKETS = TokenSet.create(JsTokenType.LPAR, JsTokenType.LBRACE, JsTokenType.LBRACE_OR, JsTokenType.LBRACKET);
    /**
     * Each opening bracket's partner is chosen by getClosingBracket, not by its place in these
     * sets.
     */
    private static final TokenSet CLOSING_BRACKETS = TokenSet.create(JsTokenType.RPAR, JsTokenType.RBRACE, JsTokenType.OR_RBRACE, JsTokenType.RBRACKET);

    private JsPsiUtil() {
    }

    /* ---------------------------------------- Parser ---------------------------------------- */

    /**
     * Advances one token and returns the new current token type (null at end of input).
     */
    @Nullable
    public static IElementType advanceLexerGetTokenType(@NotNull PsiBuilder builder) {
        builder.advanceLexer();
        return builder.getTokenType();
    }

    /**
     * Advances {@code count} tokens, fewer when the input ends first, and returns the new current
     * token type.
     */
    @Nullable
    public static IElementType advanceLexerGetTokenType(@NotNull PsiBuilder builder, int count) {
        // A count of zero or less advances nothing.
        for (int i = 0; i < count && !builder.eof(); i++) {
            builder.advanceLexer();
        }
        return builder.getTokenType();
    }

    /**
     * Advances one token when the current token is one of the given types.
     *
     * @return true when a token was consumed
     */
    public static boolean advanceLexerIfMatches(@NotNull PsiBuilder builder, @NotNull IElementType... elementTypes) {
        if (JsTokenType.isOneOf(builder.getTokenType(), elementTypes)) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    /**
     * Advances one token when the current token is the given type, and returns the current token
     * type afterwards (whether or not it advanced).
     */
    @Nullable
    public static IElementType advanceLexerIfMatchesGetTokenType(@NotNull PsiBuilder builder, @NotNull IElementType elementType) {
        if (builder.getTokenType() == elementType) {
            builder.advanceLexer();
        }
        return builder.getTokenType();
    }

    /**
     * From an opening bracket, moves to the bracket that closes it; brackets of the same kind in
     * between are counted, so "{ {} }" stops at the last "}". The closing bracket is not consumed.
     *
     * @param closingType the closing bracket matching the current token
     * @return false when the builder stops on the matching closing bracket, true when the input
     * ended before it
     */
    public static boolean advanceLexerToMatchParenth(@NotNull PsiBuilder builder, @NotNull IElementType closingType) {
        final IElementType openingType = builder.getTokenType();
        builder.advanceLexer();
        int depth = 1;
        while (!builder.eof()) {
            final IElementType tokenType = builder.getTokenType();
            // Only brackets of the opening kind are counted; other bracket kinds in between are
            // ignored.
            if (tokenType == openingType) {
                depth++;
            }
            else if (tokenType == closingType && --depth == 0) {
                // Here false means the match was found; the closing bracket remains the current
                // token.
                return false;
            }
            builder.advanceLexer();
        }
        return true;
    }

    /**
     * Skips a whole bracketed group starting at the current opening token, its closing token
     * included. With {@code angleBrackets} the group is "<...>" (nested "<" and ">" counted);
     * otherwise it is any mix of (), {}, {| |} and [] that must nest properly.
     *
     * @return false when the group is unbalanced or not closed before the end of input
     */
    public static boolean advanceLexerUntilParenths(@NotNull PsiBuilder builder, boolean angleBrackets) {
        if (angleBrackets) {
            if (builder.getTokenType() != JsTokenType.LT) {
                return false;
            }
            int depth = 0;
            while (!builder.eof()) {
                final IElementType tokenType = builder.getTokenType();
                // The token is consumed before it is counted, so the closing '>' is passed too.
                // "<A<B>>" counts 1, 2, 1, 0 and returns after the last '>'.
                builder.advanceLexer();
                if (tokenType == JsTokenType.LT) {
                    depth++;
                }
                else if (tokenType == JsTokenType.GT && --depth == 0) {
                    return true;
                }
            }
            return false;
        }
        final Deque<IElementType> expectedClosings = new ArrayDeque<>();
        while (!builder.eof()) {
            final IElementType tokenType = builder.getTokenType();
            if (OPENING_BRACKETS.contains(tokenType)) {
                expectedClosings.push(getClosingBracket(tokenType));
            }
            else if (CLOSING_BRACKETS.contains(tokenType)) {
                // A closing bracket that does not match the innermost open one fails at once
                // without being consumed; in "( ]" the builder stops on "]".
                if (expectedClosings.isEmpty() || expectedClosings.pop() != tokenType) {
                    return false;
                }
            }
            else if (expectedClosings.isEmpty()) {
                // not positioned on an opening bracket
                return false;
            }
            builder.advanceLexer();
            // The group ends as soon as the first bracket is closed. For "( [ ] ) x" it stops just
            // after ")", so x is never read.
            if (expectedClosings.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    private static IElementType getClosingBracket(@NotNull IElementType openingType) {
        if (openingType == JsTokenType.LPAR) {
            return JsTokenType.RPAR;
        }
        if (openingType == JsTokenType.LBRACE) {
            return JsTokenType.RBRACE;
        }
        if (openingType == JsTokenType.LBRACE_OR) {
            return JsTokenType.OR_RBRACE;
        }
        // Only members of OPENING_BRACKETS are passed in, so this fallback covers LBRACKET alone.
        return JsTokenType.RBRACKET;
    }

    /**
     * Type of the last meaningful element before the current token: the previous token that is
     * not whitespace or a comment, or, when the latest completed marker ends right there and was
     * collapsed into a chameleon leaf (an ICustomParsingType or lazily parseable type, such as
     * XML_TAG_OR_GENERIC_PARAMETER), that marker's type.
     */
    @Nullable
    public static IElementType getPreviousMeaningfulElementType(@NotNull PsiBuilder builder) {
        int step = -1;
        IElementType tokenType = builder.rawLookup(step);
        while (tokenType != null && (builder.isWhitespaceOrComment(tokenType) || tokenType == JsTokenType.WHITE_SPACE
                                     || JsTokenType.JS_COMMENT_BIT_SET.contains(tokenType))) {
            tokenType = builder.rawLookup(--step);
        }
        if (tokenType == null) {
            return null;
        }
        // The start of the raw token after the one found is where the found token ends. A
        // completed marker that ends at that offset covers the found token.
        final int tokenEnd = builder.rawTokenTypeStart(step + 1);
        final LighterASTNode latestDoneMarker = builder.getLatestDoneMarker();
        if (latestDoneMarker != null && latestDoneMarker.getEndOffset() == tokenEnd) {
            final IElementType markerType = latestDoneMarker.getTokenType();
            // Only chameleon types stand in for the token. Any other completed marker ending there
            // leaves the raw token as the answer.
            if (markerType instanceof ICustomParsingType || markerType instanceof ILazyParseableElementTypeBase) {
                return markerType;
            }
        }
        return tokenType;
    }

    /**
     * True on a "[" with no line break before it, so "T\n[" does not continue a type.
     */
    public static boolean isLbracketNoNewLine(@NotNull PsiBuilder builder) {
        return builder.getTokenType() == JsTokenType.LBRACKET && !JsParseUtil.isNewLine(builder, -1);
    }

    /**
     * Lookahead for "const enum".
     */
    public static boolean isConstEnum(@NotNull PsiBuilder builder) {
        return builder.getTokenType() == JsTokenType.CONST_KEYWORD && builder.lookAhead(1) == JsTokenType.ENUM_KEYWORD;
    }

    /**
     * Lookahead for "export as".
     */
    public static boolean isExportAs(@NotNull PsiBuilder builder) {
        return builder.getTokenType() == JsTokenType.EXPORT_KEYWORD && builder.lookAhead(1) == JsTokenType.AS_KEYWORD;
    }

    public static boolean isPropertyName(@Nullable IElementType elementType) {
        return JsParseUtil.isPropertyName(elementType);
    }

    /**
     * Completes the marker with the given type and the platform's default edge binders, which
     * leave the whitespace and comments at both edges outside the node.
     */
    public static void doneWithDefaultWhitespacesBinders(@NotNull PsiBuilder.Marker marker, @NotNull IElementType elementType) {
        marker.done(elementType);
        marker.setCustomEdgeTokenBinders(WhitespacesBinders.DEFAULT_LEFT_BINDER, WhitespacesBinders.DEFAULT_RIGHT_BINDER);
    }

    /* ---------------------------------------- Stubs ---------------------------------------- */

    /**
     * First child whose type is in the set: read from the green stub when the element has one
     * (so token children are not found then), from the AST otherwise.
     */
    @Nullable
    public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase<?> element, @NotNull TokenSet elementTypes) {
        final StubElement<?> stub = element.getGreenStub();
        if (stub != null) {
            for (StubElement<?> childStub : stub.getChildrenStubs()) {
                if (elementTypes.contains(childStub.getElementType())) {
                    // The stub path never loads the AST, and only stubbed children are visible on
                    // it.
                    return childStub.getPsi();
                }
            }
            return null;
        }
        return JsUtil.ifNonNullDoElseNull(element.getNode().findChildByType(elementTypes), ASTNode::getPsi);
    }

    @Nullable
    public static PsiElement getStubOrPsiChild(@NotNull StubBasedPsiElementBase<?> element, @NotNull IStubElementType<?, ?>... elementTypes) {
        return getStubOrPsiChild(element, TokenSet.create(elementTypes));
    }

    /**
     * Type annotation child of a declaration (stub or PSI); the same as
     * TsPsiUtil.getStubOrPsiChildTypeElement. The type parameters only let callers name the element
     * and result types; the result is declared TsType so it also works as a nested argument.
     */
    @Nullable
    public static <E extends StubBasedPsiElementBase<?>, T extends TsType> TsType getStubOrPsiChildTypeElement(@NotNull E element) {
        return TsPsiUtil.getStubOrPsiChildTypeElement(element);
    }

    /**
     * Nearest ancestor of the given class, walking the stub tree when the element has a green stub
     * and the PSI tree otherwise.
     */
    @Nullable
    public static <T extends PsiElement> T getStubOrPsiParentOfType(@NotNull StubBasedPsiElementBase<?> element, @NotNull Class<T> parentClass) {
        final StubElement<?> stub = element.getGreenStub();
        if (stub != null) {
            return stub.getParentStubOfType(parentClass);
        }
        return PsiTreeUtil.getParentOfType(element, parentClass);
    }

    /**
     * Children of the element's green stub whose type is in the set, or null when the element has no
     * green stub (the caller then looks at the PSI).
     */
    @Nullable
    public static Stream<PsiElement> getStubChildrenByElementType(@NotNull PsiElement element, @NotNull TokenSet elementTypes) {
        final StubElement<?> stub;
        if (element instanceof StubBasedPsiElementBase<?> stubBased) {
            stub = stubBased.getGreenStub();
        }
        else if (element instanceof PsiFileImpl file) {
            stub = file.getGreenStub();
        }
        else {
            stub = null;
        }
        // Null and an empty stream mean different things: null means there is no stub to read,
        // while empty means the stub has no matching child.
        if (stub == null) {
            return null;
        }
        return stub.getChildrenStubs().stream()
                .filter(childStub -> elementTypes.contains(childStub.getElementType()))
                .map(childStub -> (PsiElement) childStub.getPsi());
    }

    /**
     * PSI children whose node type is in the set and which are instances of the class.
     */
    @NotNull
    public static <T extends PsiElement> Stream<PsiElement> getChildrenByClassAndElementType(@NotNull PsiElement element, @NotNull TokenSet elementTypes, @NotNull Class<T> childClass) {
        return Arrays.stream(element.getNode().getChildren(elementTypes))
                .map(ASTNode::getPsi)
                .filter(childClass::isInstance);
    }

    /**
     * A child node gets a stub exactly when its parent node does: the parent's stub element type
     * decides, a file always has stubs, and a parent with no stub type gets none.
     */
    public static boolean shouldCreateParentStub(@NotNull ASTNode node) {
        final ASTNode parent = node.getTreeParent();
        if (parent == null) {
            return false;
        }
        final IElementType parentType = parent.getElementType();
        // A node directly under a stubbed file always gets a stub.
        if (parentType instanceof IStubFileElementType) {
            return true;
        }
        if (parentType instanceof IStubElementType<?, ?> stubElementType) {
            return stubElementType.shouldCreateStub(parent);
        }
        return false;
    }

    /**
     * Builds (and binds) the stub tree of the variable's file, so stub-backed data is available to
     * the type computation that follows.
     */
    public static void calcStubTree(@NotNull JsVariable variable) {
        final PsiFile file = variable.getContainingFile();
        // A file whose type builds no stubs is left untouched.
        if (file instanceof PsiFileImpl fileImpl && fileImpl.getElementTypeForStubBuilder() != null) {
            fileImpl.calcStubTree();
        }
    }

    /**
     * Stubbed roots of the view provider as PSI files.
     */
    @NotNull
    public static List<PsiFileImpl> getStubbedRoots(@NotNull FileViewProvider viewProvider) {
        final List<PsiFileImpl> roots = new ArrayList<>();
        StubTreeBuilder.getStubbedRoots(viewProvider).forEach(pair -> {
            if (pair.second instanceof PsiFileImpl file) {
                roots.add(file);
            }
        });
        return roots;
    }

    /* ---------------------------------------- AST ---------------------------------------- */

    /**
     * Starting at {@code start} and going through its next siblings, finds the first node whose type
     * matches and returns the node after it; null when no node matches.
     */
    @Nullable
    public static ASTNode findTreeNextAfterFirst(@Nullable ASTNode start, @NotNull Predicate<IElementType> predicate) {
        for (ASTNode node = start; node != null; node = node.getTreeNext()) {
            if (predicate.test(node.getElementType())) {
                // A match on the last sibling also gives null, the same as no match. For the
                // siblings "a", "=", "b" and a test for EQ, the result is "b".
                return node.getTreeNext();
            }
        }
        return null;
    }

    /**
     * First child of {@code parent} whose type is in {@code elementTypes}, looking only at the
     * children before the first one whose type is in {@code stopTypes}.
     */
    @Nullable
    public static PsiElement getChildOfType(@NotNull PsiElement parent, @NotNull TokenSet elementTypes, @NotNull TokenSet stopTypes) {
        for (ASTNode child = parent.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            final IElementType childType = child.getElementType();
            // Stop types are tested first, so a type present in both sets ends the search.
            if (stopTypes.contains(childType)) {
                return null;
            }
            if (elementTypes.contains(childType)) {
                return child.getPsi();
            }
        }
        return null;
    }

    /**
     * Parent node of a declaration node.
     */
    @Nullable
    public static ASTNode getParent(@NotNull ASTNode node) {
        return node.getTreeParent();
    }

    /**
     * Parent of the variable, taken from the stub tree when the variable has a green stub.
     */
    @Nullable
    public static PsiElement getParent(@NotNull JsVariable variable) {
        return variable.getParent();
    }

    /**
     * Text of a name node; a quoted name (a string literal used as a property or method name) is
     * given without its quotes.
     */
    @NotNull
    public static String getIdentifierName(@NotNull ASTNode node) {
        final String text = node.getText();
        if (JsTokenType.LITERAL_EXPRESSION.contains(node.getElementType())
            || node.getElementType() == JsElementType.LITERAL_EXPRESSION) {
            return JsUtil.unwrapName(text, true);
        }
        return text;
    }

    /**
     * Name node of a function declaration or method: the identifier, private name or literal that
     * comes before its parameter list.
     */
    @Nullable
    public static ASTNode getFunctionName(@NotNull ASTNode functionNode) {
        return getFunctionName(functionNode, false);
    }

    /**
     * Name node of a function. With {@code expression} only an identifier following the
     * "function" keyword counts (an arrow function or an anonymous expression has none);
     * otherwise any identifier, private name or literal name before the parameter list.
     */
    @Nullable
    public static ASTNode getFunctionName(@NotNull ASTNode functionNode, boolean expression) {
        boolean afterFunctionKeyword = false;
        // A modifier keyword ("async", "get", "static" ...) is the name only when no other name
        // follows it, as in a method called "get".
        ASTNode modifierCandidate = null;
        for (ASTNode child = functionNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            final IElementType childType = child.getElementType();
            // The name must come before these, so identifiers in the parameters or the body are
            // never picked.
            if (childType == JsStubElementTypes.PARAMETER_LIST || childType == JsTokenType.LPAR
                || JsAggregateElementTypes.ARROWS.contains(childType) || childType == JsElementType.CODE_BLOCK) {
                break;
            }
            if (childType == JsTokenType.FUNCTION_KEYWORD) {
                afterFunctionKeyword = true;
                continue;
            }
            // In an expression, anything before "function" (such as "async") is never the name.
            if (expression && !afterFunctionKeyword) {
                continue;
            }
            if (JsAggregateElementTypes.IDENTIFIER_NAMES.contains(childType) || childType == JsTokenType.PRIVATE_IDENTIFIER
                || (!expression && JsTokenType.ALL_LITERALS.contains(childType))) {
                // A later modifier replaces an earlier candidate. "static get()" names the method
                // "get", while "get foo()" returns foo.
                if (JsTokenType.MODIFIER_KEYWORDS.contains(childType) || JsTokenType.GET_SET_KEYWORDS.contains(childType)) {
                    modifierCandidate = child;
                    continue;
                }
                return child;
            }
        }
        return modifierCandidate;
    }

    /**
     * Computed name ("[expr]") of a method. With {@code inner} the expression inside the brackets
     * is returned, otherwise the computed name node itself.
     */
    @Nullable
    public static ASTNode getFunctionComputedName(@NotNull ASTNode functionNode, boolean inner) {
        final ASTNode computedName = functionNode.findChildByType(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
        if (computedName == null || !inner) {
            return computedName;
        }
        return computedName.findChildByType(JsElementType.EXPRESSIONS_SET);
    }

    /**
     * Initializer expression node of a declaration node: the expression that follows its "=".
     */
    @Nullable
    public static ASTNode getInitializer(@NotNull ASTNode node) {
        final ASTNode eq = node.findChildByType(JsTokenType.EQ);
        if (eq == null) {
            return null;
        }
        // Starting after "=" skips a type annotation written between the name and the "=".
        for (ASTNode child = eq.getTreeNext(); child != null; child = child.getTreeNext()) {
            if (JsElementType.EXPRESSIONS_SET.contains(child.getElementType())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Initializer of a declaration; for a definition expression ("a.b = value") it is the value of
     * the assignment the definition is the left side of.
     */
    @Nullable
    public static JsExpression getInitializer(@NotNull JsPsiElement element) {
        if (element instanceof JsDefinitionExpression) {
            final PsiElement parent = element.getParent();
            // Only the left side of its own assignment has an initializer; a definition used
            // anywhere else gives null.
            if (parent instanceof JsAssignmentExpression assignment && assignment.getDefinitionExpression() == element) {
                return getInitializerExpression(parent.getNode());
            }
            return null;
        }
        return getInitializerExpression(element.getNode());
    }

    /**
     * Initializer of a declaration node as PSI.
     */
    @Nullable
    public static JsExpression getInitializerExpression(@NotNull ASTNode node) {
        return ObjectUtils.tryCast(JsParseUtil.getPsiOrNull(getInitializer(node)), JsExpression.class);
    }

    /**
     * Text range of {@code element} relative to the start of its ancestor {@code ancestor}.
     */
    @NotNull
    public static TextRange getShiftedTextRangeInParent(@NotNull PsiElement ancestor, @NotNull PsiElement element) {
        // For an ancestor starting at offset 100 and an element spanning 110 to 115, the result is
        // 10 to 15. Nothing checks that the ancestor encloses the element.
        return element.getTextRange().shiftLeft(ancestor.getTextRange().getStartOffset());
    }

    /* ---------------------------------------- PSI ---------------------------------------- */

    /**
     * Attribute list (modifiers) child of a declaration, from the stub when available.
     */
    @Nullable
    public static JsAttributeList getAttributeList(@NotNull JsPsiElement element) {
        if (element instanceof StubBasedPsiElementBase<?> stubBased) {
            return ObjectUtils.tryCast(getStubOrPsiChild(stubBased, JsStubElementTypes.ATTRIBUTE_LISTS), JsAttributeList.class);
        }
        return ObjectUtils.tryCast(JsUtil.ifNonNullDoElseNull(element.getNode().findChildByType(JsStubElementTypes.ATTRIBUTE_LISTS), ASTNode::getPsi),
                JsAttributeList.class);
    }

    /**
     * Element whose value the given function or class expression is: the variable it initializes,
     * the property whose value it is, or the left side of the assignment it is assigned by.
     * Parentheses around the expression are looked through.
     */
    @Nullable
    public static JsPsiElement getBeingInitialized(@NotNull JsExpression expression) {
        PsiElement value = expression;
        PsiElement parent = value.getParent();
        // "var f = (function() {})" still yields f, because the checks below compare against the
        // outermost parenthesized expression.
        while (parent != null && parent.getNode().getElementType() == JsElementType.PARENTH_EXPRESSION) {
            value = parent;
            parent = parent.getParent();
        }
        if (parent instanceof JsVariable variable && getInitializerExpression(variable.getNode()) == value) {
            return variable;
        }
        if (parent instanceof JsProperty property) {
            final ASTNode colon = property.getNode().findChildByType(JsTokenType.COLON);
            // The value must start after the colon, so the key of "{ a: x }" is never taken as the
            // value. A property with no colon gives null.
            if (colon != null && colon.getStartOffset() < value.getTextRange().getStartOffset()) {
                return property;
            }
        }
        if (parent instanceof JsAssignmentExpression assignment) {
            final JsDefinitionExpression definition = assignment.getDefinitionExpression();
            // The left side of the assignment is not initialized by it, so it is excluded.
            if (definition != null && definition != value) {
                return definition;
            }
        }
        return null;
    }

    /**
     * Structural parent of a function or other member: the nearest enclosing class, function or
     * file.
     */
    @Nullable
    public static PsiElement findParent(@NotNull PsiElement element) {
        return PsiTreeUtil.getContextOfType(element, true, JsClass.class, JsFunction.class, PsiFile.class);
    }

    /**
     * Name of an element, for matching and presentation: the JS name, the name of another named
     * element, or null.
     */
    @Nullable
    public static String getName(@Nullable PsiElement element) {
        if (element instanceof JsPsiElement jsPsiElement) {
            return jsPsiElement.getName();
        }
        if (element instanceof PsiNamedElement namedElement) {
            return namedElement.getName();
        }
        return null;
    }

    /**
     * The JS element a name leaf (identifier token) names, or null when the leaf is not the name of
     * its parent (or grandparent) declaration.
     */
    @Nullable
    public static JsPsiElement getNameIdentifierOwner(@NotNull PsiElement nameLeaf) {
        PsiElement candidate = nameLeaf.getParent();
        // Only the parent and the grandparent are tried, and never past the file.
        for (int i = 0; i < 2 && candidate != null && !(candidate instanceof PsiFile); i++, candidate = candidate.getParent()) {
            // A reference expression is skipped, because its name leaf names a use, not a
            // declaration.
            if (candidate instanceof JsPsiElement jsPsiElement && !(candidate instanceof JsReferenceExpression)) {
                final PsiElement nameIdentifier = jsPsiElement.getNameIdentifier();
                // The leaf must lie within the owner's name identifier, so any other identifier
                // inside the declaration gives null.
                if (nameIdentifier != null && PsiTreeUtil.isAncestor(nameIdentifier, nameLeaf, false)) {
                    return jsPsiElement;
                }
            }
        }
        return null;
    }

    /**
     * Language test by the containing file's language (the PSI classes report JavaScript for every
     * dialect).
     */
    public static boolean isTs(@Nullable PsiElement element) {
        // A null element is neither TypeScript nor JavaScript.
        return element != null && isTs(getDialect(element));
    }

    /**
     * TypeScript or TSX.
     */
    public static boolean isTs(@Nullable Language language) {
        return language != null && language.isKindOf(TsLanguage.INSTANCE);
    }

    public static boolean isJs(@Nullable PsiElement element) {
        return element != null && isJs(getDialect(element));
    }

    /**
     * JavaScript or JSX (a JavaScript dialect that is not TypeScript).
     */
    public static boolean isJs(@Nullable Language language) {
        // A dialect that is a kind of TypeScript is excluded even when it is also a kind of
        // JavaScript.
        return language != null && language.isKindOf(JsLanguage.INSTANCE) && !isTs(language);
    }

    @NotNull
    private static Language getDialect(@NotNull PsiElement element) {
        final PsiFile file = element.getContainingFile();
        // The file's language tells the dialects apart; an element with no file falls back to its
        // own language.
        return file != null ? file.getLanguage() : element.getLanguage();
    }

    /**
     * Whether the element is a "#name" (ECMAScript private) member or reference.
     */
    public static boolean isPrivate(@Nullable PsiElement element) {
        if (element instanceof JsReferenceExpression referenceExpression) {
            return JsUtil.ifNonNullDoElseFalse(JsReferenceExpression.getNameNode(referenceExpression.getNode()), JsPsiUtil::isPrivateName);
        }
        return element instanceof JsPsiElement jsPsiElement && jsPsiElement.isPrivate();
    }

    /**
     * PSI form of the private flag of named stubs: the declaration's name is a "#name".
     */
    public static boolean hasPrivateName(@NotNull JsPsiElement element) {
        for (ASTNode child = element.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            final IElementType childType = child.getElementType();
            // The scan ends at the parameters, "=", "(" or the body, so a "#x" used inside them
            // does not make the declaration private. The first name met decides.
            if (childType == JsStubElementTypes.PARAMETER_LIST || childType == JsTokenType.EQ || childType == JsTokenType.LPAR
                || childType == JsElementType.CODE_BLOCK) {
                break;
            }
            if (childType == JsTokenType.PRIVATE_IDENTIFIER || childType == JsTokenType.IDENTIFIER) {
                return isPrivateName(child);
            }
        }
        return false;
    }

    private static boolean isPrivateName(@NotNull ASTNode nameNode) {
        // hasPrivateName also passes IDENTIFIER nodes, so a name counts as private either by its
        // token type or by a leading '#' in its text.
        return nameNode.getElementType() == JsTokenType.PRIVATE_IDENTIFIER || nameNode.getText().startsWith("#");
    }

    /**
     * A function named "constructor" (not a computed name) directly inside a class.
     */
    public static boolean isConstructor(@Nullable PsiElement element) {
        // A method with a computed name such as "['constructor']" is an ordinary method.
        return element instanceof JsFunction function
               && findParent(function) instanceof JsClass
               && "constructor".equals(function.getName())
               && function.getComputedPropertyName() == null;
    }

    /**
     * A "new" expression or a "super(...)" call: the expressions that invoke a constructor.
     */
    public static boolean isConstructorCall(@Nullable PsiElement element) {
        if (element instanceof JsNewExpression) {
            return true;
        }
        if (element instanceof JsCallExpression) {
            // The first expression child is the callee, so only "super(...)" counts, not a call
            // that merely passes "super" along.
            final ASTNode callee = element.getNode().findChildByType(JsElementType.EXPRESSIONS_SET);
            return callee != null && callee.getPsi() instanceof JsSuperExpression;
        }
        return false;
    }

    /**
     * A field, or a variable declared directly in a class body.
     */
    public static boolean isField(@Nullable PsiElement element) {
        // Parameters are excluded even in a class context; parameter properties are handled by
        // isRealField.
        return element instanceof JsField || (element instanceof JsVariable && !(element instanceof JsParameter) && isClassMember(element));
    }

    /**
     * Whether the element is a member of a class: its context, or the context of its declaration
     * statement, is a class.
     */
    public static boolean isClassMember(@Nullable PsiElement element) {
        if (element == null) {
            return false;
        }
        PsiElement context = element.getContext();
        // A variable's context is its declaration statement, so one more step reaches the class.
        if (context instanceof JsVariableDeclarationStatement) {
            context = context.getContext();
        }
        return context instanceof JsClass;
    }

    public static boolean isClassOrFileContext(@Nullable PsiElement context) {
        return context instanceof JsClass || context instanceof PsiFile;
    }

    /**
     * A field, or a TypeScript parameter property: a parameter carrying an access modifier or
     * "readonly", which also declares a field of the class.
     */
    public static boolean isRealField(@NotNull JsPsiElement element) {
        if (element instanceof JsParameter parameter) {
            final JsAttributeList attributeList = getAttributeList(parameter);
            return attributeList != null
                   && (attributeList.getExplicitAccessModifier() != null || attributeList.hasModifier(JsAttributeList.Modifier.READONLY));
        }
        return isField(element);
    }

    /**
     * Deprecated by a "deprecated" attribute, or by a "@deprecated" tag in the documentation
     * comment before the declaration (or before its declaration statement).
     */
    public static boolean isDeprecatedAttribute(@NotNull JsPsiElement element) {
        final JsAttributeList attributeList = element.getAttributeList();
        if (attributeList != null && attributeList.findAttribute("deprecated") != null) {
            return true;
        }
        PsiElement owner = element;
        if (element instanceof JsVariable && element.getParent() instanceof JsVariableDeclarationStatement statement) {
            owner = statement;
        }
        final PsiElement comment = getDocComment(owner);
        return comment != null && comment.getText().contains("@deprecated");
    }

    @Nullable
    private static PsiElement getDocComment(@NotNull PsiElement element) {
        final PsiElement first = element.getFirstChild();
        // This finds a doc comment that sits inside the element as its first child.
        if (first instanceof PsiComment && first.getText().startsWith("/**")) {
            return first;
        }
        PsiElement previous = element.getPrevSibling();
        // Only whitespace may lie between the comment and the element. Any other element in
        // between, including a line comment, hides the doc comment.
        while (previous instanceof PsiWhiteSpace) {
            previous = previous.getPrevSibling();
        }
        if (previous != null && (previous instanceof PsiComment || previous.getNode().getElementType() == JsStubElementTypes.DOC_COMMENT)
            && previous.getText().startsWith("/**")) {
            return previous;
        }
        return null;
    }

    /**
     * PSI form of the export flag: the declaration (or its declaration statement) carries "export"
     * or sits in an export statement.
     */
    public static boolean doIsExport(@NotNull JsPsiElement element) {
        PsiElement owner = element;
        if (element instanceof JsVariable && element.getParent() instanceof JsVariableDeclarationStatement statement) {
            owner = statement;
        }
        if (owner instanceof JsPsiElement jsOwner) {
            final JsAttributeList attributeList = getAttributeList(jsOwner);
            // "export" can appear either as a modifier flag or as a keyword token in the list, and
            // either one counts.
            if (attributeList != null && (attributeList.hasModifier(JsAttributeList.Modifier.EXPORT)
                                          || attributeList.getNode().findChildByType(JsTokenType.EXPORT_KEYWORD) != null)) {
                return true;
            }
        }
        // The keyword can also be a direct child of the owner.
        if (owner.getNode().findChildByType(JsTokenType.EXPORT_KEYWORD) != null) {
            return true;
        }
        final PsiElement parent = owner.getParent();
        // Being a child of an export statement or of "export default" counts as well.
        return parent != null && (parent instanceof JsExportDefaultStatement || parent.getNode().getElementType() == JsStubElementTypes.EXPORT_STATEMENT);
    }

    public static boolean areEquivalent(@NotNull PsiElement element, @NotNull PsiElement another) {
        // Not handed on to JsResolveUtil.areEquivalent: that one asks isEquivalentTo of both
        // elements, and JsVariableImpl.isEquivalentTo calls this method, so it would not end.
        if (element == another) {
            return true;
        }
        // Elements that have the same original or navigate to the same place are equivalent.
        if (element.getOriginalElement() == another.getOriginalElement()
            || element.getNavigationElement() == another.getNavigationElement()) {
            return true;
        }
        // The initializer relation counts both ways: in "var f = function() {}", the function
        // expression and f are equivalent.
        return (another instanceof JsExpression anotherExpression && getBeingInitialized(anotherExpression) == element)
               || (element instanceof JsExpression expression && getBeingInitialized(expression) == another);
    }

    /* ---------------------------------------- Names and named types ---------------------------------------- */

    /**
     * Binding of a declaration worked out from the PSI: STATIC with a "static" modifier, INSTANCE
     * for other class members, DEFAULT otherwise (a definition "this.x = ..." is INSTANCE, "A.x = ..."
     * STATIC).
     */
    @NotNull
    public static JsElement.Binding getBinding(@NotNull JsPsiElement element) {
        PsiElement owner = element;
        if (element instanceof JsVariable && element.getParent() instanceof JsVariableDeclarationStatement statement) {
            owner = statement;
        }
        final JsAttributeList attributeList = owner instanceof JsPsiElement jsOwner ? getAttributeList(jsOwner) : null;
        // "static" is tested first, so a static class member is STATIC rather than INSTANCE.
        if (attributeList != null && attributeList.hasModifier(JsAttributeList.Modifier.STATIC)) {
            return JsElement.Binding.STATIC;
        }
        // A class nested in a class keeps its own binding and is not made INSTANCE.
        if (!(element instanceof JsClass) && isClassMember(element)) {
            return JsElement.Binding.INSTANCE;
        }
        if (element instanceof JsDefinitionExpression definition) {
            final JsExpression expression = definition.getExpression();
            final JsExpression qualifier = expression != null ? expression.getQualifier() : null;
            if (qualifier instanceof JsThisExpression) {
                return JsElement.Binding.INSTANCE;
            }
            if (qualifier != null) {
                // "A.x = 1" gives STATIC, while an unqualified "x = 1" falls through to DEFAULT.
                return JsElement.Binding.STATIC;
            }
        }
        return JsElement.Binding.DEFAULT;
    }

    /**
     * Qualified name written by a reference chain such as "a.b.c", or null when some part is not a
     * plain name (a call, "this", an indexed access ...).
     */
    @Nullable
    public static JsFullyQualifiedName getJsFullyQualifiedName(@NotNull JsReferenceExpression referenceExpression) {
        final String name = referenceExpression.getReferenceName();
        if (name == null) {
            return null;
        }
        final JsExpression qualifier = referenceExpression.getQualifier();
        if (qualifier == null) {
            return JsFullyQualifiedName.create(null, name);
        }
        if (qualifier instanceof JsReferenceExpression qualifierReference) {
            // The name is built from the innermost qualifier outward, so "a.b.c" becomes c under b
            // under a. "a().b" gives null because "a()" is not a reference.
            final JsFullyQualifiedName qualifierName = getJsFullyQualifiedName(qualifierReference);
            return qualifierName != null ? JsFullyQualifiedName.create(qualifierName, name) : null;
        }
        return null;
    }

    /**
     * Qualified name of the element itself: its namespace (the qualified name of its named type)
     * followed by its own name.
     */
    @Nullable
    private static JsFullyQualifiedName getOwnFullyQualifiedName(@NotNull JsElement element) {
        final String name = element.getName();
        if (name == null) {
            return null;
        }
        final JsNamedType namedType = element.getJsNamedType();
        // With no named type, or a local one, the name has no namespace.
        return JsFullyQualifiedName.create(namedType != null ? namedType.getFullyQualifiedNameIfNotLocal() : null, name);
    }

    /**
     * Qualified name of a declaration, e.g. "ns.A.foo" for a member foo of class A in namespace ns.
     */
    @Nullable
    public static String getFullyQualifiedName(@NotNull JsPsiElement element) {
        return JsFullyQualifiedName.toString(getOwnFullyQualifiedName(element));
    }

    /**
     * Qualified name of the namespace the element is declared in (its named type), or null when
     * that type is local; the PSI form of the stubs' getFullyQualifiedNameImpl.
     */
    @Nullable
    public static JsFullyQualifiedName getNamedType(@NotNull JsPsiElement element) {
        final JsNamedType namedType = element.getJsNamedType();
        return namedType != null ? namedType.getFullyQualifiedNameIfNotLocal() : null;
    }

    /**
     * Namespace string stored with an attribute list: the qualified name of the namespace its
     * declaration is in, or null.
     */
    @Nullable
    public static String getNamedType(@NotNull JsAttributeList attributeList) {
        final PsiElement owner = attributeList.getParent();
        // A list whose parent is a file, or is not a JS element, gives null.
        if (owner instanceof JsPsiElement jsOwner && !(owner instanceof PsiFile)) {
            return JsFullyQualifiedName.toString(getNamedType(jsOwner));
        }
        return null;
    }

    /**
     * Named type an expression stands for: for "this" the class (or constructor function) it is
     * bound to, for a reference the declaration it resolves to; null when there is none.
     */
    @Nullable
    public static JsNamedType getNamedType(@NotNull PsiElement element, boolean explicit) {
        final PsiElement target;
        if (element instanceof JsThisExpression) {
            target = resolveThisExpression(element);
        }
        else if (element instanceof JsReferenceExpression referenceExpression) {
            // A reference that resolves to nothing gives no named type.
            target = referenceExpression.resolve();
        }
        else {
            target = element;
        }
        return target instanceof JsElement jsElement ? createNamedType(jsElement, explicit) : null;
    }

    /**
     * Named type of a function or class expression taken from the element it initializes, or null
     * when it initializes nothing.
     */
    @Nullable
    public static JsNamedType getInitializedElementNamedType(@NotNull JsPsiElement expression) {
        final JsPsiElement beingInitialized = expression instanceof JsExpression jsExpression ? getBeingInitialized(jsExpression) : null;
        return beingInitialized != null ? beingInitialized.getJsNamedType() : null;
    }

    /**
     * Named type for a declaration used as a namespace ("A" in "A.x = ..."): the declaration's own
     * qualified name in the static context; a definition expression follows its qualifier with the
     * visited set.
     */
    @Nullable
    public static JsNamedType createNamedType(@NotNull JsPsiElement element, @Nullable Set<PsiElement> visited) {
        if (element instanceof JsDefinitionExpression definition) {
            // The visited set is handed on to the qualifier lookup.
            final JsNamedType qualifierType = definition.findNamedType(visited);
            final String name = definition.getName();
            if (qualifierType == null || name == null) {
                return null;
            }
            // With the qualifier type "ns.A" and the definition "x", the result is "ns.A.x",
            // static, and local exactly when the qualifier type is.
            return JsNamedType.create(JsFullyQualifiedName.create(qualifierType.getFullyQualifiedName(), name), JsElement.Binding.STATIC,
                    element, qualifierType.isLocal(), true, true);
        }
        return createNamedType(element, JsElement.Binding.STATIC, true);
    }

    /**
     * Named type for the values of a declaration: instances of a class, or the declared element
     * itself for other declarations. Null when the declaration has no name.
     */
    @Nullable
    public static JsNamedType createNamedType(@NotNull JsElement element, boolean explicit) {
        // A class's values are its instances; any other declaration stands for itself.
        return createNamedType(element, element instanceof JsClass ? JsElement.Binding.INSTANCE : JsElement.Binding.STATIC, explicit);
    }

    @Nullable
    private static JsNamedType createNamedType(@NotNull JsElement element, @NotNull JsElement.Binding binding, boolean explicit) {
        final JsFullyQualifiedName name = getOwnFullyQualifiedName(element);
        if (name == null) {
            return null;
        }
        final JsNamedType namespace = element.getJsNamedType();
        // The name is local either through a local namespace or because the declaration itself has
        // a local scope.
        final boolean isLocal = namespace != null && namespace.isLocal()
                                || element instanceof JsPsiElement jsPsiElement && getElementScope(jsPsiElement) != null;
        return JsNamedType.create(name, binding, element instanceof PsiElement psiElement ? psiElement : null, isLocal, true, explicit);
    }

    /**
     * Named type of an object literal: that of the variable, property or assignment target whose
     * value it is, or null.
     */
    @Nullable
    public static JsNamedType findNamedType(@NotNull JsObjectLiteralExpression objectLiteral) {
        final JsPsiElement owner = getBeingInitialized(objectLiteral);
        if (owner instanceof JsProperty property) {
            final PsiElement outer = property.getParent();
            // Nested literals recurse outward, so in "var a = { b: { c: 1 } }" the inner literal
            // is named "a.b". A property of a literal that has no named type gives null.
            final JsNamedType outerType = outer instanceof JsObjectLiteralExpression outerLiteral ? findNamedType(outerLiteral) : null;
            final String name = property.getName();
            if (outerType == null || name == null) {
                return null;
            }
            return JsNamedType.create(JsFullyQualifiedName.create(outerType.getFullyQualifiedName(), name), JsElement.Binding.STATIC,
                    property, outerType.isLocal(), true, true);
        }
        // The cast selects the visited-set overload.
        return owner != null ? createNamedType(owner, (Set<PsiElement>) null) : null;
    }

    /**
     * Namespace prefix given by the enclosing TypeScript namespace / module declaration, or null.
     */
    @Nullable
    public static JsFullyQualifiedName getPrefix(@NotNull JsPsiElement element) {
        final TsModule module = PsiTreeUtil.getContextOfType(element, true, TsModule.class);
        // A file that is itself a module gives no prefix.
        if (module == null || module instanceof PsiFile) {
            return null;
        }
        return getOwnFullyQualifiedName(module);
    }

    /**
     * Named type of the container a member is declared in: the class (in the element's binding)
     * or the object literal; null for other elements.
     */
    @Nullable
    public static JsNamedType getParentNamedType(@NotNull JsPsiElement element) {
        PsiElement context = element.getContext();
        if (context instanceof JsVariableDeclarationStatement) {
            context = context.getContext();
        }
        if (context instanceof JsClass jsClass && !(element instanceof JsClass)) {
            final JsFullyQualifiedName className = getOwnFullyQualifiedName(jsClass);
            if (className == null) {
                return null;
            }
            // Anything that is not static, DEFAULT included, is taken as an instance member.
            final JsElement.Binding binding = getBinding(element) == JsElement.Binding.STATIC ? JsElement.Binding.STATIC : JsElement.Binding.INSTANCE;
            // The class counts as local when it has a local scope of its own.
            return JsNamedType.create(className, binding, jsClass, getElementScope(jsClass) != null, true, true);
        }
        if (context instanceof JsObjectLiteralExpression objectLiteral) {
            return findNamedType(objectLiteral);
        }
        return null;
    }

    /* ---------------------------------------- Scopes ---------------------------------------- */

    /**
     * Local scope of a declaration: the function it is declared in, or the block a block-scoped
     * variable is declared in. Null for declarations of a file or of a class, which are not local.
     */
    @Nullable
    public static PsiElement getElementScope(@NotNull JsPsiElement element) {
        final PsiElement container = findParent(element);
        if (container instanceof JsFunction) {
            return container;
        }
        if (container instanceof JsClass jsClass) {
            // A member of a class declared inside a function is local to that function, while a
            // member of a top-level class is not local.
            return getElementScope(jsClass);
        }
        if (element instanceof JsVariable variable && !(element instanceof JsParameter) && variable.getParent() != null
            && JsVariable.isCodeBlockScope(variable.getNode())) {
            final PsiElement scope = getCodeBlockScopeElement(variable);
            // A let or const at the top level of a file has the file as its scope, which is not
            // local.
            return scope instanceof PsiFile ? null : scope;
        }
        return null;
    }

    /**
     * Element a variable is visible in: for let / const the nearest block, loop, function or file,
     * for var the nearest function or file.
     */
    @Nullable
    public static PsiElement getCodeBlockScopeElement(@NotNull JsVariable variable) {
        // Parameters always belong to their function.
        if (!(variable instanceof JsParameter) && variable.isCodeBlockScope()) {
            return PsiTreeUtil.getContextOfType(variable, true, JsCodeBlockStatement.class, JsLoopStatement.class, JsFunction.class, PsiFile.class);
        }
        return PsiTreeUtil.getContextOfType(variable, true, JsFunction.class, PsiFile.class);
    }

    /**
     * Whether a declaration statement node lies inside a block (code block, loop or function)
     * rather than directly in its file.
     */
    public static boolean isInCodeBlockScope(@NotNull ASTNode statementNode) {
        for (ASTNode parent = statementNode.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
            final PsiElement psi = parent.getPsi();
            if (psi instanceof JsCodeBlockStatement || psi instanceof JsLoopStatement || psi instanceof JsFunction) {
                return true;
            }
            // The walk ends at the first file met; running out of parents also gives false.
            if (psi instanceof PsiFile) {
                return false;
            }
        }
        return false;
    }

    /**
     * Use scope of a declaration: its local scope, the class of a private member, the file for a
     * top-level declaration of a module that does not export it, everything otherwise.
     */
    @NotNull
    public static SearchScope getUseScope(@NotNull JsPsiElement element) {
        final PsiElement scope = getElementScope(element);
        if (scope != null) {
            return new LocalSearchScope(scope);
        }
        if (isClassMember(element)) {
            final JsAttributeList attributeList = element.getAttributeList();
            // A "#name" or an explicit private modifier marks the member as private.
            final boolean isPrivate = hasPrivateName(element)
                                      || attributeList != null && attributeList.getExplicitAccessModifier() == JsAttributeList.AccessModifier.PRIVATE;
            if (isPrivate) {
                // isClassMember has already found a class context, so a class is there.
                return new LocalSearchScope(Objects.requireNonNull(PsiTreeUtil.getContextOfType(element, JsClass.class)));
            }
        }
        return getTopLevelFileUseScope(element);
    }

    /**
     * Use scope of a declaration as seen from its file: local declarations stay in their scope, a
     * declaration of a module (a file with imports or exports) that is not exported stays in its
     * file, anything else may be used from every file.
     */
    @NotNull
    public static SearchScope getTopLevelFileUseScope(@NotNull PsiElement element) {
        if (element instanceof JsPsiElement jsPsiElement) {
            final PsiElement scope = getElementScope(jsPsiElement);
            if (scope != null) {
                return new LocalSearchScope(scope);
            }
        }
        final PsiFile file = element.getContainingFile();
        // A declaration in a file with no top-level import or export is visible from every file,
        // and so is an exported declaration of a module.
        if (file != null && isModule(file) && !(element instanceof JsPsiElement jsPsiElement && doIsExport(jsPsiElement))) {
            return new LocalSearchScope(file);
        }
        // allScope covers library files as well as project files.
        return GlobalSearchScope.allScope(element.getProject());
    }

    private static boolean isModule(@NotNull PsiFile file) {
        for (PsiElement child = file.getFirstChild(); child != null; child = child.getNextSibling()) {
            // One top-level import, export statement or exported declaration is enough to make the
            // file a module.
            if (child instanceof JsImportExportPsiElement || child instanceof JsExportDefaultStatement
                || child.getNode().getElementType() == JsStubElementTypes.EXPORT_STATEMENT
                || child instanceof JsPsiElement jsChild && !(child instanceof PsiFile) && doIsExport(jsChild)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the element's file is in library sources.
     */
    public static boolean isInLibrarySource(@NotNull PsiElement element) {
        final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(element);
        return virtualFile != null && ProjectFileIndex.getInstance(element.getProject()).isInLibrarySource(virtualFile);
    }

    /**
     * Declarations a scope (function, class, declaration statement, block ...) declares, with the
     * given name (all when null). Nested functions and classes are taken as declarations and,
     * unless {@code deep}, not entered; function and class expressions are never taken (their own
     * names are visible only inside them), and parameters are left to the function.
     */
    @NotNull
    public static Iterable<JsPsiElement> getElementsInScope(@NotNull JsPsiElement scope, @Nullable String name, boolean deep) {
        final List<JsPsiElement> elements = new ArrayList<>();
        collectElementsInScope(scope, name, deep, elements);
        return elements;
    }

    private static void collectElementsInScope(@NotNull PsiElement parent, @Nullable String name, boolean deep, @NotNull List<JsPsiElement> elements) {
        for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            final IElementType childType = child.getNode().getElementType();
            // Parameters are left to the function that declares them.
            if (childType == JsStubElementTypes.PARAMETER_LIST || child instanceof JsParameter) {
                continue;
            }
            // For class and function expressions, the expression's own name is visible only inside
            // it.
            final boolean isExpression = child instanceof JsFunctionExpression || child instanceof JsExpression && child instanceof JsClass;
            final boolean isDeclaration = !isExpression
                                          && (child instanceof JsVariable || child instanceof JsFunction || child instanceof JsClass);
            if (isDeclaration && (name == null || name.equals(((JsPsiElement) child).getName()))) {
                elements.add((JsPsiElement) child);
            }
            // Without deep, nested functions, classes and expressions are taken or skipped whole
            // and never entered. With deep, their inner declarations are collected too.
            if ((isDeclaration || isExpression || child instanceof JsFunction || child instanceof JsClass) && !deep) {
                continue;
            }
            collectElementsInScope(child, name, deep, elements);
        }
    }

    /**
     * Feeds the processor the declarations visible at {@code context}. With {@code walkUp} the
     * scopes are walked outward from the context the way an unqualified reference there resolves;
     * otherwise only the context's own children are processed (e.g. a file's top-level
     * declarations).
     *
     * @return false when the processor stopped the walk
     */
    public static boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement context, boolean walkUp) {
        // A file as context, or no walk up, processes only the context's direct children.
        if (walkUp && !(context instanceof PsiFile)) {
            final ScopeWalkProcessor walker = new ScopeWalkProcessor(processor);
            // A declaration is visible at itself (a class's name inside the class), as a sibling is.
            if (context instanceof JsPsiElement && !context.processDeclarations(walker, ResolveState.initial(), null, context)) {
                return false;
            }
            // After the context's own declarations, the resolver walks the enclosing scopes. Its
            // result is ignored; only whether the delegate stopped matters.
            JsPolyVariantResolver.doResolve(context, null, walker);
            return !walker.stopped;
        }
        for (PsiElement child = context.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof JsPsiElement && !child.processDeclarations(processor, ResolveState.initial(), null, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * First declaration named {@code name} visible at {@code context}, or null.
     */
    @Nullable
    public static PsiElement resolveNameInScope(@NotNull String name, @NotNull PsiElement context) {
        final JsResolveNameInScopeProcessor processor = new JsResolveNameInScopeProcessor(name);
        // The return value is not needed, because the processor keeps the first match.
        processDeclarations(processor, context, true);
        return processor.getFoundPsiElement();
    }

    /**
     * Declaration (not a definition expression) of an unqualified name as seen from the reference,
     * or null.
     */
    @Nullable
    public static JsPsiElement findDeclaration(@Nullable String name, @NotNull JsReferenceExpression context) {
        if (name == null) {
            return null;
        }
        // Results come in resolve order; the first JS element wins and other results are skipped.
        for (PsiElement element : JsResolveUtil.resolve(name, context, false)) {
            if (element instanceof JsPsiElement jsPsiElement) {
                return jsPsiElement;
            }
        }
        return null;
    }

    /**
     * Feeds the processor what a module exports: its exported top-level declarations and export
     * statements, then what the registered module-exports processors add.
     */
    public static void processModuleExports(@NotNull PsiElement module, @NotNull PsiScopeProcessor processor) {
        for (PsiElement child = module.getFirstChild(); child != null; child = child.getNextSibling()) {
            final boolean exported = child instanceof JsExportDefaultStatement
                                     || child instanceof JsImportExportPsiElement
                                     || child.getNode().getElementType() == JsStubElementTypes.EXPORT_STATEMENT
                                     || child instanceof JsPsiElement jsChild && !(child instanceof PsiFile) && doIsExport(jsChild);
            // The module is passed as the place of the walk.
            if (exported && !child.processDeclarations(processor, ResolveState.initial(), null, module)) {
                return;
            }
        }
        // Extension processors are asked only for JS processors, and they are not reached when the
        // loop above was stopped.
        if (processor instanceof JsPsiScopeProcessor jsPsiScopeProcessor) {
            for (JsModuleExportsProcessor exportsProcessor : JsModuleExportsProcessor.EP_NAME.getExtensionList()) {
                // The first extension that stops ends the whole walk.
                if (!exportsProcessor.process(module, jsPsiScopeProcessor)) {
                    return;
                }
            }
        }
    }

    /**
     * What "this" is bound to at the given place: the class of the method or field initializer it
     * is in, or the nearest non-arrow function; arrow functions take "this" from outside. Null at
     * the top level.
     */
    @Nullable
    public static PsiElement resolveThisExpression(@NotNull PsiElement thisExpression) {
        for (PsiElement context = thisExpression.getContext(); context != null && !(context instanceof PsiFile); context = context.getContext()) {
            // A class met before any function means "this" sits in a field initializer or in the
            // class body, so it is bound to the class.
            if (context instanceof JsClass) {
                return context;
            }
            if (context instanceof JsFunction function) {
                // Arrow functions are passed over, so "() => this" inside a method binds "this" to
                // the method's class.
                if (function instanceof JsFunctionExpression && isArrowFunction(function)) {
                    continue;
                }
                final PsiElement container = findParent(function);
                // A method gives its class, while a function outside any class is itself what
                // "this" is bound to.
                return container instanceof JsClass ? container : function;
            }
        }
        return null;
    }

    private static boolean isArrowFunction(@NotNull JsFunction function) {
        for (ASTNode child = function.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
            // Any arrow token among the direct children marks the function as an arrow function.
            if (JsAggregateElementTypes.ARROWS.contains(child.getElementType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For an XML tag, its "name" attribute, which carries the name the tag declares; any other
     * element is returned as it is.
     */
    @NotNull
    public static PsiElement tryGetXmlTagNameAttribute(@NotNull PsiElement element) {
        if (element instanceof XmlTag tag) {
            for (XmlAttribute attribute : tag.getAttributes()) {
                // The first "name" attribute wins.
                if ("name".equals(attribute.getName())) {
                    return attribute;
                }
            }
        }
        return element;
    }

    /**
     * Processor used for a scope walk on behalf of another processor: it carries the flags the walk
     * sets, hands every element on and remembers whether the other processor stopped the walk.
     */
    private static final class ScopeWalkProcessor extends JsPsiScopeProcessorImpl {
        private final PsiScopeProcessor delegate;
        private boolean stopped;

        ScopeWalkProcessor(@NotNull PsiScopeProcessor delegate) {
            // The delegate's name lets the walk filter by name; a non-JS delegate walks with no
            // name.
            super(delegate instanceof JsPsiScopeProcessor jsPsiScopeProcessor ? jsPsiScopeProcessor.getName() : null);
            this.delegate = delegate;
        }

        @Override
        public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
            if (!delegate.execute(element, state)) {
                // Remembering the stop tells a stop by the delegate apart from a walk that simply
                // ran out.
                stopped = true;
                return false;
            }
            return true;
        }

        @Override
        public void handleEvent(@NotNull PsiScopeProcessor.Event event, Object associated) {
            delegate.handleEvent(event, associated);
        }

        @Override
        public boolean check(@NotNull JsClass jsClass) {
            // A non-JS delegate accepts every class.
            return !(delegate instanceof JsPsiScopeProcessor jsPsiScopeProcessor) || jsPsiScopeProcessor.check(jsClass);
        }
    }
}
