/*
 * Represents a TypeScript enum declaration as a class-like PSI element, built either from a parsed
 * AST node or from a stub of type TS_ENUM. Name, fully qualified name and the explicit-named-type
 * flag come from the green stub when one is loaded and otherwise from the AST and PSI helpers.
 * Fields come from the enum's field-declaration child. processDeclarations offers the enum and
 * then, when resolution starts inside it, each field. The enum has no extends or implements list
 * and no methods, is never an interface and reports kind CLASS, and the private reportNull turns
 * null @NotNull arguments or results into exceptions.
 */
package com.obriro.javascript.psi.ts.impl;

import com.obriro.javascript.parser.JsParseUtil;
import com.obriro.javascript.psi.JsPsiUtil;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.impl.JsClassImpl;
import com.obriro.javascript.psi.js.stubs.JsNamedStub;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedStubPsiElementBase;
import com.obriro.javascript.psi.js.types.JsType;
import com.obriro.javascript.psi.js.types.JsTypeAny;
import com.obriro.javascript.psi.js.util.JsFullyQualifiedName;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.stubs.TsEnumStub;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.obriro.javascript.util.JsUtil;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TsEnumImpl extends JsNamedStubPsiElementBase<TsEnumStub>
    implements TsEnum {
    /**
     * Used when the element is created from a parsed tree; stub-based getters fall back to this
     * node when no green stub exists.
     */
    public TsEnumImpl(ASTNode node) {
        super(node);
    }

    /**
     * Used when the element is rebuilt from the stub index, so the element type is fixed to
     * TS_ENUM rather than taken from a caller.
     */
    public TsEnumImpl(TsEnumStub parentStub) {
        super(parentStub, TsStubElementTypes.TS_ENUM);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor == null) {
            reportNull(0);
        }

        // Only the generic visitElement callback is called, so a JsElementVisitor reaches this
        // element through its element-level handler and not through a type-specific one.
        visitor.visitElement(this);
    }

    @Nullable
    @Override
    public JsAttributeList getAttributeList() {
        return JsPsiUtil.getAttributeList(this);
    }

    @Nullable
    public ASTNode getNameIdentifierNode() {
        // The name node is located with the same lookup JsClassImpl uses for classes, applied to
        // this enum's node.
        return JsClassImpl.getNameIdentifierNode(getNode());
    }

    @Nullable
    public PsiElement getNameIdentifier() {
        // Yields null when no name identifier node was found.
        return JsParseUtil.getPsiOrNull(this.getNameIdentifierNode());
    }

    @Override
    public String getName() {
        // The stub's stored name is used when a green stub is loaded; otherwise the identifier
        // text of the name node is used, and the result is null when there is neither.
        return JsUtil.ifNonNullDoElse(getGreenStub(), JsNamedStub::getName,
                JsUtil.ifNonNullDoElseNull(getNameIdentifierNode(), JsPsiUtil::getIdentifierName));
    }

    public String getFullyQualifiedName() {
        return JsPsiUtil.getFullyQualifiedName(this);
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
        if (newName == null) {
            reportNull(1);
        }

        return this;
    }

    @NotNull
    public JsField[] getFields() {
        // Fields are read from the TS_ENUM_FIELD_DECLARATION_STATEMENT child, from its stub or
        // PSI, through JsClassImpl.GET_FIELDS; when that child is absent a zero-length array is
        // returned, so callers get an empty array instead of null.
        JsField[] fields = JsUtil.ifNonNullDoElse(
                getStubOrPsiChild(TsStubElementTypes.TS_ENUM_FIELD_DECLARATION_STATEMENT),
                JsClassImpl.GET_FIELDS, new JsField[0]);
        if (fields == null) {
            reportNull(2);
        }

        return fields;
    }

    @Nullable
    public JsImplementsList getExtendsList() {
        return null;
    }

    @Nullable
    public JsImplementsList getImplementsList() {
        return null;
    }

    public boolean isInterface() {
        return false;
    }

    @Nullable
    public JsFullyQualifiedName getFullyQualifiedNameImpl() {
        // With a green stub the stub's stored qualified name is returned; without one the name is
        // computed from the PSI through JsPsiUtil.getNamedType.
        return JsUtil.ifNonNullDoElse(getGreenStub(),
                JsElement::getFullyQualifiedNameImpl, JsPsiUtil.getNamedType(this));
    }

    public boolean isExplicitNamedType() {
        // Without a green stub this reports false; only a loaded stub can report true.
        return JsUtil.ifNonNullDoElse(getGreenStub(),
                JsElement::isExplicitNamedType, false);
    }

    @NotNull
    public JsElement.ClassKind getClassKind() {
        // Enums share the CLASS kind with ordinary classes, so code that branches on ClassKind
        // treats them alike.
        JsElement.ClassKind kind = JsElement.ClassKind.CLASS;
        if (kind == null) {
            reportNull(3);
        }

        return kind;
    }

    @NotNull
    public JsAttributeList.AccessModifier getAccessModifier() {
        JsAttributeList list = getAttributeList();
        // An enum with no attribute list gets PACKAGE access; otherwise the access modifier comes
        // from the list.
        JsAttributeList.AccessModifier modifier = (list != null ? list.getAccessModifier()
                : JsAttributeList.AccessModifier.PACKAGE);
        if (modifier == null) {
            reportNull(4);
        }

        return modifier;
    }

    @NotNull
    @Override
    public JsType getJsType() {
        // The enum's type is the "any" type obtained for this element, not a type specific to the
        // enum.
        JsTypeAny any = JsTypeAny.get(this);
        if (any == null) {
            reportNull(5);
        }

        return any;
    }

    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state,
                                       PsiElement lastParent, @NotNull PsiElement place) {
        if (processor == null) {
            reportNull(6);
        }

        if (state == null) {
            reportNull(7);
        }

        if (place == null) {
            reportNull(8);
        }

        // The enum itself is offered first, and a false from the processor stops the walk at once.
        if (!processor.execute(this, state)) return false;

        // Fields are offered only when lastParent is non-null, meaning the walk came up from
        // inside the enum. allMatch stops at the first false, so with fields A, B and C and a
        // processor that returns false on B, C is never offered and the method returns false.
        return lastParent == null || Arrays.stream(getFields())
                .allMatch(field -> processor.execute(field, state));
    }

    @NotNull
    @Override
    public JsFunction[] getMethods() {
        return new JsFunction[0];
    }

    /**
     * Index 0 (visitor of accept), 1 (newName of setName) and 6 to 8 (processor, state, place of
     * processDeclarations) report null arguments as IllegalArgumentException; any other index also
     * takes that branch. Index 2 to 5 report a null result from getFields, getClassKind,
     * getAccessModifier or getJsType as IllegalStateException.
     */
    private static void reportNull(int i) {
        String msg;
        switch (i) {
            case 0:
            default:
                msg = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                msg = "@NotNull method %s.%s must not return null";
        }

        Object[] args;
        // Argument cases pass three values to the template (parameter, class path, method), and
        // result cases pass two (class path, method), matching the placeholders in the template
        // picked above.
        switch (i) {
            case 0:
            default:
                args = new Object[]{"visitor", "com/obriro/javascript/psi/ts/impl/TsEnumImpl", "accept"};
                break;
            case 2:
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsEnumImpl", "getFields"};
                break;
            case 3:
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsEnumImpl", "getClassKind"};
                break;
            case 4:
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsEnumImpl", "getAccessModifier"};
                break;
            case 5:
                args = new Object[]{"com/obriro/javascript/psi/ts/impl/TsEnumImpl", "getJsType"};
                break;
            case 6:
                args = new Object[]{"processor", "com/obriro/javascript/psi/ts/impl/TsEnumImpl", "processDeclarations"};
                break;
            case 7:
                args = new Object[]{"state", "com/obriro/javascript/psi/ts/impl/TsEnumImpl", "processDeclarations"};
                break;
            case 8:
                args = new Object[]{"place", "com/obriro/javascript/psi/ts/impl/TsEnumImpl", "processDeclarations"};
                break;
            case 1:
                args = new Object[]{"newName", "com/obriro/javascript/psi/ts/impl/TsEnumImpl", "setName"};
        }

        String msg2 = String.format(msg, args);
        switch (i) {
            case 0:
            default:
                throw new IllegalArgumentException(msg2);
            case 2:
            case 3:
            case 4:
            case 5:
                throw new IllegalStateException(msg2);
        }
    }
}
