/*
 * Flags if branches and for, while and do-while bodies that are empty, and offers a quick fix that
 * marks them as intentionally empty. The visitor sends each statement kind to inspectIfBranch or
 * inspectLoopBody, and both defer to EmptyBodyUtil.isEmptyBody. A lone `;` body is always empty,
 * while a `{}` block counts only when the reportEmptyBlocks option is on. The fix rewrites the
 * body to a block holding the marker comment, which isEmptyBlock treats as non-empty, so a fixed
 * body is not reported again.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsDoWhileStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsEmptyStatement;
import com.obriro.javascript.psi.js.JsForStatement;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsWhileStatement;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsEmptyStatementBodyInspection extends JsInspection {
    /**
     * The options checkbox binds to this field by its name string, so the two must stay in step;
     * false means only bare `;` bodies are reported.
     */
    public boolean reportEmptyBlocks = false;

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public @NotNull OptPane getOptionsPane() {
        return OptPane.pane(OptPane.checkbox("reportEmptyBlocks", JsInspectionBundle.message("js.empty.statement.body.option.report.empty.blocks")));
    }

    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);
                // Only these four statement types are examined; every other element passes through
                // unreported.
                if (element instanceof JsIfStatement ifStatement) {
                    inspectIfStatement(ifStatement);
                } else if (element instanceof JsForStatement forStatement) {
                    inspectLoopBody(forStatement.getLoopStatement());
                } else if (element instanceof JsWhileStatement whileStatement) {
                    inspectLoopBody(whileStatement.getLoopStatement());
                } else if (element instanceof JsDoWhileStatement doWhileStatement) {
                    inspectLoopBody(doWhileStatement.getLoopStatement());
                }
            }

            private void inspectIfStatement(@NotNull JsIfStatement statement) {
                inspectIfBranch(statement.getIfStatement());
                // A missing else branch arrives as null, and isEmptyBody returns false for it, so
                // `if (a) b();` reports nothing.
                inspectIfBranch(statement.getElseStatement());
            }

            private void inspectIfBranch(@Nullable PsiElement branch) {
                if (!EmptyBodyUtil.isEmptyBody(branch, reportEmptyBlocks)) {
                    return;
                }

                holder.registerProblem(branch,
                        JsInspectionBundle.message("js.empty.statement.body.problem.empty.if.branch"),
                        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                        MarkAsIntentionallyEmptyFix.INSTANCE);
            }

            private void inspectLoopBody(@Nullable PsiElement body) {
                if (!EmptyBodyUtil.isEmptyBody(body, reportEmptyBlocks)) {
                    return;
                }

                holder.registerProblem(body,
                        JsInspectionBundle.message("js.empty.statement.body.problem.empty.loop.body"),
                        ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                        MarkAsIntentionallyEmptyFix.INSTANCE);
            }
        };
    }

    private static final class EmptyBodyUtil {
        private static final String INTENTIONAL_EMPTY_MARKER = "intentionally empty";

        /**
         * Block bodies depend on the option: `while (x) {}` is reported only with
         * reportEmptyBlocks set, while `while (x);` always is.
         */
        static boolean isEmptyBody(@Nullable PsiElement body, boolean reportEmptyBlocks) {
            if (body == null) {
                return false;
            }

            if (body instanceof JsEmptyStatement) {
                return true;
            }

            if (reportEmptyBlocks && body instanceof JsCodeBlockStatement block) {
                return isEmptyBlock(block);
            }

            return false;
        }

        // A block is empty if it holds only braces, whitespace and comments without the marker.
        private static boolean isEmptyBlock(@NotNull JsCodeBlockStatement block) {
            // Walks direct children only. Any child that is not a brace, comment or whitespace (a
            // statement) makes the block non-empty, and so does the first comment carrying the
            // marker.
            PsiElement child = block.getFirstChild();
            while (child != null) {
                if (child instanceof PsiWhiteSpace) {
                    child = child.getNextSibling();
                    continue;
                }

                if (child instanceof PsiComment comment) {
                    if (containsIntentionalEmptyMarker(comment)) {
                        return false;
                    }
                    child = child.getNextSibling();
                    continue;
                }

                if (!isBrace(child)) {
                    return false;
                }

                child = child.getNextSibling();
            }
            return true;
        }

        /**
         * Lowercasing the text first makes the match case-insensitive, so `// Intentionally Empty`
         * also suppresses the report.
         */
        private static boolean containsIntentionalEmptyMarker(@NotNull PsiComment comment) {
            return comment.getText().toLowerCase().contains(INTENTIONAL_EMPTY_MARKER);
        }

        /**
         * Braces are recognised by their text, not by token type.
         */
        private static boolean isBrace(@NotNull PsiElement element) {
            String text = element.getText();
            return "{".equals(text) || "}".equals(text);
        }
    }

    /**
     * Holds no state, so one shared instance serves every registered problem.
     */
    private static final class MarkAsIntentionallyEmptyFix implements LocalQuickFix {
        private static final MarkAsIntentionallyEmptyFix INSTANCE = new MarkAsIntentionallyEmptyFix();
        /**
         * This text must keep containing INTENTIONAL_EMPTY_MARKER, or a fixed block would be
         * reported again when reportEmptyBlocks is on.
         */
        private static final String REPLACEMENT = "{ /* intentionally empty */ }";

        @Override
        public @NotNull String getName() {
            return JsInspectionBundle.message("js.empty.statement.body.fix.mark.intentionally.empty");
        }

        @Override
        public @NotNull String getFamilyName() {
            return JsInspectionBundle.message("js.empty.statement.body.fix.family.name");
        }

        /**
         * Runs inside a write action, which the document edit in applyFix needs.
         */
        @Override
        public boolean startInWriteAction() {
            return true;
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            PsiElement body = descriptor.getPsiElement();
            // The element may have changed since the problem was registered, so only the two node
            // kinds isEmptyBody can report are rewritten.
            if (!body.isValid() || !(body instanceof JsEmptyStatement || body instanceof JsCodeBlockStatement)) {
                return;
            }

            PsiFile file = body.getContainingFile();
            if (file == null || !file.isValid()) {
                return;
            }

            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            Document document = documentManager.getDocument(file);
            if (document == null) {
                return;
            }

            // Checking the offsets against the document keeps a stale PSI range from reaching
            // outside the current text.
            TextRange range = body.getTextRange();
            if (range.getStartOffset() < 0 || range.getEndOffset() > document.getTextLength()) {
                return;
            }

            document.replaceString(range.getStartOffset(), range.getEndOffset(), REPLACEMENT);
            documentManager.commitDocument(document);
        }
    }
}
