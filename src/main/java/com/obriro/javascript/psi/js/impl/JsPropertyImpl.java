/*
 * Models a property inside an object literal, backed either by an AST node or by a JsPropertyStub.
 * The name comes from a property-name child that must also be an identifier, keyword or literal
 * token. The named type and access modifier are read from the green stub when one is attached, and
 * otherwise from a CachedContent built from the parent object literal. References come from
 * registered providers when the element has no stub index data, and otherwise from a single
 * JsPropertyReference. Renaming, deleting and asking for the binding all throw.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.JsKeywordSets;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.js.stubs.JsPropertyStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsPropertyImpl extends JsNamedStubPsiElementBase<JsPropertyStub>
        implements JsProperty {
    public JsPropertyImpl(final ASTNode node) {
        super(node);
    }

    /**
     * The stub constructor fixes the element type to JsStubElementTypes.PROPERTY, and subclasses
     * pass their own type through the protected constructor.
     */
    public JsPropertyImpl(final JsPropertyStub stub) {
        this(stub, JsStubElementTypes.PROPERTY);
    }

    protected JsPropertyImpl(final JsPropertyStub stub, final IStubElementType elementType) {
        super(stub, elementType);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitProperty(this);
        } else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String getName() {
        final ASTNode nameNode = getNameIdentifierNode();
        return nameNode != null ? JsPsiUtil.getIdentifierName(nameNode) : null;
    }

    @Override
    public String getFullyQualifiedName() {
        return null;
    }

    @Override
    public ASTNode getNameIdentifierNode() {
        return findNameIdentifier(getNode());
    }

    public static ASTNode findNameIdentifier(final ASTNode node) {
        // findChildByType returns only the first child of any type in the set. If that child is
        // not an identifier, keyword or literal, the result is null and no later child is tried.
        final ASTNode propertyNameNode = node.findChildByType(JsAggregateElementTypes.PROPERTY_NAMES_TOKEN_SET);
        return propertyNameNode != null &&
                JsKeywordSets.IDENTIFIER_KEYWORDS_AND_LITERALS.contains(propertyNameNode.getElementType()) ? propertyNameNode : null;
    }

    @Override
    public PsiElement setName(final @NotNull String name) throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiElement getNameIdentifier() {
        return JsParseUtil.getPsiOrNull(getNameIdentifierNode());
    }

    @Nullable
    @Override
    public JsExpression getInitializer() {
        return null;
    }

    @NotNull
    @Override
    public JsNamedType getJsNamedType() {
        // When a stub is attached the stub answers; otherwise the type is recomputed from the tree
        // through CachedContent.
        final JsPropertyStub stub = getGreenStub();
        return stub != null ? stub.getNamedTypeFor(this) : getCachedContent().jsNamedType;
    }

    @Override
    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        return null;
    }

    @Override
    public boolean isExplicitNamedType() {
        final JsPropertyStub stub = getGreenStub();
        // This follows the same stub-or-tree split as getJsNamedType, so explicitness always comes
        // from the same source as the type.
        return stub != null ? stub.isExplicitNamedType() : getCachedContent().jsNamedType.isExplicit();
    }

    @NotNull
    @Override
    public JsElement.Binding getBinding() {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public PsiReference getReference() {
        final PsiReference[] refs = getReferences();
        // Only a single reference is returned. Zero references, or two or more from providers,
        // give null.
        return refs.length == 1 ? refs[0] : null;
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        final JsStubIndexData data = getStubIndexData();
        // Providers are asked only when there is no stub index data and a name identifier exists.
        // If they return an empty array, control falls through to the default reference below.
        if (data == null && getNameIdentifier() != null) {
            final PsiReference[] result = ReferenceProvidersRegistry.getReferencesFromProviders(this);
            if (result.length > 0) {
                return result;
            }
        }
        final String proto = getName();
        // Any property with a name gets exactly one JsPropertyReference, and a property without a
        // name gets the empty array.
        if (proto != null)
            return new PsiReference[] { new JsPropertyReference(this) };
        return PsiReference.EMPTY_ARRAY;
    }

    private CachedContent getCachedContent() {
        // Nothing is stored here, so each call builds a new CachedContent through
        // doGetCachedContent.
        return getCachedContent(this);
    }

    public static CachedContent getCachedContent(@NotNull JsProperty jsProperty) {

        return doGetCachedContent(jsProperty);
    }

    @NotNull
    private static CachedContent doGetCachedContent(@NotNull JsProperty jsProperty) {

        // No later step changes this value, so a property read from the tree always reports
        // PACKAGE.
        JsAttributeList.AccessModifier accessModifier = JsAttributeList.AccessModifier.PACKAGE;
        JsNamedType jsNamedType = null;
        final PsiElement parent = jsProperty.getParent();
        // A property whose direct parent is an object literal takes the named type that JsPsiUtil
        // finds for that literal.
        if(jsNamedType == null && parent instanceof JsObjectLiteralExpression){
            jsNamedType = JsPsiUtil.findNamedType((JsObjectLiteralExpression) parent);
        }
        // The any type is used when the parent is not an object literal or when findNamedType
        // gives null, so the @NotNull field in CachedContent still gets a value.
        if (jsNamedType == null) {
            jsNamedType = JsTypeAny.get(jsProperty);
        }
        return new CachedContent(jsNamedType, accessModifier);
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {

        // Returning true tells the scope walk to go on past this element without this property
        // offering any declarations.
        return true;
    }

    public static boolean shouldProcessProperty(PsiElement lastParent, @NotNull PsiElement place) {
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    @Override
    public JsStubIndexData getStubIndexData() {
        return JsStubPsiElement.getStubIndexData(this);
    }

    @NotNull
    @Override
    public JsAttributeList.AccessModifier getAccessModifier() {
        final JsPropertyStub stub = getGreenStub();
        // This reads the stub first, like the type getters. Without a stub it returns the PACKAGE
        // value set in doGetCachedContent.
        return stub != null ? stub.getAccessModifier() : getCachedContent().accessModifier;
    }

    @Override
    public Icon getIcon(int flags) {
        // A property whose first expression child is a function expression shows the method icon.
        // Any other value, or no value, shows the property icon.
        final PlatformIcons icon = isFunctionExpression() ? PlatformIcons.Method : PlatformIcons.Property;
        return getPlatformIcon(icon);
    }

    private boolean isFunctionExpression() {
        // findChildPsiByType takes the first child in the expression set, and tryCast gives null
        // unless that child is a JsFunctionExpression.
        return ObjectUtils.tryCast(findChildPsiByType(JsElementType.EXPRESSIONS_SET), JsFunctionExpression.class) != null;
    }

    @NotNull
    @Override
    public void delete() throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    /**
     * Holds the named type and access modifier taken from the tree, which the getters use when no
     * stub is attached.
     */
    public static final class CachedContent {
        @NotNull
        public final JsNamedType jsNamedType;
        @NotNull
        public final JsAttributeList.AccessModifier accessModifier;

        public CachedContent(
                @NotNull JsNamedType jsNamedType,
                @NotNull JsAttributeList.AccessModifier accessModifier
        ) {

            this.jsNamedType = jsNamedType;
            this.accessModifier = accessModifier;
        }
    }
}
