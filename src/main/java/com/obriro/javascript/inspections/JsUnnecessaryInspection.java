/*
 * Flags empty statements (stray semicolons) that can be removed and offers a quick fix that
 * deletes the semicolon. For each empty statement the visitor applies three exemptions in order.
 * It keeps a statement serving as the body of a loop or if, a semicolon preceded in a context-free
 * file only by whitespace and comments, and a semicolon that starts a line and is followed by a
 * token beginning with one of the characters in ALLOWED_CHARS_BEFORE_SEMICOLON. Anything left is
 * reported on the node that findSemicolonNode locates. Implementing CleanupLocalInspectionTool
 * lets the inspection run as part of code cleanup.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.highlighting.JsFixFactory;
import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsEmptyStatement;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsIfStatement;
import com.obriro.javascript.psi.js.JsLoopStatement;
import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JsUnnecessaryInspection extends JsInspection implements CleanupLocalInspectionTool {
    /**
     * Set of characters that could be at the beginning of a following expression,
     * indicating the statement's semicolon is necessary
     */
    private static final String ALLOWED_CHARS_BEFORE_SEMICOLON = "[(+*/-,.";

    @Override
    @NotNull
    protected JsElementVisitor createVisitor(@NotNull final ProblemsHolder problemsHolder, @NotNull LocalInspectionToolSession session) {

        return new JsElementVisitor() {
            @Override
            public void visitEmptyStatement(@NotNull JsEmptyStatement emptyStatement) {
                // Each check returns early when it exempts the statement, so a problem is
                // registered only after all three pass.
                if (shouldSkipInspection(emptyStatement)) return;
                if (isFirstElementInFile(emptyStatement)) return;
                if (shouldPreserveSemicolonDueToNextToken(emptyStatement)) return;

                registerSemicolonProblem(emptyStatement, problemsHolder);
            }
        };
    }

    /**
     * Removing the empty body of a loop or if, as in while (next());, would make the following
     * statement the body, so such statements are kept.
     */
    private boolean shouldSkipInspection(JsEmptyStatement emptyStatement) {
        PsiElement parent = emptyStatement.getParent();
        return parent instanceof JsLoopStatement || parent instanceof JsIfStatement;
    }

    private boolean isFirstElementInFile(JsEmptyStatement emptyStatement) {
        PsiElement parent = emptyStatement.getParent();
        // Applies only when the parent is the file itself and that file has no context element;
        // statements nested anywhere else are never treated as first.
        if (!(parent instanceof JsFile) || parent.getContext() != null) return false;

        PsiElement currentElement = emptyStatement;
        PsiElement previousSibling;
        // Walks back over leading whitespace and comments. For a file holding a header comment, a
        // newline and then ;, the walk reaches the comment, which is the file's first child, so
        // the semicolon is kept.
        while ((previousSibling = currentElement.getPrevSibling()) != null &&
                (previousSibling instanceof PsiWhiteSpace || previousSibling instanceof PsiComment)) {
            currentElement = previousSibling;
        }
        return parent.getFirstChild() == currentElement;
    }

    private boolean shouldPreserveSemicolonDueToNextToken(JsEmptyStatement emptyStatement) {
        // Removing the semicolon can only join two lines when it starts a new line
        if (!hasNewlineBeforeElement(emptyStatement)) return false;

        // For example, a line with only ; followed by (function(){})() yields '(', which is in the
        // set, so the semicolon is kept. If foo() follows instead, 'f' is not in the set and the
        // semicolon is reported.
        PsiElement nextNonWhitespace = PsiTreeUtil.skipWhitespacesAndCommentsForward(emptyStatement);
        // At the end of the file, or before an element with no text, there is no first character
        // to test, so nothing is preserved.
        if (nextNonWhitespace == null || nextNonWhitespace.getTextLength() == 0) {
            return false;
        }

        char firstChar = nextNonWhitespace.getText().charAt(0);
        return StringUtil.containsChar(ALLOWED_CHARS_BEFORE_SEMICOLON, firstChar);
    }

    private boolean hasNewlineBeforeElement(PsiElement element) {
        PsiElement previousSibling = element.getPrevSibling();

        // Only whitespace and comments are walked over, and the first other sibling ends the
        // search. A newline inside comment text does not count, since only whitespace text is
        // examined.
        while (previousSibling instanceof PsiWhiteSpace || previousSibling instanceof PsiComment) {
            if (previousSibling instanceof PsiWhiteSpace && previousSibling.getText().contains("\n")) {
                return true;
            }
            previousSibling = previousSibling.getPrevSibling();
        }

        return false;
    }

    private ASTNode findSemicolonNode(JsEmptyStatement emptyStatement) {
        ASTNode statementNode = emptyStatement.getNode();

        // A statement with exactly one child consists of the semicolon only
        boolean isSimpleSemicolon = statementNode.getFirstChildNode() == statementNode.getLastChildNode() &&
                statementNode.getFirstChildNode() != null;
        if (isSimpleSemicolon) {
            // The whole statement node is returned, so both the highlight and the removal cover
            // the full statement.
            return statementNode;
        }

        // Find the semicolon token that should be last in the statement
        return TreeUtil.findChildBackward(statementNode, JsTokenType.SEMICOLON);
    }

    private void registerSemicolonProblem(JsEmptyStatement emptyStatement, @NotNull ProblemsHolder problemsHolder) {
        // A statement with no semicolon child gets no problem at all.
        ASTNode semicolonNode = findSemicolonNode(emptyStatement);
        if (semicolonNode == null) return;

        // The same element is passed as start and end, so the fix removes just that one node.
        final LocalQuickFixAndIntentionActionOnPsiElement removalFix = JsFixFactory.getInstance()
                .removeFix("js.unnecessary.fix.name", false, semicolonNode.getPsi(), semicolonNode.getPsi());

        problemsHolder.registerProblem(semicolonNode.getPsi(),
                JsInspectionBundle.message("js.unnecessary.problem"),
                ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                removalFix);
    }
}
