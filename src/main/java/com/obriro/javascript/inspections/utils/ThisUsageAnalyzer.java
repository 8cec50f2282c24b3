package com.obriro.javascript.inspections.utils;

import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Analyzes `this` usage within JavaScript/TypeScript functions.
 *
 * <p>This class provides semantic analysis by inspecting PSI structure and
 * lightweight signature context. It answers questions such as:
 * <ul>
 *   <li>which outer {@code this.<field>} references are used inside a nested function</li>
 *   <li>whether a given {@code this} expression refers to the outer instance</li>
 *   <li>whether a function keeps the outer context via {@code .bind(this)} or an
 *       arrow function</li>
 *   <li>whether a function uses an explicit {@code this} context</li>
 * </ul>
 *
 * <p><b>Design:</b>
 * <ul>
 *   <li>uses structural PSI traversal for core detection</li>
 *   <li>avoids full-document scanning for structural analysis</li>
 *   <li>limited lexical inspection of function signatures is used only for explicit
 *       TypeScript {@code this} context detection</li>
 * </ul>
 */
public final class ThisUsageAnalyzer {

    /**
     * Matches an opening parenthesis, then "this", then a colon, comma or closing parenthesis:
     * "(this: Foo)" and "(this)" match, but "(thisArg)" does not.
     */
    private static final Pattern THIS_PARAMETER_PATTERN = Pattern.compile("\\(\\s*this\\s*[:),]");

    private ThisUsageAnalyzer() {}

    /**
     * Collects all `this.<field>` reference names within the function,
     * skipping nested non-arrow functions (they have their own `this`)
     */
    public static @NotNull Set<String> collectReferencedThisFields(@NotNull JsFunction function) {
        Set<String> result = new HashSet<>();
        // Nested non-arrow functions are pruned with their whole subtree; the root is excluded
        // even when it is a non-arrow function, so its own body is still scanned.
        SyntaxTraverser.psiTraverser(function)
                .forceIgnore((p) -> p != function && (p instanceof JsFunction f && !f.isArrowFunction()))
                .filter(JsThisExpression.class)
                .forEach(thisExpr -> {
                    PsiElement parent = thisExpr.getParent();
                    // Only this used as a qualifier yields a name; a bare "this" adds nothing.
                    if (parent instanceof JsReferenceExpression refExpr) {
                        String name = refExpr.getReferenceName();
                        if (name != null) {
                            result.add(name);
                        }
                    }
                });

        return result;

    }

    /**
     * Returns true if this `this` expression is used as a simple member access
     * like: this.field
     */
    public static boolean isThisMemberAccess(@NotNull JsThisExpression thisExpression) {
        PsiElement parent = thisExpression.getParent();
        return parent instanceof JsReferenceExpression
                && ((JsReferenceExpression) parent).getReferenceName() != null;
    }

    /**
     * Returns true if this `this` expression refers to an outer field we consider
     * problematic.
     */
    public static boolean shouldReportThis(@NotNull JsThisExpression thisExpression,
                                           @NotNull Set<String> referencedOuterThisFields) {
        PsiElement parent = thisExpression.getParent();
        if (!(parent instanceof JsReferenceExpression refExpr)) {
            return false;
        }

        String fieldName = refExpr.getReferenceName();
        // Matches by name only, so a same-named field of a different object still counts.
        return fieldName != null && referencedOuterThisFields.contains(fieldName);
    }

    /**
     * Returns true if this nested function is intentionally using the outer
     * `this`.
     *
     * - Arrow functions → always same this
     * - .bind(this) → intentional
     * - this.prop = function() { ... } → same this
     * - callback followed by a `this` argument, or passed into a `this.method(...)` call → same this
     *
     * Structural analysis is used to infer binding intent.
     */

    public static boolean isSameThisAsOuter(@NotNull JsFunction function) {
        // Structural: arrow functions always bind to the surrounding this.
        if (function.isArrowFunction()) {
            return true;
        }

        PsiElement parent = BasePsiTreeUtil.getNonParenthesizedParent(function);

        // assignment context: this.method = function
        if (parent instanceof JsAssignmentExpression assignment) {
            // Any assignment parent returns here, so a function assigned to a plain variable gives
            // false without trying the later checks.
            return isAssignmentToThisMember(assignment);
        }

        // Callback checks: the function is an argument followed by this, or the call is a
        // this.method(...) call.
        if (parent instanceof JsParameterList parameterList) {
            if(isCallbackCalledWithThisContext(function, parameterList)) {
                return true;
            }

            if(isCallbackPassedIntoThisMethod(parameterList)) {
                return true;
            }
        }

        // chained bind case : function() {...}.bind(this)
        // reference expresion can be `.bind` reference
        if (parent instanceof JsReferenceExpression refExpr) {
            // Covers function(){}.bind(this), where the function is the qualifier of the bind
            // reference.
            return isBindThisCall(refExpr);
        }

        return false;
    }

