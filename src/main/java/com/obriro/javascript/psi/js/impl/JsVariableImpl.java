/*
 * Models one JavaScript variable declaration as a PSI element. It answers name, scope, type,
 * binding, access-modifier and attribute queries from the green stub when one is attached, and
 * from the AST node otherwise. The stub path and the AST fallback read the same facts, so both
 * must agree for a given declaration. Renaming and deletion always throw an unsupported-operation
 * exception. Null constructor arguments, parameters and return values are caught and passed to
 * reportNull, which throws a message chosen by a numeric index.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.JsVariableStub;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.impl.JsExpressionTypeBuilder;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stub type parameter lets subclasses attach a more specific variable stub. The public stub
 * constructor always uses the VARIABLE element type, while the protected one takes the element
 * type from the subclass.
 */
public class JsVariableImpl<S extends JsVariableStub<? extends JsVariable>> extends JsNamedStubPsiElementBase<S>
        implements JsVariable {
    /**
     * Lazy cache for getName. This class never clears it, so once a non-null value is stored it is
     * returned unchanged.
     */
    protected String name;

    /**
     * Index 0 makes a null node report as parameter 'node' of <init>, and it is reported before
     * the super constructor can run.
     */
    public JsVariableImpl(@NotNull ASTNode node) {
        super(requireArg(node, 0));
    }

    public JsVariableImpl(@NotNull S parentStub) {
        super(requireArg(parentStub, 1), JsStubElementTypes.VARIABLE);
    }

    /**
     * Indices 2 and 3 name the 'stub' and 'elementType' parameters in the null message.
     */
    protected <T extends JsVariable> JsVariableImpl(@NotNull S stub,
            @NotNull JsStubElementType<? extends JsVariableStub<T>, T> elementType) {
        super(requireArg(stub, 2), requireArg(elementType, 3));
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(4);
        }

        // JS-aware visitors get the specific visitVariable callback; any other visitor falls back
        // to the generic visitElement.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor) visitor).visitVariable(this);
        } else {
            visitor.visitElement(this);
        }

    }

    /**
     * Computes the name once via doGetName. A null result is not cached, so a stub that returns
     * null is asked again on the next call.
     */
    public String getName() {
        if (this.name == null) {
            this.name = this.doGetName();
        }

        return this.name;
    }

    /**
     * The stub's recorded name is preferred so the AST need not be loaded. Without a stub, a
     * declaration with no name identifier yields an empty string, which getName then caches.
     */
    @Nullable
    protected String doGetName() {
        S stub = this.getGreenStub();
        if (stub != null) {
            return stub.getName();
        } else {
            ASTNode nameIdentifierNode = this.getNameIdentifierNode();
            return nameIdentifierNode != null ? JsPsiUtil.getIdentifierName(nameIdentifierNode) : "";
        }
    }

    public String getFullyQualifiedName() {
        return JsPsiUtil.getFullyQualifiedName(this);
    }

    public ASTNode getNameIdentifierNode() {
        return JsVariable.getNameIdentifierNode(this.getNode());
    }

    /**
     * The null check with index 5 runs first, so a null name raises IllegalArgumentException
     * instead of the unsupported-operation exception thrown for every other argument.
     */
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        if (name == null) {
            reportNull(5);
        }

        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    public JsVariableDeclarationStatement getStatement() {
        // Returns null when the parent found by JsPsiUtil.getParent is not a variable declaration
        // statement.
        return ObjectUtils.tryCast(JsPsiUtil.getParent(this),
                JsVariableDeclarationStatement.class);
    }

    @Nullable
    public JsExpression getInitializerExpression() {
        return this.getInitializer();
    }

    public JsExpression getInitializer() {
        return JsPsiUtil.getInitializerExpression(this.getNode());
    }

    /**
     * A block-scoped variable whose enclosing scope element is not the whole file is searched only
     * inside that element. Every other case is delegated to JsPsiUtil.getUseScope.
     */
    @NotNull
    public SearchScope getUseScope() {
        if (this.isCodeBlockScope()) {
            PsiElement scope = this.getScope();
            if (scope != null && !(scope instanceof PsiFile)) {
                return new LocalSearchScope(scope);
            }
        }

        SearchScope useScope = JsPsiUtil.getUseScope(this);
        if (useScope == null) {
            reportNull(6);
        }

        return useScope;
    }

    /**
     * The stub flag and the AST check must agree, because getUseScope and isLocalScope both depend
     * on this answer.
     */
    public boolean isCodeBlockScope() {
        S stub = this.getGreenStub();
        return stub != null ? stub.isCodeBlockScope() : JsVariable.isCodeBlockScope(this.getNode());
    }

    /**
     * The checks run in a fixed order. A fully qualified name or an explicit named type makes the
     * variable non-local even inside a function. Otherwise any enclosing function makes it local.
     * Failing that, it is local only if it is block-scoped and sits inside a code block statement.
     */
    public boolean isLocalScope() {
        if (this.getFullyQualifiedNameImpl() != null) {
            return false;
        } else if (this.isExplicitNamedType()) {
            return false;
        } else if (PsiTreeUtil.getContextOfType(this, new Class[]{JsFunction.class}) != null) {
            return true;
        } else {
            return this.isCodeBlockScope()
                    && PsiTreeUtil.getContextOfType(this, new Class[]{JsCodeBlockStatement.class}) != null;
        }
    }

    public PsiElement getScope() {
        return JsPsiUtil.getCodeBlockScopeElement(this);
    }

    /**
     * Without a stub, this builds the named type through getJsNamedType, which may compute and
     * cache it.
     */
    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        S stub = this.getGreenStub();
        return stub != null ? stub.getFullyQualifiedNameImpl() : this.getJsNamedType().getFullyQualifiedName();
    }

    public boolean isExplicitNamedType() {
        S stub = this.getGreenStub();
        return stub != null ? stub.isExplicitNamedType() : this.getJsNamedType().isExplicit();
    }

    public PsiElement getTypePsiElement() {
        return JsType.getType(this);
    }

    /**
     * Offers only this variable itself to the processor, ignoring lastParent and place. The
     * processor's result tells the caller whether to keep resolving.
     */
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
            PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(7);
        }

        if (state == null) {
            reportNull(8);
        }

        if (place == null) {
            reportNull(9);
        }

        return processor.execute(this, state);
    }

    /**
     * Yields null when the declaration has no name identifier node.
     */
    public PsiElement getNameIdentifier() {
        ASTNode nameIdentifierNode = this.getNameIdentifierNode();
        return JsParseUtil.getPsiOrNull(nameIdentifierNode);
    }

    public boolean isDeprecated() {
        if (JsPsiUtil.isDeprecatedAttribute(this)) {
            throw JsUtil.unsupportedOperationException();
        } else {
            S stub = this.getGreenStub();
            return stub != null ? stub.isDeprecated() : false;
        }
    }

    @NotNull
    public JsAttributeList.AccessModifier getAccessModifier() {
        // The fallback doGetAccessModifier() is evaluated as an argument before the call. The
        // attribute list is therefore consulted even when a stub exists, though the stub's
        // modifier is the one returned.
        JsAttributeList.AccessModifier modifier = JsUtil.ifNonNullDoElse((JsVariableStub) this.getGreenStub(),
                JsElement::getAccessModifier, this.doGetAccessModifier());
        if (modifier == null) {
            reportNull(10);
        }

        return modifier;
    }

    @NotNull
    protected JsAttributeList.AccessModifier doGetAccessModifier() {
        JsAttributeList.AccessModifier accessModifier = JsAttributeList.getAccessModifier(this);
        if (accessModifier == null) {
            reportNull(11);
        }

        return accessModifier;
    }

    @NotNull
    public JsNamedType getJsNamedType() {
        // The named type is fetched through getStubCachedData with the stub-data key and a
        // parameterized cached-value key and provider. Repeated calls reuse the cached result
        // rather than rebuilding it.
        JsNamedType namedType = getStubCachedData(this.getProject(), JS_NAMED_TYPE_STUB_CACHED_DATA_KEY, this,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_KEY,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_PROVIDER, this);
        if (namedType == null) {
            reportNull(12);
        }

        return namedType;
    }

    /**
     * The stub and AST paths use different null indices (13 and 14), but both report as a null
     * return from getBinding.
     */
    @NotNull
    public JsElement.Binding getBinding() {
        S stub = this.getGreenStub();
        if (stub != null) {
            JsElement.Binding stubBinding = stub.getBinding();
            if (stubBinding == null) {
                reportNull(13);
            }

            return stubBinding;
        } else {
            JsElement.Binding binding = this.getJsNamedType().getBinding();
            if (binding == null) {
                reportNull(14);
            }

            return binding;
        }
    }

    /**
     * Attributes live on the enclosing declaration statement, not on the variable. Any other
     * parent, for example a non-statement context, yields null.
     */
    public JsAttributeList getAttributeList() {
        PsiElement parent = getParent();
        if (parent instanceof JsVariableDeclarationStatementImpl) {
            return (JsAttributeList) JsPsiUtil.getChildOfType((JsVariableDeclarationStatementImpl) parent,
                    JsStubElementTypes.ATTRIBUTE_LISTS, JsAggregateElementTypes.MODIFIERS_AND_ALL_VARIABLES_TOKEN_SET);
        }
        return null;
    }

    public boolean isEquivalentTo(PsiElement another) {
        // Non-JS elements are rejected before JsPsiUtil.areEquivalent is consulted.
        return another instanceof JsPsiElement && JsPsiUtil.areEquivalent(this, another);
    }

    @Override
    @Nullable
    public JsType doGetJsType() {
        // Type inference starts from the nearest element with an initializer. For example, if this
        // variable has one, it returns itself and the initializer's expression type is the result.
        // With no initializer up the JS chain, the type is null.
        JsPsiElement jsPsiElement = findInitializer(this, JsPsiElement::hasInitializer);
        return jsPsiElement != null ? getInitializerType(jsPsiElement.getInitializer()) : null;
    }

    /**
     * Walks from psiElement up through its parents while each is a JsPsiElement, and returns the
     * first one the predicate accepts. The walk stops, returning null, at the first ancestor that
     * is not a JsPsiElement.
     */
    public static JsPsiElement findInitializer(@NotNull PsiElement psiElement,
            @NotNull Predicate<? super JsPsiElement> hasInitializer) {
        if (psiElement == null) {
            reportNull(15);
        }

        if (hasInitializer == null) {
            reportNull(16);
        }

        PsiElement element = psiElement;

        while (element instanceof JsPsiElement) {
            if (hasInitializer.test((JsPsiElement) element)) {
                return (JsPsiElement) element;
            }

            element = element.getParent();
        }

        return null;
    }

    @Nullable
    private JsType getInitializerType(@Nullable JsExpression initializer) {
        // A fresh JsExpressionTypeBuilder is created for each call, so no builder state carries
        // over between variables.
        return initializer != null ? (new JsExpressionTypeBuilder()).calculateJsExpressionType(initializer) : null;
    }

    public Icon getIcon(int flags) {
        // Class members show the field icon; all other variables show the plain variable icon.
        return JsPsiUtil.isClassMember(this) ? this.getPlatformIcon(PlatformIcons.Field)
                : this.getPlatformIcon(PlatformIcons.Variable);
    }

    public void delete() throws IncorrectOperationException {
        throw JsUtil.unsupportedOperationException();
    }

    // Checks a constructor argument before it is handed to the super constructor.
    private static <T> T requireArg(T value, int index) {
        if (value == null) {
            reportNull(index);
        }

        return value;
    }

    /**
     * Builds and throws the null-violation exception for index i, and never returns normally.
     * Indices 6 and 10 to 14 are null returns. They use a two-argument message of class and method
     * and throw IllegalStateException. All other indices are null parameters with a three-argument
     * message and throw IllegalArgumentException.
     */
    private static void reportNull(int i) {
        String format;
        switch (i) {
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        switch (i) {
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                argCount = 2;
                break;
            default:
                argCount = 3;
        }

        // For example, i = 7 fills 'processor', the class path and 'processDeclarations', giving
        // "Argument for @NotNull parameter 'processor' of
        // com/obriro/javascript/psi/js/impl/JsVariableImpl.processDeclarations must not be null".
        Object[] args = new Object[argCount];
        switch (i) {
            case 1:
                args[0] = "parentStub";
                break;
            case 2:
                args[0] = "stub";
                break;
            case 3:
                args[0] = "elementType";
                break;
            case 4:
                args[0] = "visitor";
                break;
            case 5:
                args[0] = "name";
                break;
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                args[0] = "com/obriro/javascript/psi/js/impl/JsVariableImpl";
                break;
            case 7:
                args[0] = "processor";
                break;
            case 8:
                args[0] = "state";
                break;
            case 9:
                args[0] = "place";
                break;
            case 15:
                args[0] = "psiElement";
                break;
            case 16:
                args[0] = "hasInitializer";
                break;
            default:
                args[0] = "node";
        }

        switch (i) {
            case 6:
                args[1] = "getUseScope";
                break;
            case 10:
                args[1] = "getAccessModifier";
                break;
            case 11:
                args[1] = "doGetAccessModifier";
                break;
            case 12:
                args[1] = "getJsNamedType";
                break;
            case 13:
            case 14:
                args[1] = "getBinding";
                break;
            default:
                args[1] = "com/obriro/javascript/psi/js/impl/JsVariableImpl";
        }

        switch (i) {
            case 4:
                args[2] = "accept";
                break;
            case 5:
                args[2] = "setName";
                break;
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                // Return-value indices allocate only two slots, so the third slot is deliberately
                // left unset.
                break;
            case 7:
            case 8:
            case 9:
                args[2] = "processDeclarations";
                break;
            case 15:
            case 16:
                args[2] = "findInitializer";
                break;
            default:
                args[2] = "<init>";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch (i) {
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }
}
