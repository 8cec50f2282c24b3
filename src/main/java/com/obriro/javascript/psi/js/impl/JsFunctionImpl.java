/*
 * Implements the PSI element for a JavaScript function or method, backed either by a stub or by a
 * parsed AST node. Most queries, such as name, binding, get/set flags, privacy and access
 * modifier, read the green stub when one is bound and otherwise scan the AST through JsPsiUtil
 * helpers. The name is cached in a field that subtreeChanged clears. Resolution goes through
 * processDeclarations, which either walks the parameters and inner declarations or offers the
 * function itself to the scope processor. setName and addBefore always throw, and reportNull turns
 * a null @NotNull argument or result into an exception with a formatted message.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsTypedPsiElement;
import com.obriro.javascript.psi.js.impl.resolve.JsResolveUtil;
import com.obriro.javascript.psi.js.scope.JsPsiScopeProcessorImpl;
import com.obriro.javascript.psi.js.stubs.JsAggregateElementTypes;
import com.obriro.javascript.psi.js.stubs.JsFunctionStub;
import com.obriro.javascript.psi.js.stubs.JsStubElementTypes;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.types.JsNamedType;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.PlatformIcons;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generic over its stub type S, so subclasses can bind a more specific JsFunctionStub; the two
 * constructors cover building the element from a parsed node and from a stub.
 */
