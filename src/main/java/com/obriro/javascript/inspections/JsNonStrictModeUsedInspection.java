package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.JsXmlEmbeddedExpression;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports two cases: a top-level JavaScript scope with no own "use strict" directive, which offers
 * to insert one, and a directive inside a function that already inherits strict mode from an
 * ancestor, which offers to remove it.
 */
public final class JsNonStrictModeUsedInspection extends JsInspection {
    private static final LocalQuickFix INSERT_FIX = new InsertUseStrictQuickFix();
    private static final LocalQuickFix REMOVE_FIX = new RemoveUseStrictQuickFix();

    @Override
    protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder,
                                                        @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull final PsiElement element) {
                super.visitElement(element);

                // --- Check 1: Missing "use strict" in JS files/scripts ---
                if (element instanceof JsFile) {
                    checkFile((JsFile) element);
                } else if (element instanceof JsXmlEmbeddedExpression) {
                    checkEmbeddedContent((JsXmlEmbeddedExpression) element);
                }

                // --- Check 2: Redundant "use strict" in already-strict scope ---
                if (element instanceof JsStatement) {
                    checkUseStrictStatement((JsStatement) element);
                }
            }

            private void checkFile(@NotNull final JsFile file) {
                final InjectedLanguageManager languageManager = InjectedLanguageManager.getInstance(file.getProject());
                final PsiElement parent = languageManager.getInjectionHost(file);
                // A file injected into a host is skipped here, so the problem is reported on the
                // embedded expression instead and never twice for the same script.
                if (parent != null) return;

                checkTopLevelScope(file, JsInspectionBundle.message("js.non.strict.mode.used.problem.file"));
            }

            private void checkEmbeddedContent(@NotNull final JsXmlEmbeddedExpression content) {
                checkTopLevelScope(content, JsInspectionBundle.message("js.non.strict.mode.used.problem.script"));
            }

            private void checkTopLevelScope(@NotNull final PsiElement scope,
                                             @NotNull final String scopeName) {
                if (!JsStrictModePsiUtil.isLegacyJavaScriptScope(scope)) return;
                if (JsStrictModePsiUtil.hasOwnUseStrictDirective(scope)) return;

                holder.registerProblem(
                        scope,
                        scopeName,
                        INSERT_FIX
                );
            }

            private void checkUseStrictStatement(@NotNull final JsStatement statement) {
                if (!JsStrictModePsiUtil.isUseStrictDirective(statement)) return;

                // Find the execution scope that contains this statement
                // Walk up: the first JsFunction is the execution scope
                // If no JsFunction inside JsFile, the JsFile's top-level scope is the execution scope
                PsiElement currentScope = findExecutionScope(statement);
                if (currentScope == null) return;

                // Skip top-level files and embedded content.
                if (JsStrictModePsiUtil.isTopLevelScope(currentScope)) return;

                // The execution scope must actually be strict via an ancestor ("use strict")
                // to be considered redundant.
                if (!JsStrictModePsiUtil.isStrictInheritedFromAncestor(currentScope)) return;

                holder.registerProblem(
                        statement,
                        JsInspectionBundle.message("js.non.strict.mode.used.problem.redundant.directive"),
                        REMOVE_FIX
                );
            }

            private @Nullable PsiElement findExecutionScope(@NotNull final PsiElement statement) {
                // Walk up from the statement looking for the nearest JsFunction
                final JsFunction func = PsiTreeUtil.getParentOfType(statement, JsFunction.class, false);
                if (func != null) return func;

                // No function — statement is at file top-level
                // The file is the execution scope
                final JsFile file = PsiTreeUtil.getParentOfType(statement, JsFile.class, false);
                if (file != null) return file;

                // Embedded content as fallback
                final JsXmlEmbeddedExpression embedded = PsiTreeUtil.getParentOfType(
                        statement, JsXmlEmbeddedExpression.class, false
                );
                if (embedded != null) return embedded;

                return null;
            }
        };
    }

    private static final class InsertUseStrictQuickFix implements LocalQuickFix {
        @Override
        public @NotNull String getFamilyName() {
            return JsInspectionBundle.message("js.non.strict.mode.used.fix.insert.family.name");
        }

        @Override
        public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
            final PsiElement scope = descriptor.getPsiElement();
            if (!scope.isValid()) return;

            // Don't insert if already has own use strict
            if (JsStrictModePsiUtil.hasOwnUseStrictDirective(scope)) return;

            final PsiElement body = JsStrictModePsiUtil.findScopeBody(scope);
            if (body == null || !body.isValid()) return;

            // Create the "use strict" statement using the language-specific file type
            final PsiElement useStrictDirective = createUseStrictStatement(project);
            if (useStrictDirective == null) return;

            // Find the anchor element (first meaningful child)
            final PsiElement anchor = JsStrictModePsiUtil.findInsertionAnchor(body);
            // The indentation is taken before inserting, so the newline added after the directive
            // lines up the former first statement with the old indent.
            final String indent = JsStrictModePsiUtil.getIndentationBefore(anchor);

            // Insert the "use strict" directive
            PsiElement inserted;
            if (anchor != null) {
                // A copy is inserted, because the template belongs to a throwaway file.
                inserted = body.addBefore(useStrictDirective.copy(), anchor);
            } else {
                // With no anchor the body has no meaningful child, so the directive is appended at
                // its end.
                inserted = body.add(useStrictDirective.copy());
            }

            // Add a newline after the inserted directive for spacing
            final PsiWhiteSpace newlineWhitespace = (PsiWhiteSpace)
                    PsiParserFacade.getInstance(project).createWhiteSpaceFromText("\n" + indent);
            // The whitespace follows the inserted element, which keeps the directive on its own
            // line ahead of the old first statement.
            body.addAfter(newlineWhitespace, inserted);
        }

        /**
         * Builds the directive by parsing a throwaway ".js" file, whose extension makes the
         * factory pick the JavaScript parser. Returns null if the parse yields only whitespace or
         * comments.
         */
        private static @Nullable PsiElement createUseStrictStatement(@NotNull final Project project) {
            // Create a dummy JS file with just the "use strict" directive
            // Use a .js extension so the factory picks the JavaScript language
            final PsiFile dummyFile = PsiFileFactory.getInstance(project)
                    .createFileFromText("__use_strict__.js", "'use strict';");

            // Find the statement (skip whitespace and comments)
            PsiElement child = dummyFile.getFirstChild();
            while (child != null) {
                if (!(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment)) {
                    return child;
                }
                child = child.getNextSibling();
            }
            return null;
        }
    }

    private static final class RemoveUseStrictQuickFix implements LocalQuickFix {
        @Override
        public @NotNull String getFamilyName() {
            return JsInspectionBundle.message("js.non.strict.mode.used.fix.remove.family.name");
        }

        @Override
        public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
            final PsiElement statement = descriptor.getPsiElement();
            if (!statement.isValid()) return;

            // Only remove if it's still a "use strict" directive
            if (!JsStrictModePsiUtil.isUseStrictDirective(statement)) return;

            // Find the whitespace after the statement and clean it up
            final PsiElement nextSibling = statement.getNextSibling();
            statement.delete();

            // Remove one leading line break from the whitespace that was after the deleted statement
            if (nextSibling instanceof PsiWhiteSpace && nextSibling.isValid()) {
                removeOneLeadingLineBreak(project, (PsiWhiteSpace) nextSibling);
            }
        }

        /**
         * Removes only the first line break, so the blank-line layout of the following code stays
         * intact. For example, "\n\n  " becomes "\n  ".
         */
        private static void removeOneLeadingLineBreak(@NotNull final Project project,
                                                       @NotNull final PsiWhiteSpace whitespace) {
            final String text = whitespace.getText();
            String newText = text;

            // "\r\n" is checked before the single-character cases, so a Windows line break is
            // removed whole and never leaves a stray "\n" behind.
            if (text.startsWith("\r\n")) {
                newText = text.substring(2);
            } else if (text.startsWith("\n") || text.startsWith("\r")) {
                newText = text.substring(1);
            }

            if (newText.equals(text)) return; // no line break found

            // An empty whitespace element is deleted rather than replaced, because a whitespace
            // node cannot be built from empty text.
            if (newText.isEmpty()) {
                // Remove the entire whitespace element
                whitespace.delete();
            } else {
                // Replace with trimmed whitespace
                final PsiWhiteSpace replacement = (PsiWhiteSpace)
                        PsiParserFacade.getInstance(project).createWhiteSpaceFromText(newText);
                whitespace.replace(replacement);
            }
        }
    }
}
