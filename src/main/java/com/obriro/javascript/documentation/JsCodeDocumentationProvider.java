/*
 * Supplies quick documentation for JavaScript elements: generateDoc resolves the element to its
 * navigation element and hands it to Builder, which writes an HTML definition block followed by a
 * sections table holding the containing file's name. Builder keeps all output in one
 * StringBuilder, so generate runs its steps in a fixed order: definition, location, then removal
 * of an empty sections table. The other three provider hooks return null, so no doc-comment
 * lookup, context or stub is offered.
 */
package com.obriro.javascript.documentation;

import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsPsiElement;
import com.intellij.lang.documentation.CodeDocumentationProvider;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.obriro.javascript.documentation.util.JsCodeDocumentationUtil.generateElementSignature;
import static com.obriro.javascript.documentation.util.JsCodeDocumentationUtil.generateFunctionSignature;
import static com.obriro.javascript.documentation.util.JsCodeDocumentationUtil.getFileName;
import static com.obriro.javascript.util.JsUtil.ifNonNullDo;
import static com.obriro.javascript.util.JsUtil.ifNonNullDoElseNull;

public class JsCodeDocumentationProvider implements CodeDocumentationProvider {

    @Nullable
    @Nls
    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        // A null element or null navigation element yields null; otherwise the doc describes the
        // navigation element, while originalElement is passed on for resolving getter and variable
        // types.
        return ifNonNullDoElseNull(element, el -> ifNonNullDoElseNull(el.getNavigationElement(), e -> new Builder(e, originalElement).generate()));
    }

    @Nullable
    @Override
    public PsiComment findExistingDocComment(PsiComment contextElement) {
        return null;
    }

    @Nullable
    @Override
    public Pair<PsiElement, PsiComment> parseContext(@NotNull PsiElement startPoint) {
        return null;
    }

    @Nullable
    @Override
    public String generateDocumentationContentStub(PsiComment contextComment) {
        return null;
    }

    /**
     * The shared builder is never reset, so calling generate twice on one instance would append a
     * second copy.
     */
    public static class Builder {
        @NotNull
        private final PsiElement psiElement;
        @Nullable
        private final PsiElement originalElement;
        @NotNull
        private final StringBuilder builder = new StringBuilder();

        @Nullable
        @Nls
        public final String generate() {
            generateDefinition();
            generateLocation();
            complete();
            // Empty output becomes null. For example, an element that is neither a JsFunction nor
            // a JsPsiElement gets no definition, generateLocation writes only an empty sections
            // table, complete trims it, and null is returned.
            return builder.isEmpty() ? null : builder.toString();
        }

        /**
         * A JsFunction always gets the function signature, even though it may also be a
         * JsPsiElement; other JsPsiElements get the element signature, and anything else adds
         * nothing.
         */
        protected void generateDefinition() {
            JsFunction function = ObjectUtils.tryCast(psiElement, JsFunction.class);
            if (function != null) {
                wrapWithDivClassDefinition(generateFunctionSignature(function, originalElement));
                return;
            }
            JsPsiElement or = ObjectUtils.tryCast(psiElement, JsPsiElement.class);
            if (or == null) return;

            wrapWithDivClassDefinition(generateElementSignature(or, originalElement));
        }

        private void wrapWithDivClassDefinition(String documentation) {
            builder.append("<div class='definition'><pre>");
            builder.append(documentation);
            builder.append("</pre></div>");
        }


        /**
         * The table is opened before any check so that complete can recognise and remove it when
         * no row follows.
         */
        private void generateLocation() {
            builder.append("<table class='sections'>");
            if (builder.isEmpty() || !(psiElement instanceof JsPsiElement)) {
                builder.append("</table>");
                return;
            }
            ifNonNullDo(psiElement.getContainingFile(), file -> {
                String fileName = getFileName(file);
                if (fileName.isEmpty()) return;

                // If a section row already sits in the builder past its first character, the file
                // row spans two columns; an empty file name adds no row.
                int idx = builder.indexOf("<tr><td valign='top' class='section'><p>");
                builder.append("<tr><td valign='top'").append(idx > 0 ? " colspan='2'" : "").append(">");
                builder.append("<icon src='AllIcons.FileTypes.JavaScript'/>&nbsp;");
                builder.append(fileName);
                builder.append("</td>");
            });
            builder.append("</table>");
        }

        /**
         * Only a trailing, empty sections table is removed; one holding a file row stays.
         */
        private void complete() {
            StringUtil.trimEnd(builder, "<table class='sections'></table>");
        }

        public Builder(@NotNull PsiElement psiElement, @Nullable PsiElement originalElement) {
            this.psiElement = psiElement;
            this.originalElement = originalElement;
        }
    }
}
