/*
 * Assigns semantic editor colours to JavaScript and TypeScript code by walking PSI elements and
 * adding silent INFORMATION annotations to one AnnotationHolder. Declaration names are reached
 * through visitElement, which maps an identifier token to its owning declaration and sends it to a
 * per-kind highlight method. References, imports and exports are resolved first and coloured by
 * what they resolve to. Most paths pick a TextAttributesKey through the two-argument
 * getTextAttributesKey, which tries a key fixed by kind and then falls back to a scope and binding
 * analysis. Every path then calls doHighlight, which narrows the range to the name token.
 */
package com.obriro.javascript.codeInsight;

import com.obriro.javascript.fileTypes.JsHighlighterColors;
import com.obriro.javascript.fileTypes.TsHighlighterColors;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.navigation.JsNavigationUtil;
import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttribute;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsComputedPropertyName;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExportNameReferenceElement;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsFunctionProperty;
import com.obriro.javascript.psi.js.JsImportName;
import com.obriro.javascript.psi.js.JsImportedBinding;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.JsPsiReferenceElement;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.TsModule;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.util.JsUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsHighlightVisitorImpl extends JsElementVisitor implements HighlightVisitor {
    /**
     * Sentinel from the one-argument getTextAttributesKey meaning no kind-based key applies; it is
     * compared by identity so that a null result (no colour at all) stays distinct from keep
     * looking.
     */
    private static final TextAttributesKey DUMMY_TEXT_ATTRIBUTES_KEY = TextAttributesKey.createTextAttributesKey(
            "__DUMMY__");

    /**
     * Every annotation this visitor creates is added here.
     */
    @NotNull
    private final AnnotationHolder annotationHolder;

    public JsHighlightVisitorImpl(@NotNull Language language, @NotNull AnnotationHolder holder) {
        annotationHolder = holder;
    }

    @Override
    public void visitElement(@NotNull PsiElement element) {
        IElementType elementType = element.getNode().getElementType();
        // Only identifier-name tokens are handled and any other element returns at once, so
        // declarations are coloured through their name token rather than through the declaration
        // node.
        if (!JsParseUtil.isIdentifierName(elementType)) return;
        // The owner of the token decides the kind. Because JsProperty is tested before JsFunction,
        // an owner that is both goes to highlightProperty, which then skips it.
        JsPsiElement named = JsPsiUtil.getNameIdentifierOwner(element);
        if (named instanceof JsVariable) {
            JsVariable variable = (JsVariable) named;
            highlightVariable(variable);
        } else if (named instanceof JsProperty) {
            JsProperty property = (JsProperty) named;
            highlightProperty(property);
        } else if (named instanceof JsDestructuringProperty) {
            JsDestructuringProperty property = (JsDestructuringProperty) named;
            highlightDestructuringProperty(property);
        } else if (named instanceof JsClass) {
            JsClass clazz = (JsClass) named;
            highlightClass(clazz);
        } else if (named instanceof TsModule) {
            TsModule module = (TsModule) named;
            highlightModule(module);
        } else if (named instanceof JsFunction) {
            JsFunction function = (JsFunction) named;
            // Only function-declaration element types are coloured here; function properties get
            // their colour from visitFunctionProperty instead.
            if (JsElementType.FUNCTION_DECLARATIONS.contains(named.getElementType())) {
                highlightFunction(function, function);
            }
        }
    }

    private void highlightVariable(JsVariable variable) {
        // Parameters skip these checks. Other variables need a name token, and one whose name
        // token is a reference expression is skipped.
        if (!(variable instanceof JsParameter)) {
            PsiElement nameIdentifier = variable.getNameIdentifier();
            if (nameIdentifier == null) return;
            if (nameIdentifier instanceof JsReferenceExpression) return;
        }
        TextAttributesKey attributesKey = getTextAttributesKey(variable, variable);
        if (attributesKey != null) {
            doHighlight(variable, attributesKey, annotationHolder);
        }
    }

    private void highlightProperty(JsProperty property) {
        if (!(property instanceof JsFunction)) {
            TextAttributesKey attributesKey = getTextAttributesKey(property, property);
            // Only the static method, static field and instance method keys are kept. Any other
            // result, including null or a local or global variable key, falls back to
            // INSTANCE_FIELD, so a non-function property always gets a colour.
            if (attributesKey == null || !ArrayUtil.contains(attributesKey, JsHighlighterColors.STATIC_METHOD, JsHighlighterColors.STATIC_FIELD, JsHighlighterColors.INSTANCE_METHOD)) {
                attributesKey = JsHighlighterColors.INSTANCE_FIELD;
            }
            doHighlight(property, attributesKey, annotationHolder);
        }
    }

    private void highlightDestructuringProperty(JsDestructuringProperty property) {
        // Shorthand and rest entries are skipped; every other entry gets INSTANCE_FIELD without
        // any resolving.
        if (!(property instanceof JsDestructuringShorthandProperty) && !property.isRest()) {
            TextAttributesKey attributesKey = JsHighlighterColors.INSTANCE_FIELD;
            doHighlight(property, attributesKey, annotationHolder);
        }
    }

    /**
     * Also used for imported bindings, where element is the binding and resolved is its
     * declaration, so the key follows the target while the coloured range is the binding.
     */
    public void highlightFunction(@NotNull PsiElement element, @NotNull PsiElement resolved) {
        TextAttributesKey attributesKey = getTextAttributesKey(element, resolved);
        if (attributesKey != null) {
            doHighlight(element, attributesKey, annotationHolder);
        }
    }

    private void highlightClass(@NotNull JsClass klass) {
        TextAttributesKey attributesKey = getTextAttributesKey(klass, klass);
        if (attributesKey != null) {
            doHighlight(klass, attributesKey, annotationHolder);
        }
    }

    private void highlightModule(@NotNull TsModule module) {
        // The choice depends only on whether the module is in TypeScript; unlike highlightClass,
        // this does not go through getTextAttributesKey.
        TextAttributesKey attributesKey = JsPsiUtil.isTs(module) ? TsHighlighterColors.MODULE_IDENTIFIER : JsHighlighterColors.MODULE_IDENTIFIER;
        doHighlight(module, attributesKey, annotationHolder);
    }

    /**
     * Two-stage lookup: the kind-based key for resolved comes first, and scope analysis runs only
     * when that stage returns the sentinel. A null from the first stage (a parameter named this)
     * ends the lookup with no colour.
     */
    public static TextAttributesKey getTextAttributesKey(@NotNull PsiElement element, @NotNull PsiElement resolved) {
        TextAttributesKey key = getTextAttributesKey(resolved);
        if (key != DUMMY_TEXT_ATTRIBUTES_KEY) return key;
        return doGetTextAttributesKey(element, resolved);
    }

    private static TextAttributesKey getTextAttributesKey(@NotNull PsiElement resolved) {
        // Type alias and enum are tested before the generic class branch, since both are handled
        // as JsClass here and would otherwise get the class or interface key.
        if (resolved instanceof JsClass) {
            if (resolved instanceof TsTypeAlias) {
                return TsHighlighterColors.TYPE_ALIAS;
            } else if (resolved instanceof TsEnum) {
                return TsHighlighterColors.ENUM;
            } else {
                return ((JsClass) resolved).isInterface() ? JsHighlighterColors.INTERFACE_NAME : JsHighlighterColors.CLASS_NAME;
            }
        } else if (resolved instanceof TsModule) {
            return TsHighlighterColors.MODULE_IDENTIFIER;
        } else if (resolved instanceof JsParameter && !JsPsiUtil.isRealField((JsParameter) resolved)) {
            if ("this".equals(((JsParameter) resolved).getName())) return null;
            return JsHighlighterColors.PARAMETER;
        }
        return DUMMY_TEXT_ATTRIBUTES_KEY;
    }

    @Nullable
    private static TextAttributesKey doGetTextAttributesKey(@NotNull PsiElement element, @NotNull PsiElement resolved) {
        boolean function = false;
        boolean property = false;
        boolean local = false;
        boolean global = false;
        boolean staticElement = false;

        if (resolved instanceof JsPsiElement) {
            JsPsiElement refVar = (JsPsiElement) resolved;
            if (refVar.getInitializerExpression() instanceof JsFunction) {
                function = true;
            } else if (JsPsiUtil.isClassOrFileContext(refVar.getContext()) || refVar.getFullyQualifiedNameImpl() != null || JsPsiUtil.isRealField(
                    refVar)) {
                property = true;
                staticElement = refVar.getBinding() == JsElement.Binding.STATIC;
            } else if (JsPsiUtil.getElementScope(refVar) != null) {
                local = true;
            } else {
                global = true;
            }
        }
        if (element instanceof JsProperty) property = true;
        // A property can also come from the type of resolved or from it having a named type, even
        // when the first stage set local or global.
        if (!property && resolved instanceof JsElement) {
            property = JsUtil.isInstance(resolved, JsProperty.class, JsDefinitionExpression.class, JsField.class) || ((JsElement) resolved).getJsNamedType() != null;
        }
        // Resolved being a function itself sets the flag after the fact, which is why the local
        // and global branches still test it.
        if (resolved instanceof JsFunction) function = true;

        // Local and global outrank property, so a resolved element flagged local is never coloured
        // as a field, even when property was set above.
        if (local) {
            //noinspection ConstantConditions
            return function ? JsHighlighterColors.LOCAL_FUNCTION_DECLARATION : JsHighlighterColors.LOCAL_VARIABLE;
        } else if (global) {
            //noinspection ConstantConditions
            return function ? JsHighlighterColors.GLOBAL_FUNCTION_DECLARATION : JsHighlighterColors.GLOBAL_VARIABLE;
        } else if (property) {
            if (function) {
                return staticElement ? JsHighlighterColors.STATIC_METHOD : JsHighlighterColors.INSTANCE_METHOD;
            } else {
                return staticElement ? JsHighlighterColors.STATIC_FIELD : JsHighlighterColors.INSTANCE_FIELD;
            }
        } else if (function) {
            // A function with neither scope flag nor property is local when its use scope is a
            // LocalSearchScope, else global.
            return resolved.getUseScope() instanceof LocalSearchScope ? JsHighlighterColors.LOCAL_FUNCTION_DECLARATION : JsHighlighterColors.GLOBAL_FUNCTION_DECLARATION;
        }

        // Null means the element is left uncoloured.
        return null;
    }

    /**
     * A null key is a no-op, so callers can pass lookup results unchecked; silent INFORMATION
     * annotations add text attributes without any message.
     */
    public static void doHighlight(@NotNull PsiElement element, TextAttributesKey attributesKey, AnnotationHolder annotationHolder) {
        if (attributesKey == null) return;
        PsiElement toHighlight = getElementToHighlight(element);
        if (toHighlight != null) {
            annotationHolder
                    .newSilentAnnotation(HighlightSeverity.INFORMATION)
                    .range(toHighlight)
                    .textAttributes(attributesKey)
                    .create();
        }
    }

    /**
     * Attributes are coloured whole; other declarations use their name identifier, and a property
     * with none gets nothing. Failing both, the children are scanned from the last one backwards.
     */
    private static PsiElement getElementToHighlight(@NotNull PsiElement element) {
        if (element instanceof JsAttribute) return element;
        if (element instanceof JsPsiElement) {
            PsiElement nameIdentifier = ((JsPsiElement) element).getNameIdentifier();
            if (nameIdentifier != null) return nameIdentifier;
            // there is no name identifier for property
            if (element instanceof JsProperty) return null;
        }
        // walk the children of element backwards, starting from the last one
        PsiElement last = element.getLastChild();
        if (last == null) last = element;

        // The scan stops at the last IDENTIFIER or PRIVATE_IDENTIFIER, at a computed property
        // name, or at an element with no previous sibling, which is then returned as the range.
        while (!JsTokenType.isOneOf(last.getNode().getElementType(), JsTokenType.IDENTIFIER, JsTokenType.PRIVATE_IDENTIFIER)) {
            if (last instanceof JsComputedPropertyName) return last;
            if (last.getPrevSibling() == null) return last;
            last = last.getPrevSibling();
        }
        return last;
    }

    @Override
    public void visitFunctionProperty(@NotNull JsFunctionProperty functionProperty) {
        highlightFunction(functionProperty, functionProperty);
    }

    @Override
    public void visitFunctionExpression(@NotNull JsFunctionExpression functionExpression) {
    }

    @Override
    public void visitReferenceExpression(@NotNull JsReferenceExpression referenceExpression) {
        highlightPsiReferenceElement(referenceExpression);
    }

    @Override
    public void visitExportNameReferenceElement(@NotNull JsExportNameReferenceElement exportNameReferenceElement) {
        highlightPsiReferenceElement(exportNameReferenceElement);
    }

    @Override
    public void visitImportName(@NotNull JsImportName importName) {
        highlightPsiReferenceElement(importName);
    }

    @Override
    public void visitImportedBinding(@NotNull JsImportedBinding importedBinding) {
        // Only the first declaration is used and a binding with none gets no colour; the key comes
        // from the declaration found by navigation, while the range is the binding.
        JsUtil.ifNonNullDo(
                ContainerUtil.getFirstItem(importedBinding.getDeclarations()),
                el -> highlightFunction(importedBinding, JsNavigationUtil.getDeclaration(el))
        );
    }

    @Override
    public void visitObjectTypeField(@NotNull TsObjectTypeField objectTypeField) {
        // Object type fields always get INSTANCE_FIELD without resolving.
        doHighlight(objectTypeField, JsHighlighterColors.INSTANCE_FIELD, annotationHolder);
    }

    public void highlightPsiReferenceElement(JsPsiReferenceElement reference) {
        // A reference with no resolve results gets no colour.
        ResolveResult[] results = reference.multiResolve(false);
        if (results.length == 0) return;

        // The name undefined gets the keyword colour regardless of what it resolves to.
        if ("undefined".equals(reference.getReferenceName())) {
            this.annotationHolder
                    .newSilentAnnotation(HighlightInfoType.SYMBOL_TYPE_SEVERITY)
                    .textAttributes(JsHighlighterColors.KEYWORD)
                    .create();
        } else {
            // The first result with a non-null element and a non-null key wins, so with several
            // candidates the order from multiResolve decides; e.g. results [null element, a plain
            // parameter] give PARAMETER.
            Arrays.stream(results)
                    .map(ResolveResult::getElement)
                    .filter(Objects::nonNull)
                    .map(resolved -> getTextAttributesKey(reference, resolved))
                    .filter(Objects::nonNull)
                    .findFirst()
                    .ifPresent(key -> doHighlight(reference, key, annotationHolder));
        }
    }

    /**
     * All four HighlightVisitor lifecycle methods throw; this class works only through its visit
     * methods and the holder passed to its constructor.
     */
    @Override
    public boolean suitableForFile(@NotNull PsiFile psiFile) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public void visit(@NotNull PsiElement psiElement) {
        throw JsUtil.unsupportedOperationException();
    }

    @Override
    public boolean analyze(@NotNull PsiFile psiFile, boolean b, @NotNull HighlightInfoHolder highlightInfoHolder, @NotNull Runnable runnable) {
        throw JsUtil.unsupportedOperationException();
    }

    @NotNull
    @Override
    public HighlightVisitor clone() {
        throw JsUtil.unsupportedOperationException();
    }
}