    /**
     * Detects functions that have an explicit `this` context.
     *
     * <p>This checks for:
     * <ul>
     *   <li>a TypeScript `this` parameter</li>
     *   <li>JSDoc `@this` annotation</li>
     * </ul>
     */
    public static boolean hasExplicitThisContext(@NotNull JsFunction function) {
        return hasTypeScriptThisParameter(function) ||
                hasJSDocThisContext(function);
    }

    /**
     * Returns true if assignment is of the form `this.method = ...`.
     */
    private static boolean isAssignmentToThisMember(@NotNull JsAssignmentExpression assignment) {
        JsExpression left = assignment.getLExpression();
        if (left instanceof JsDefinitionExpression definitionExpression) {
            // A definition wrapper is unwrapped so its inner expression is the one checked for a
            // this qualifier.
            left = definitionExpression.getExpression();
        }

        // only property assignments
        if (!(left instanceof JsReferenceExpression referenceExpression)) {
            return false;
        }

        JsExpression qualifier = referenceExpression.getQualifier();
        // only assignments to members of this
        return qualifier instanceof JsThisExpression;
    }

    /**
     * Returns true if this is a `.bind(...)` call whose first argument is `this`.
     */
    private static boolean isBindThisCall(@NotNull JsReferenceExpression reference) {
        // we've got a reference expresssion = only meaningful result is if name is bind
        String name = reference.getReferenceName();
        if (!"bind".equals(name)) {
            return false;
        }

        PsiElement parent = reference.getParent();
        if(parent instanceof JsCallExpression call) {
            JsExpression[] args = call.getArguments();
            // only a bind whose first argument is `this` keeps the outer this
            return args.length >= 1 && isThisExpression(args[0]);
        }

        return false;
    }

    /**
     * Returns true if this function is passed as an argument that is directly followed by a `this` argument
     */
    private static boolean isCallbackCalledWithThisContext(final @NotNull JsFunction function, final @NotNull JsParameterList parameterList) {

        JsParameter[] arguments = parameterList.getParameters();
        for(int i = 0; i < arguments.length; i++) {
            // An ancestor test, so a function nested inside an argument still matches that
            // argument.
            if (BasePsiTreeUtil.isAncestorOrSelf(arguments[i], function)) {
                // is callback - now check if the next arg is a `this` expression, possibly in parentheses
                if ((i + 1 < arguments.length) && isThisExpression(arguments[i + 1])) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isCallbackPassedIntoThisMethod(final @NotNull JsParameterList argumentList) {
        PsiElement parent = argumentList.getParent();
        if(parent instanceof JsCallExpression call) {
            JsExpression expression = call.getExpression();
            if (!(expression instanceof JsReferenceExpression callReference)) {
                return false;
            }

            JsExpression qualifier = callReference.getQualifier();
            // Any this.x(...) call counts, whatever the method name.
            return qualifier instanceof JsThisExpression;
        }

        return false;
    }

    private static boolean isThisExpression(@Nullable PsiElement element) {
        if (element == null) {
            return false;
        }

        // Parentheses are unwrapped, so (this) and ((this)) both count.
        element = BasePsiTreeUtil.unwrapParentheses(element);
        return element instanceof JsThisExpression;
    }

    /**
     * Detects TypeScript `this` parameter by inspecting the function signature.
     */
    private static boolean hasTypeScriptThisParameter(@NotNull JsFunction function) {
        // extract prefix before body to avoid matching inside code
        String signature = getFunctionSignaturePrefix(function);
        return THIS_PARAMETER_PATTERN.matcher(signature).find();
    }

    /**
     * Extracts the function signature portion before the body */
    private static @NotNull String getFunctionSignaturePrefix(final @NotNull JsFunction function) {
        String text = function.getText();

        // The first brace may belong to a default value or type literal, which then cuts the
        // signature early.
        int bodyIndex = text.indexOf('{');

        // for arrow functions, also consider `=>`
        int arrowIndex = text.indexOf("=>");

        int cutIndex = -1;

        // The earlier of the two markers wins: in "(this: T) => {", "=>" comes before "{".
        if (bodyIndex >= 0 && arrowIndex >= 0) {
            cutIndex = Math.min(bodyIndex, arrowIndex);
        } else if (bodyIndex >= 0) {
            cutIndex = bodyIndex;
        } else if (arrowIndex >= 0) {
            cutIndex = arrowIndex;
        }

        // With neither marker, the whole text is searched.
        return cutIndex >= 0 ? text.substring(0, cutIndex) : text;
    }

    /**
     * Detects JSDoc `@this` annotation immediately preceding the function.
     */
    private static boolean hasJSDocThisContext(@NotNull JsFunction function) {
        PsiElement sibling = BasePsiTreeUtil.getPreviousNonWhitespaceSibling(function);
        // A function with no previous sibling, such as the first child of its parent, has no
        // JSDoc.
        if (sibling == null) {
            return false;
        }

        String text = sibling.getText();
        // A plain substring check, so "@this" anywhere in the preceding element counts.
        return text.contains("@this");
    }

}