public class JsFunctionImpl<S extends JsFunctionStub<? extends JsPsiElement>> extends JsNamedStubPsiElementBase<S>
        implements JsFunction {
    /**
     * Cached result of doGetName; null means either not yet computed or a function with no name,
     * and in the latter case every getName call recomputes it.
     */
    private String name;

    public JsFunctionImpl(ASTNode node) {
        super(node);
    }

    public JsFunctionImpl(final S parentStub, final IStubElementType nodeType) {
        super(parentStub, nodeType);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // A null visitor falls to reportNull's default code 0, which throws
        // IllegalArgumentException naming parameter 'visitor' of accept.
        if (visitor == null) reportNull(0);
        // JavaScript-aware visitors get the function-specific callback; any other visitor sees
        // this as a plain element.
        if (visitor instanceof JsElementVisitor) {
            ((JsElementVisitor)visitor).visitFunction(this);
        }
        else {
            visitor.visitElement(this);
        }
    }

    @Override
    public String getName() {
        // The name is computed once and kept until this element's subtree changes, which clears
        // it; setName never changes it because it always throws.
        if (this.name == null) {
            this.name = this.doGetName();
        }

        return this.name;
    }

    @Override
    public void subtreeChanged() {
        super.subtreeChanged();
        // Clearing after the base class has handled the change makes the next getName read the
        // name again from the stub or the edited tree.
        this.name = null;
    }

    protected String doGetName() {
        // The stub's stored name is preferred so no AST has to be loaded; without a stub a plain
        // identifier is tried first, then a computed name, and null results when neither exists.
        var stub = this.getGreenStub();
        if (stub != null) {
            return stub.getName();
        }
        else {
            var identifierNode = this.getNameIdentifierNode();
            if (identifierNode == null) {
                identifierNode = JsPsiUtil.getFunctionComputedName(this.getNode(), false);
            }

            return identifierNode != null ? JsPsiUtil.getIdentifierName(identifierNode) : null;
        }
    }

    public String getFullyQualifiedName() {
        return JsPsiUtil.getFullyQualifiedName(this);
    }




    @Override
    public ASTNode getNameIdentifierNode() {
        return JsPsiUtil.getFunctionName(getNode());
    }

    @Override
    public PsiElement getNameIdentifier() {
        ASTNode identifier = getNameIdentifierNode();
        return JsParseUtil.getPsiOrNull(identifier);
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        if (name == null) {
            reportNull(1);
        }

        // The null check runs first, then the exception from JsUtil.unsupportedOperationException
        // is thrown, so the element and its cached name are left unchanged.
        throw JsUtil.unsupportedOperationException();
    }

    @Nullable
    @Override
    public JsComputedPropertyName getComputedPropertyName() {
        // Read from the stub children when a stub is bound, otherwise from the AST; null when the
        // function has no COMPUTED_PROPERTY_NAME child.
        return getStubOrPsiChild(JsStubElementTypes.COMPUTED_PROPERTY_NAME);
    }

    @NotNull
    public JsNamedType getJsNamedType() {
        // The named type is read through the stub cache with this element as key.
        // getFullyQualifiedNameImpl and isExplicitNamedType read from this one cached value, and
        // so does getBinding when no stub is bound.
        JsNamedType namedType = getStubCachedData(getProject(),
                JS_NAMED_TYPE_STUB_CACHED_DATA_KEY, this,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_KEY,
                JS_NAMED_TYPE_PSI_ELEMENT_PARAMETERIZED_CACHED_VALUE_PROVIDER,
                this);
        // A null here throws IllegalStateException through reportNull code 2, reporting that
        // getJsNamedType must not return null.
        if (namedType == null) {
            reportNull(2);
        }
        return namedType;
    }

    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        return this.getJsNamedType().getFullyQualifiedName();
    }

    public boolean isExplicitNamedType() {
        return this.getJsNamedType().isExplicit();
    }

    @NotNull
    public JsElement.Binding getBinding() {
        JsFunctionStub<?> stub = this.getGreenStub();
        // A bound stub supplies the stored binding; without one the binding comes from the cached
        // named type.
        JsElement.Binding binding = stub != null ? stub.getBinding() : this.getJsNamedType().getBinding();
        if (binding == null) {
            reportNull(3);
        }

        return binding;
    }

    public boolean isConstructor() {
        // Only a function whose parent found by JsPsiUtil.findParent is a JsClass can be a
        // constructor; the name check is case-sensitive, so a class method named "Constructor"
        // gives false.
        var parent = JsPsiUtil.findParent(this);
        if (parent instanceof JsClass) {
            return Comparing.equal("constructor", this.getName(), true);
        }
        else {
            return false;
        }
    }


    @Nullable
    public Icon getIcon(int flags) {
        var parent = JsPsiUtil.findParent(this);
        // Class members get the method icon and every other function the function icon; flags is
        // not consulted.
        return parent instanceof JsClass ? this.getPlatformIcon(PlatformIcons.Method) : this.getPlatformIcon(PlatformIcons.Function);
    }

    public boolean isGet() {
        JsFunctionStub<?> stub = this.getGreenStub();
        // With a stub the flag is stored; without one findModifier scans this node and its
        // attribute list for GET.
        return stub != null ? stub.isGet() : this.findModifier(JsAttributeList.Modifier.GET, JsTokenType.GET_KEYWORD);
    }

    public boolean isSet() {
        JsFunctionStub<?> stub = this.getGreenStub();
        return stub != null ? stub.isSet() : this.findModifier(JsAttributeList.Modifier.SET, JsTokenType.SET_KEYWORD);
    }

    private boolean findModifier(@NotNull JsAttributeList.Modifier modifier, @NotNull IElementType tokenType) {
        if (modifier == null) {
            reportNull(4);
        }

        if (tokenType == null) {
            reportNull(5);
        }

        ASTNode child = this.getNode().findChildByType(tokenType);
        // The same keyword token can be the function's name, as with a method called "get". Such a
        // token is not counted as a modifier, so only a separate GET/SET keyword marks an
        // accessor; in a class body that keyword sits in the attribute list.
        return child != null && child != this.getNameIdentifierNode()
                || JsUtil.ifNonNullDoElse(this.getAttributeList(), attributeList -> attributeList.hasModifier(modifier), false);
    }

    public boolean isPrivate() {
        final JsFunctionStub<?> stub = getGreenStub();
        if (stub != null) {
            return stub.isPrivate();
        }
        // Without a stub, privacy is decided from the function's name by JsPsiUtil.hasPrivateName.
        return JsPsiUtil.hasPrivateName(this);
    }

    @NotNull
    public JsAttributeList.AccessModifier getAccessModifier() {
        final JsFunctionStub<?> stub = this.getGreenStub();
        if (stub != null) {
            JsAttributeList.AccessModifier accessModifier = stub.getAccessModifier();
            if (accessModifier == null) {
                reportNull(6);
            }

            return accessModifier;
        }
        else {
            // Without a stub, the access modifier is computed from this element's attribute list
            // by JsAttributeList.getAccessModifier.
            JsAttributeList.AccessModifier rv = JsAttributeList.getAccessModifier(this);
            if (rv == null) {
                reportNull(7);
            }

            return rv;
        }
    }

    @Override
    public JsParameterList getParameterList() {
        return getStubOrPsiChild(JsStubElementTypes.PARAMETER_LIST);
    }

    @NotNull
    public JsParameter[] getParameters() {
        // A function with no parameter list yields a new empty array instead of null, so callers
        // can iterate the result without a check.
        JsParameter[] ret = JsUtil.ifNonNullDoElse(this.getParameterList(), JsParameterList::getParameters,
                new JsParameter[0]);
        if (ret == null) {
            reportNull(8);
        }

        return ret;
    }

    @Nullable
    public JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }

    @Nullable
    @Override
    public JsCodeBlockStatement getCodeBlockStatement() {
        // A body is returned only when there is exactly one code-block child whose PSI is a
        // JsCodeBlockStatement; zero children, two or more, or another PSI type all give null.
        ASTNode[] children = this.getNode().getChildren(JsAggregateElementTypes.CODE_BLOCK_STATEMENTS);
        if (children.length == 1) {
            ASTNode first = children[0];
            if (first.getPsi() instanceof JsCodeBlockStatement) {
                return (JsCodeBlockStatement)first.getPsi();
            }
        }

        return null;
    }

    @Override
    public PsiElement getReturnType() {
        return JsType.getType(this);
    }

    @Nullable
    @Override
    public JsType getDeclaredReturnType() {
        // Built on getReturnType, so the declared type always derives from the same element that
        // getReturnType returns.
        return JsTypedPsiElement.getDeclaredType(getReturnType());
    }

    @NotNull
    public SearchScope getUseScope() {
        // Constructors keep the inherited use scope; all other functions take the scope computed
        // by JsPsiUtil.getUseScope.
        if (this.isConstructor()) {
            SearchScope useScope = super.getUseScope();
            if (useScope == null) {
                reportNull(9);
            }

            return useScope;
        }
        else {
            SearchScope useScope = JsPsiUtil.getUseScope(this);
            if (useScope == null) {
                reportNull(10);
            }

            return useScope;
        }
    }

    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(11);
        }

        if (state == null) {
            reportNull(12);
        }

        if (place == null) {
            reportNull(13);
        }

        // shouldProcessDeclarations decides from lastParent whether this walk reaches the
        // function's inner declarations; when it does not, only the function itself is offered to
        // the processor.
        if (JsPsiScopeProcessorImpl.shouldProcessDeclarations(lastParent, this)) {
            return this.processInnerDeclarations(processor, state, lastParent, place);
        }
        else {
            return this.processSelf(processor, state, place);
        }
    }


    protected boolean processInnerDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(14);
        }

        if (state == null) {
            reportNull(15);
        }

        if (place == null) {
            reportNull(16);
        }

        // A reference whose parent is a TsType is not resolved against this function's parameters
        // or locals; returning true lets the walk go on to outer scopes.
        if (place instanceof JsReferenceExpression && ((JsReferenceExpression)place).getParent() instanceof TsType) {
            return true;
        }
        else {
            if (JsPsiScopeProcessorImpl.shouldProcessArguments()) {
                JsParameterList parameterList = this.getParameterList();
                // A false result means the processor has stopped, so the walk ends here without
                // visiting the body's declarations.
                if (!this.processArguments(parameterList, processor, state, lastParent, place)) {
                    return false;
                }
            }

            boolean ok = JsResolveUtil.processDeclarations(processor, state, lastParent, place, this);
            // SET_DECLARATION_HOLDER is sent only after a pass that was not stopped, naming this
            // function as the holder of the declarations just processed.
            if (ok) {
                processor.handleEvent(PsiScopeProcessor.Event.SET_DECLARATION_HOLDER, this);
            }

            return ok;
        }
    }

    public boolean processArguments(@Nullable JsParameterList parameterList, @NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(17);
        }

        if (state == null) {
            reportNull(18);
        }

        if (place == null) {
            reportNull(19);
        }

        if (parameterList != null) {
            JsParameter[] parameters = parameterList.getParameters();
            // allMatch stops at the first parameter whose processing returns false, so later
            // parameters are skipped once the processor is done; an empty array gives true.
            return Arrays.stream(parameters).allMatch((jsParameter) -> {
                return jsParameter.processDeclarations(processor, state, lastParent, place);
            });
        }
        else {
            // A function without a parameter list contributes nothing and lets the walk continue.
            return true;
        }
    }

    protected boolean processSelf(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(20);
        }

        if (state == null) {
            reportNull(21);
        }

        if (place == null) {
            reportNull(22);
        }

        // The processor's answer is returned unchanged, so false stops the enclosing resolve walk.
        return processor.execute(this, state);
    }

    public boolean isDeprecated() {
        var stub = this.getGreenStub();
        if (stub != null) {
            return false;
        }
        else if (JsPsiUtil.isDeprecatedAttribute(this)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isArrowFunction() {
        return false;
    }

    @NotNull
    public JsElement.ClassKind getClassKind() {
        var stub = this.getGreenStub();
        // A bound stub makes this query throw; the class kind is only computed from the AST.
        if (stub != null) {
            throw JsUtil.unsupportedOperationException();
        }
        else if (this.getParent() instanceof JsClass) {
            JsElement.ClassKind kind = JsElement.ClassKind.UNKNOWN;
            if (kind == null) {
                reportNull(23);
            }

            return kind;
        }
        else {
            // Outside a direct JsClass parent, a known kind from the base class wins; only UNKNOWN
            // falls back to isConstructor, which gives CLASS only when findParent locates an
            // enclosing JsClass.
            JsElement.ClassKind kind = super.getClassKind();
            if (kind != JsElement.ClassKind.UNKNOWN) {
                if (kind == null) {
                    reportNull(24);
                }

                return kind;
            }
            else {
                kind = this.isConstructor() ? JsElement.ClassKind.CLASS : JsElement.ClassKind.UNKNOWN;
                if (kind == null) {
                    reportNull(25);
                }

                return kind;
            }
        }
    }

    @NotNull
    public PsiElement getNavigationElement() {
        PsiElement navigationElement = super.getNavigationElement();
        if (navigationElement == null) {
            reportNull(26);
        }

        return navigationElement;
    }

    public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) throws IncorrectOperationException {
        if (element == null) {
            reportNull(27);
        }

        // After the null check on element, inserting children is always refused with the exception
        // from JsUtil.unsupportedOperationException.
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        return super.isEquivalentTo(another);
    }

    private static void reportNull(int i) {
        String s;
        // The template is chosen by whether the code comes from a return check or an argument
        // check.
        switch (i) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
                s = "@NotNull method %s.%s must not return null";
                break;
            default:
                s = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
        }
        // Return templates have two placeholders and argument templates three, so the array is
        // sized to match what String.format fills.
        int size;
        switch (i) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
                size = 2;
                break;
            default:
                size = 3;
                break;
        }
        Object[] args = new Object[size];
        // Slot 0 holds the parameter name for argument checks or the class path for return checks;
        // code 0, not listed, falls to "visitor".
        switch (i) {
            case 1:
                args[0] = "name";
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
                args[0] = "com/obriro/javascript/psi/js/impl/JsFunctionImpl";
                break;
            case 4:
                args[0] = "modifier";
                break;
            case 5:
                args[0] = "elementType";
                break;
            case 11:
            case 14:
            case 17:
            case 20:
                args[0] = "processor";
                break;
            case 12:
            case 15:
            case 18:
            case 21:
                args[0] = "state";
                break;
            case 13:
            case 16:
            case 19:
            case 22:
                args[0] = "place";
                break;
            case 27:
                args[0] = "element";
                break;
            default:
                args[0] = "visitor";
                break;
        }
        // Slot 1 holds the method name for return checks and the class path for argument checks.
        switch (i) {
            case 2:
                args[1] = "getJsNamedType";
                break;
            case 3:
                args[1] = "getBinding";
                break;
            case 6:
            case 7:
                args[1] = "getAccessModifier";
                break;
            case 8:
                args[1] = "getParameters";
                break;
            case 9:
            case 10:
                args[1] = "getUseScope";
                break;
            case 23:
            case 24:
            case 25:
                args[1] = "getClassKind";
                break;
            case 26:
                args[1] = "getNavigationElement";
                break;
            default:
                args[1] = "com/obriro/javascript/psi/js/impl/JsFunctionImpl";
                break;
        }
        // Slot 2 names the method for argument checks; return-check codes leave it unset because
        // their array has only two slots.
        switch (i) {
            case 1:
                args[2] = "setName";
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
                break;
            case 4:
            case 5:
                args[2] = "findModifier";
                break;
            case 11:
            case 12:
            case 13:
                args[2] = "processDeclarations";
                break;
            case 14:
            case 15:
            case 16:
                args[2] = "processInnerDeclarations";
                break;
            case 17:
            case 18:
            case 19:
                args[2] = "processArguments";
                break;
            case 20:
            case 21:
            case 22:
                args[2] = "processSelf";
                break;
            case 27:
                args[2] = "addBefore";
                break;
            default:
                args[2] = "accept";
                break;
        }
        String message = String.format(s, args);
        RuntimeException exception;
        // Return violations become IllegalStateException and argument violations
        // IllegalArgumentException, each carrying the formatted message.
        switch (i) {
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 23:
            case 24:
            case 25:
            case 26:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }
}
