/*
 * Represents an XML attribute as a stub-based PSI element within the JavaScript PSI, so its stub
 * index data can be read through JsStubPsiElement. It deliberately contributes no references.
 * Constructor and parameter nulls, and a null language from the superclass, are turned into
 * exceptions by reportNullViolation.
 */
package com.obriro.javascript.psi.js.impl;

import com.obriro.javascript.psi.js.JsPsiElement;
import com.obriro.javascript.psi.js.stubs.JsStubIndexData;
import com.obriro.javascript.psi.js.stubs.impl.JsStubPsiElement;
import com.obriro.javascript.psi.js.stubs.impl.JsXmlAttributeStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.psi.impl.source.xml.XmlStubBasedAttributeBase;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.xml.XmlAttribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsXmlAttributeImpl extends XmlStubBasedAttributeBase<JsXmlAttributeStubImpl> implements JsPsiElement {
    public JsXmlAttributeImpl(@NotNull ASTNode node) {
        super(requireArg(node, 0));
    }

    /**
     * Index 1 reports a null parentStub and index 2 a null elementType, both as constructor
     * parameters.
     */
    public JsXmlAttributeImpl(@NotNull JsXmlAttributeStubImpl parentStub, @NotNull IStubElementType<JsXmlAttributeStubImpl, XmlAttribute> elementType) {
        super(requireArg(parentStub, 1), requireArg(elementType, 2));
    }

    @Nullable
    public JsStubIndexData getStubIndexData() {
        return JsStubPsiElement.getStubIndexData(this);
    }

    @NotNull
    public PsiReference[] getReferences(@NotNull PsiReferenceService.Hints hints) {
        if (hints == null) {
            reportNullViolation(3);
        }

        return PsiReference.EMPTY_ARRAY;
    }

    @NotNull
    public Language getLanguage() {
        // The language comes unchanged from the superclass; index 4 turns a null result into a
        // null-return error.
        Language language = super.getLanguage();
        if (language == null) {
            reportNullViolation(4);
        }

        return language;
    }

    // Checks a constructor argument before it is handed to the super constructor.
    private static <T> T requireArg(T value, int index) {
        if (value == null) {
            reportNullViolation(index);
        }

        return value;
    }

    private static void reportNullViolation(int i) {
        String format;
        switch(i) {
        case 4:
            format = "@NotNull method %s.%s must not return null";
            break;
        default:
            format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int argCount;
        switch(i) {
        case 1:
        case 2:
        case 3:
            argCount = 3;
            break;
        case 4:
            argCount = 2;
            break;
        default:
            argCount = 3;
        }

        Object[] args = new Object[argCount];
        switch(i) {
        case 1:
            args[0] = "parentStub";
            break;
        case 2:
            args[0] = "elementType";
            break;
        case 3:
            args[0] = "hints";
            break;
        case 4:
            args[0] = "com/obriro/javascript/psi/js/impl/JsXmlAttributeImpl";
            break;
        default:
            args[0] = "node";
        }

        switch(i) {
        case 4:
            args[1] = "getLanguage";
            break;
        default:
            args[1] = "com/obriro/javascript/psi/js/impl/JsXmlAttributeImpl";
        }

        switch(i) {
        // Case 3 falls through into case 4's break after setting the method name. Case 4 itself
        // leaves the third slot unset, since its array has only two slots.
        case 3:
            args[2] = "getReferences";
        case 4:
            break;
        default:
            args[2] = "<init>";
        }

        String message = String.format(format, args);
        RuntimeException exception;
        switch(i) {
        case 1:
        case 2:
        case 3:
        default:
            exception = new IllegalArgumentException(message);
            break;
        case 4:
            exception = new IllegalStateException(message);
        }

        throw exception;
    }

}
