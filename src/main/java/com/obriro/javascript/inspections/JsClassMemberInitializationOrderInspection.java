/*
 * Reports class field initializers that read a field of the same class before that field has been
 * assigned. For each class the visitor reaches, fields are gathered in source order with their
 * static flag. Each initializer is then scanned for `this.name` reads and, in static fields,
 * `ClassName.name` reads, stopping at nested functions and classes. Each read is matched against
 * the current field and the fields declared after it, so only reads of the field itself or of
 * later fields are flagged. Each reference expression gets at most one problem, and the message
 * tells self-use apart from use before initialization.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsField;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.impl.JsFieldDeclarationStatementImpl;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsClassMemberInitializationOrderInspection extends JsInspection {

    @Override
    @NotNull
    protected PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
        return new JsElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (element instanceof JsClass) {
                    // Each class is checked on its own, against only the fields declared directly
                    // in its body.
                    inspectClass((JsClass) element, holder);
                }
                super.visitElement(element);
            }
        };
    }

    private static void inspectClass(
        @NotNull JsClass jsClass,
        @NotNull ProblemsHolder holder
    ) {
        // When the name is null, class-name reads are never collected, so only this-based reads
        // are checked for that class.
        String className = jsClass.getName();
        List<FieldInfo> fields = collectFields(jsClass);

        // The index i is passed on so the target search starts at the current field. With a =
        // this.b; b = 1, the read of b in field 0 finds b at index 1 and is reported. With b =
        // this.a in field 1, the search starts at index 1 and finds nothing.
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo currentField = fields.get(i);
            // A field without an initializer reads nothing at declaration time, so there is
            // nothing to check.
            if (currentField.initializer == null) {
                continue;
            }

            List<FieldReference> references = new ArrayList<>();
            collectFieldReferences(
                currentField.initializer,
                currentField.initializer,
                currentField,
                className,
                references
            );

            // Keeps the same reference expression from being registered twice within one
            // initializer.
            Set<PsiElement> alreadyRegistered = new HashSet<>();
            for (FieldReference reference : references) {
                FieldInfo target = findNotYetInitializedTarget(fields, i, currentField, reference);
                if (target != null && alreadyRegistered.add(reference.expression)) {
                    holder.registerProblem(
                        reference.expression,
                        buildProblemMessage(currentField, target)
                    );
                }
            }
        }
    }

    @NotNull
    private static List<FieldInfo> collectFields(@NotNull JsClass jsClass) {
        List<FieldInfo> result = new ArrayList<>();
        // Only statements that are direct children of the class are scanned, in sibling order,
        // which is source order. Static and instance fields share this list; isReferenceCompatible
        // keeps the two kinds apart later.
        for (PsiElement child = jsClass.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof JsFieldDeclarationStatementImpl) {
                JsFieldDeclarationStatementImpl statement = (JsFieldDeclarationStatementImpl) child;
                // One declaration statement can hold several fields, as in static a = 1, b =
                // this.a, and each gets its own entry. Nameless fields are dropped because
                // matching is by name.
                for (JsField field : directChildrenOfType(statement, JsField.class)) {
                    String name = field.getName();
                    if (name == null) {
                        continue;
                    }
                    // Staticness is decided per field from the tokens that precede it inside its
                    // statement.
                    boolean isStatic = hasStaticModifierBeforeField(statement, field);
                    result.add(new FieldInfo(field, name, field.getInitializer(), isStatic));
                }
            }
        }
        return result;
    }

    private static void collectFieldReferences(
        @NotNull PsiElement element,
        @NotNull PsiElement root,
        @NotNull FieldInfo currentField,
        @Nullable String className,
        @NotNull List<FieldReference> result
    ) {
        // An initializer which is itself a function or arrow is skipped like nested ones, since its
        // body runs only when called.
        if (isNestedExecutionBoundary(element)) {
            return;
        }

        // For this.a.b, the outer reference has the qualifier this.a rather than this, so it is
        // not recorded; the recursion below reaches the inner this.a and records the name a.
        if (element instanceof JsReferenceExpression) {
            JsReferenceExpression referenceExpression = (JsReferenceExpression) element;
            JsExpression qualifier = referenceExpression.getQualifier();
            if (qualifier instanceof JsThisExpression) {
                String referencedName = referenceExpression.getReferenceName();
                if (referencedName != null) {
                    result.add(new FieldReference(referencedName, ReferenceKind.THIS, referenceExpression));
                }
            }
            else if (currentField.isStatic && className != null
                && qualifier instanceof JsReferenceExpression
                && ((JsReferenceExpression) qualifier).getQualifier() == null
                && className.equals(((JsReferenceExpression) qualifier).getReferenceName())) {
                // Reached only for a static field whose read is ClassName.x, where ClassName is
                // unqualified and equals this class's name. For example, static t = A.s inside
                // class A matches, but Outer.A.s does not.
                String referencedName = referenceExpression.getReferenceName();
                if (referencedName != null) {
                    result.add(new FieldReference(referencedName, ReferenceKind.CLASS_NAME, referenceExpression));
                }
            }
        }

        // Recursion also enters the qualifier of a recorded reference. The qualifier is either
        // this or an unqualified name, so it adds no entry itself.
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            collectFieldReferences(child, root, currentField, className, result);
        }
    }

    @Nullable
    private static FieldInfo findNotYetInitializedTarget(
        @NotNull List<FieldInfo> fields,
        int currentIndex,
        @NotNull FieldInfo currentField,
        @NotNull FieldReference reference
    ) {
        // Starting at currentIndex includes the current field, so x = this.x + 1 returns x itself.
        // When several later fields share a name, the first compatible one wins.
        for (int i = currentIndex; i < fields.size(); i++) {
            FieldInfo target = fields.get(i);
            if (target.name.equals(reference.name) && isReferenceCompatible(currentField, target, reference.kind)) {
                return target;
            }
        }
        return null;
    }

    private static boolean isReferenceCompatible(
        @NotNull FieldInfo currentField,
        @NotNull FieldInfo targetField,
        @NotNull ReferenceKind referenceKind
    ) {
        // Class-name reads can only address static fields.
        if (referenceKind == ReferenceKind.CLASS_NAME) {
            return targetField.isStatic;
        }
        // In a static initializer, this is the class, so it reaches static fields; in an instance
        // initializer, it reaches only instance fields. With static s = this.t; t = 1, the
        // instance field t does not match.
        if (referenceKind == ReferenceKind.THIS) {
            if (currentField.isStatic) {
                return targetField.isStatic;
            }
            return !targetField.isStatic;
        }
        return false;
    }

    @NotNull
    private static String buildProblemMessage(
        @NotNull FieldInfo currentField,
        @NotNull FieldInfo targetField
    ) {
        // Identity comparison: the target is the very same FieldInfo when the search matched at
        // the current index.
        if (currentField == targetField) {
            return JsInspectionBundle.message("ts.class.member.initialization.order.self.use", currentField.name);
        }
        return JsInspectionBundle.message("ts.class.member.initialization.order.before.init", targetField.name);
    }

    private static boolean hasStaticModifierBeforeField(
        @NotNull PsiElement statement,
        @NotNull PsiElement field
    ) {
        // For static a = 1, b = 2 the keyword starts before both fields, so both count as static.
        int fieldStartOffset = field.getTextRange().getStartOffset();
        return containsStaticKeywordBefore(statement, fieldStartOffset);
    }

    private static boolean containsStaticKeywordBefore(
        @NotNull PsiElement element,
        int offset
    ) {
        // A subtree that starts at or after the offset cannot hold an earlier keyword, so it is
        // pruned. Elements without a text range are still searched.
        if (element.getTextRange() != null
            && element.getTextRange().getStartOffset() >= offset) {
            return false;
        }

        if (isStaticKeyword(element)) {
            return true;
        }

        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (containsStaticKeywordBefore(child, offset)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isStaticKeyword(@NotNull PsiElement element) {
        String text = element.getText();
        if (!"static".equals(text)) {
            return false;
        }

        // A composite node whose whole text is static counts only if its element type name
        // contains STATIC_KEYWORD. Any leaf with that text counts.
        String elementTypeName = element.getNode() != null
            ? String.valueOf(element.getNode().getElementType())
            : "";
        return elementTypeName.contains("STATIC_KEYWORD")
            || element.getFirstChild() == null;
    }

    private static boolean isNestedExecutionBoundary(@NotNull PsiElement element) {
        // Boundaries are recognized by the implementation class name or the element type name, so
        // any PSI type whose names contain these words stops the scan.
        String className = element.getClass().getSimpleName();
        if (className.contains("Function")
            || className.contains("Lambda")
            || className.contains("Arrow")) {
            return true;
        }
        // Nested class bodies are boundaries too, so this reads inside them are not charged to the
        // outer field.
        if (element instanceof JsClass) {
            return true;
        }

        String elementTypeName = element.getNode() != null
            ? String.valueOf(element.getNode().getElementType())
            : "";
        return elementTypeName.contains("FUNCTION")
            || elementTypeName.contains("LAMBDA")
            || elementTypeName.contains("ARROW_FUNCTION");
    }

    @NotNull
    private static <T extends PsiElement> List<T> directChildrenOfType(
        @NotNull PsiElement element,
        @NotNull Class<T> type
    ) {
        // Returns only direct children, in sibling order; deeper descendants of the given type are
        // not included.
        List<T> result = new ArrayList<>();
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        return result;
    }

    /**
     * Records how a read was written: through this, or through the unqualified class name.
     */
    private enum ReferenceKind {
        THIS, CLASS_NAME
    }

    /**
     * A collected field: its name, its initializer (null when it has none) and whether a static
     * keyword precedes it. Instances are compared by identity in buildProblemMessage.
     */
    private static final class FieldInfo {
        @NotNull
        private final JsField field;
        @NotNull
        private final String name;
        @Nullable
        private final JsExpression initializer;
        private final boolean isStatic;

        private FieldInfo(
            @NotNull JsField field,
            @NotNull String name,
            @Nullable JsExpression initializer,
            boolean isStatic
        ) {
            this.field = field;
            this.name = name;
            this.initializer = initializer;
            this.isStatic = isStatic;
        }
    }

    /**
     * A single read found in an initializer. The expression is the whole qualified node, which is
     * what gets highlighted and deduplicated.
     */
    private static final class FieldReference {
        @NotNull
        private final String name;
        @NotNull
        private final ReferenceKind kind;
        @NotNull
        private final JsReferenceExpression expression;

        private FieldReference(
            @NotNull String name,
            @NotNull ReferenceKind kind,
            @NotNull JsReferenceExpression expression
        ) {
            this.name = name;
            this.kind = kind;
            this.expression = expression;
        }
    }
}
