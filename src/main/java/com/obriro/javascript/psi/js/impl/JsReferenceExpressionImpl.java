/*
 * JavaScript reference expression, possibly qualified as in a.b, that serves as its own
 * PsiReference. Name, qualifier and operator are read from the AST node through static helpers on
 * JsReferenceExpression. multiResolve hands the work to a fresh JsPolyVariantResolver, and resolve
 * narrows its results to a single valid target. isReferenceTo first rules out plain variables for
 * qualified references, then tries a static check and finally a name-based check in JsResolveUtil,
 * while binding, renaming and deletion throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.resolve.JsPolyVariantResolver;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsReferenceExpressionImpl extends JsExpressionImpl implements JsReferenceExpression {
    public JsReferenceExpressionImpl(IElementType t) {
        super(t);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitReferenceExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override public @Nullable String getReferenceName0() {
        return getReferenceName(getNode());
    }

    /**
     * Static so it works on a bare AST node; returns null when the node has no name child,
     * otherwise the identifier text from JsPsiUtil.getIdentifierName.
     */
    @Nullable
    public static String getReferenceName(@NotNull final ASTNode n) {
        final ASTNode nameNode = JsReferenceExpression.getNameNode(n);

        return nameNode != null ? JsPsiUtil.getIdentifierName(nameNode) : null;
    }

    @Override public @Nullable PsiElement getReferencePsiElement() {
        final ASTNode name = JsReferenceExpression.getNameNode(getNode());
        return JsParseUtil.getPsiOrNull(name);
    }

    @Override public @Nullable JsExpression getQualifier() {
        final ASTNode qualifier = JsReferenceExpression.getQualifierNode(getNode());
        return (JsExpression) JsParseUtil.getPsiOrNull(qualifier);
    }

    @Override
    public @Nullable String getReferenceName() {
        return getReferenceName0();
    }

    @Override
    public @NotNull PsiElement getElement() {
        return this;
    }

    /**
     * Looks at the first child whose type is in DOT_ELVIS_OPERATORS: ELVIS maps to Elvis, DOT to
     * Dot, and no such child or any other type from that set gives None.
     */
    @Override
    public @NotNull Operator getOperator() {
        final ASTNode node = getNode().findChildByType(JsElementType.DOT_ELVIS_OPERATORS);
        final IElementType type = node == null ? null : node.getElementType();
        if (type == JsTokenType.ELVIS)
            return Operator.Elvis;
        if (type == JsTokenType.DOT)
            return Operator.Dot;
        return Operator.None;
    }

    /**
     * Offsets are made relative to this element: for a.b at file offset 100 with name node b at
     * 102 the range is (2, 3); with no name node the start is the element's own offset, giving (0,
     * 3).
     */
    @Override
    public @NotNull TextRange getRangeInElement() {
        final ASTNode node = getNode();
        final ASTNode name = JsReferenceExpression.getNameNode(node);
        // Without a name node the range starts at the element itself
        int startOffset = name != null ? name.getStartOffset() : node.getTextRange().getStartOffset();
        int endOffset = getTextLength();

        return new TextRange(startOffset - node.getStartOffset(), endOffset);
    }

    @Override
    public PsiReference getReference() {
        return this;
    }

    /**
     * Returns a target only for exactly one result that also reports isValidResult; an empty,
     * ambiguous or invalid result set yields null.
     */
    @Override
    public @Nullable PsiElement resolve() {
        final ResolveResult[] variants = multiResolve(false);

        return variants.length == 1 && variants[0].isValidResult() ?
                variants[0].getElement() :
                null;
    }

    /**
     * A reference outside any file cannot be resolved, so that case throws; otherwise a resolver
     * is created per call and its result is returned unchanged, with no caching in this method.
     */
    @Override
    public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
        PsiFile containingFile = getContainingFile();
        if (containingFile == null) {
            throw JsUtil.unsupportedOperationException();
        }
        final JsPolyVariantResolver resolver = JsPolyVariantResolver.create(this);
        return resolver.resolve(this, incompleteCode);
    }

    /**
     * The canonical text is the whole element text, qualifier included, so a.b reports a.b rather
     * than b.
     */
    @Override
    public @NotNull String getCanonicalText() {
        return getText();
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
        boolean hasQualifier = getQualifier() != null;

        // A qualified reference can not lead to a variable that is neither a field nor a class member
        if (hasQualifier
            && element instanceof JsVariable
            && !(element instanceof JsField)
            && !JsPsiUtil.isClassMember(element))
            return false;

        // If we can statically resolve reference to another element then result of actual resolve can be turned by heuristic.
        boolean couldBeTurnedByHeuristic = false;
        // The static check from JsResolveUtil is tried first; when it succeeds no name comparison
        // is needed.
        if (JsResolveUtil.isReferenceTo(this, element) && !couldBeTurnedByHeuristic) {
            return true;
        }

        // The name-based fallback applies only to named elements and XML attribute values;
        // anything else fails here.
        if(!(element instanceof PsiNamedElement) && !(element instanceof XmlAttributeValue)) {
            return false;
        }

        // The name is null when there is no name node, and is passed to JsResolveUtil as it is.
        @Nullable String name = getReferenceName0();
        return JsResolveUtil.isReferenceTo(this, element, name);
    }

    /**
     * Not soft, so the platform treats a failure to resolve this reference as a real unresolved
     * reference rather than ignoring it.
     */
    @Override
    public boolean isSoft() {
        return false;
    }

    /**
     * Binding, renaming through the reference and deletion all throw the exception from JsUtil, so
     * refactorings relying on them cannot edit this element.
     */
    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public void delete() throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }
}
