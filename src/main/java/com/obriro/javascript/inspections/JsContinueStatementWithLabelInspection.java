/*
 * Flags every continue statement that names a label and offers a fix that strips the label,
 * turning continue outer; into continue;. The visitor and the fix both find the label through the
 * nested helper class, which scans the statement's children for the first identifier after the
 * continue keyword. The fix edits the document text over a computed range and then commits it, and
 * falls back to deleting PSI elements when the file has no document. In both paths the whitespace
 * just before the label is removed as well, but only when that whitespace holds no line break.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsContinueStatement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Warns on {@code continue LABEL;} statements and offers a quick fix that deletes the label
 * token and the preceding whitespace where possible.
 */
public final class JsContinueStatementWithLabelInspection extends JsInspection {

    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                       @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                super.visitElement(element);

                if (element instanceof JsContinueStatement) {
                    JsContinueStatement statement = (JsContinueStatement)element;
                    // A null result means a plain continue; with nothing after the keyword but
                    // whitespace, comments or a semicolon, so nothing is reported.
                    PsiElement label = ContinueStatementPsiUtil.findLabelIdentifier(statement);
                    if (label == null) {
                        return;
                    }

                    // The problem is anchored on the label identifier, so only that token is
                    // highlighted and the fix later receives it through its descriptor.
                    holder.registerProblem(label,
                                           JsInspectionBundle.message("js.continue.statement.with.label.inspection.problem.message"),
                                           ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                           new RemoveContinueLabelFix());
                }
            }
        };
    }

    /**
     * Keeps no state; everything is recomputed from the descriptor's element when applied, and
     * each element's validity is checked again before use.
     */
    private static final class RemoveContinueLabelFix implements LocalQuickFix {
        @Override
        public @NotNull String getFamilyName() {
            return JsInspectionBundle.message("js.continue.statement.with.label.inspection.fix.family.name");
        }

        @Override
        public @NotNull String getName() {
            return JsInspectionBundle.message("js.continue.statement.with.label.inspection.fix.name");
        }

        @Override
        public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
            PsiElement problemElement = descriptor.getPsiElement();
            // The descriptor points at the label identifier, so walking up from it reaches the
            // enclosing continue statement; the element itself is accepted too.
            JsContinueStatement statement = ContinueStatementPsiUtil.findParentOrSelf(problemElement, JsContinueStatement.class);
            if (statement == null || !statement.isValid()) {
                return;
            }

            // The label is found again from the statement rather than taken from the descriptor,
            // so the removed text is always the identifier that follows the keyword.
            PsiElement label = ContinueStatementPsiUtil.findLabelIdentifier(statement);
            if (label == null || !label.isValid()) {
                return;
            }

            PsiFile file = statement.getContainingFile();
            if (file == null || !file.isValid()) {
                return;
            }

            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            Document document = documentManager.getDocument(file);
            // Without a document the text range cannot be applied, so deletion falls back to the
            // PSI tree.
            if (document == null) {
                removeLabelUsingPsi(label);
                return;
            }

            TextRange deleteRange = ContinueStatementPsiUtil.getLabelDeletionRange(label);
            if (deleteRange == null) {
                return;
            }

            // Keeps replaceString within the document bounds; an empty range would change nothing,
            // so the fix returns early.
            if (deleteRange.getStartOffset() < 0
                || deleteRange.getEndOffset() > document.getTextLength()
                || deleteRange.isEmpty()) {
                return;
            }

            // Example: for continue outer; starting at offset 0, the space spans 8..9 and the
            // label spans 9..14, so 8..14 is removed and continue; remains.
            document.replaceString(deleteRange.getStartOffset(), deleteRange.getEndOffset(), "");
            // Committing brings the PSI tree in line with the edited text, so later PSI reads no
            // longer see the label.
            documentManager.commitDocument(document);
        }

        /**
         * Does on the PSI tree what getLabelDeletionRange does on text: the label always goes, and
         * the whitespace before it goes only if it has no line break.
         */
        private static void removeLabelUsingPsi(@NotNull PsiElement label) {
            // The neighbour is read before the delete, because the label can no longer be used to
            // find it once it is removed.
            PsiElement previousSibling = label.getPrevSibling();
            label.delete();

            // The isValid check skips the whitespace if deleting the label left it invalid.
            if (previousSibling instanceof PsiWhiteSpace && previousSibling.isValid()) {
                String whitespaceText = previousSibling.getText();
                if (!ContinueStatementPsiUtil.containsLineBreak(whitespaceText)) {
                    previousSibling.delete();
                }
            }
        }
    }

    /**
     * Stateless static helpers shared by the visitor and the fix.
     */
    private static final class ContinueStatementPsiUtil {
        public static @Nullable PsiElement findLabelIdentifier(@NotNull JsContinueStatement statement) {
            boolean afterContinueKeyword = false;
            for (PsiElement child = statement.getFirstChild(); child != null; child = child.getNextSibling()) {
                // An element without an AST node gets a null type, which matches no token below,
                // so after the keyword it ends the scan with null.
                IElementType elementType = getElementType(child);
                if (elementType == JsTokenType.CONTINUE_KEYWORD) {
                    afterContinueKeyword = true;
                    continue;
                }

                if (!afterContinueKeyword) {
                    continue;
                }

                if (child instanceof PsiWhiteSpace || child instanceof PsiComment) {
                    continue;
                }

                if (elementType == JsTokenType.IDENTIFIER) {
                    return child;
                }

                if (elementType == JsTokenType.SEMICOLON) {
                    return null;
                }

                // Anything else means there is no label
                return null;
            }

            return null;
        }

        public static boolean hasLabel(@NotNull JsContinueStatement statement) {
            return findLabelIdentifier(statement) != null;
        }

        public static @Nullable String getLabelText(@NotNull JsContinueStatement statement) {
            PsiElement label = findLabelIdentifier(statement);
            return label != null ? label.getText() : null;
        }

        /**
         * Returns the label's span, widened leftward over the whitespace right before it when that
         * whitespace touches the label and holds no line break; returns null if the label is
         * invalid or has no range.
         */
        public static @Nullable TextRange getLabelDeletionRange(@NotNull PsiElement label) {
            if (!label.isValid()) {
                return null;
            }

            TextRange textRange = label.getTextRange();
            if (textRange == null) {
                return null;
            }

            int startOffset = textRange.getStartOffset();
            int endOffset = textRange.getEndOffset();

            PsiElement previousSibling = label.getPrevSibling();
            if (previousSibling instanceof PsiWhiteSpace) {
                TextRange whitespaceRange = previousSibling.getTextRange();
                // The end-offset check ensures the whitespace directly abuts the label. For
                // continue followed by a newline and then outer, only the identifier's span is
                // returned, so the line break is kept.
                if (whitespaceRange != null
                    && whitespaceRange.getEndOffset() == startOffset
                    && !containsLineBreak(previousSibling.getText())) {
                    startOffset = whitespaceRange.getStartOffset();
                }
            }

            return new TextRange(startOffset, endOffset);
        }

        /**
         * Walks up the parent chain starting at element itself and returns the first instance of
         * clazz, or null when element is null or no ancestor matches.
         */
        public static @Nullable <T extends PsiElement> T findParentOrSelf(@Nullable PsiElement element,
                                                                          @NotNull Class<T> clazz) {
            PsiElement current = element;
            while (current != null) {
                if (clazz.isInstance(current)) {
                    return clazz.cast(current);
                }
                current = current.getParent();
            }
            return null;
        }

        /**
         * Both \n and \r count as line breaks, so CRLF and lone CR endings are caught; null or
         * empty text has none.
         */
        public static boolean containsLineBreak(@Nullable String text) {
            if (text == null || text.isEmpty()) {
                return false;
            }

            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\n' || ch == '\r') {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns null when the element has no AST node, so callers can compare types without
         * checking the node themselves.
         */
        private static @Nullable IElementType getElementType(@NotNull PsiElement element) {
            ASTNode node = element.getNode();
            return node != null ? node.getElementType() : null;
        }
    }
}
