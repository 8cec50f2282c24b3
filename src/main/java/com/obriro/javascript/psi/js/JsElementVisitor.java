/*
 * Routes each JavaScript and TypeScript syntax element to a handler and then, by default, climbs a
 * fixed chain of ever more general handlers until it reaches visitElement, or visitFile for a
 * whole file. A subclass overrides only the handlers it cares about, and any element it does not
 * handle still falls through to the nearest general handler it does override. The class keeps no
 * state, so the only rule on order is within each chain: a specific handler calls the more general
 * one last, after doing nothing of its own. visitFunctionProperty is the one handler that
 * branches, asking a hook first and then deciding whether to continue up the property chain.
 */
package com.obriro.javascript.psi.js;

import com.obriro.javascript.psi.ts.TsArrayType;
import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.TsIndexedAccessType;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.TsType;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Overriding a general handler such as visitExpression or visitStatement also catches every
 * element whose default chain passes through it. An override of a specific handler that does not
 * call super cuts the chain there, so the more general handlers never see that element.
 */
public class JsElementVisitor extends PsiElementVisitor {

    /**
     * An expression list is not treated as an expression; it goes straight to visitElement and
     * skips visitExpression.
     */
    public void visitExpressionList(@NotNull final JsExpressionList jsExpressionList) {
        visitElement(jsExpressionList);
    }

    public void visitExpression(@NotNull final JsExpression jsExpression) {
        visitElement(jsExpression);
    }

    /**
     * Assignment and comma expressions both reach this handler before visitExpression, so
     * overriding it covers all three kinds.
     */
    public void visitBinaryExpression(@NotNull final JsBinaryExpression jsBinaryExpression) {
        visitExpression(jsBinaryExpression);
    }

    public void visitStatement(@NotNull final JsStatement jsStatement) {
        visitElement(jsStatement);
    }

    /**
     * For, for-each, while and do-while statements all pass through here on their way to
     * visitStatement.
     */
    public void visitLoopStatement(@NotNull final JsLoopStatement jsLoopStatement) {
        visitStatement(jsLoopStatement);
    }

    public void visitForStatement(@NotNull final JsForStatement jsForStatement) {
        visitLoopStatement(jsForStatement);
    }

    public void visitIfStatement(@NotNull final JsIfStatement jsIfStatement) {
        visitStatement(jsIfStatement);
    }

    public void visitThrowStatement(@NotNull final JsThrowStatement jsThrowStatement) {
        visitStatement(jsThrowStatement);
    }

    public void visitConditionalExpression(@NotNull final JsConditionalExpression jsConditionalExpression) {
        visitExpression(jsConditionalExpression);
    }

    /**
     * Unlike every other handler here, this one leaves the element chain and hands the file to
     * visitFile.
     */
    public void visitJsFile(@NotNull final JsFile jsFile) {
        visitFile(jsFile);
    }

    public void visitArrayLiteralExpression(@NotNull final JsArrayLiteralExpression jsArrayLiteralExpression) {
        visitExpression(jsArrayLiteralExpression);
    }

    /**
     * Example trace for an assignment with no overrides: visitAssignmentExpression, then
     * visitBinaryExpression, then visitExpression, then visitElement.
     */
    public void visitAssignmentExpression(@NotNull final JsAssignmentExpression jsAssignmentExpression) {
        visitBinaryExpression(jsAssignmentExpression);
    }

    public void visitAttributeList(@NotNull final JsAttributeList jsAttributeList) {
        visitElement(jsAttributeList);
    }

    public void visitCallExpression(@NotNull final JsCallExpression jsCallExpression) {
        visitExpression(jsCallExpression);
    }

    public void visitClass(@NotNull final JsClass jsClass) {
        visitElement(jsClass);
    }

    public void visitCodeBlockStatement(@NotNull final JsCodeBlockStatement jsCodeBlockStatement) {
        visitStatement(jsCodeBlockStatement);
    }

    public void visitDefinitionExpression(@NotNull final JsDefinitionExpression jsDefinitionExpression) {
        visitExpression(jsDefinitionExpression);
    }

    public void visitVariableDeclarationStatement(@NotNull final JsVariableDeclarationStatement jsVariableDeclarationStatement) {
        visitStatement(jsVariableDeclarationStatement);
    }

    public void visitPrefixExpression(@NotNull final JsPrefixExpression jsPrefixExpression) {
        visitExpression(jsPrefixExpression);
    }

    public void visitPostfixExpression(@NotNull final JsPostfixExpression jsPostfixExpression) {
        visitExpression(jsPostfixExpression);
    }

    public void visitParenthesizedExpression(@NotNull final JsParenthesizedExpression jsParenthesizedExpression) {
        visitExpression(jsParenthesizedExpression);
    }

    public void visitSpreadExpression(@NotNull final JsSpreadExpression spreadExpression) {
        visitExpression(spreadExpression);
    }

    public void visitReturnStatement(@NotNull final JsReturnStatement jsReturnStatement) {
        visitStatement(jsReturnStatement);
    }

    /**
     * A new expression is handled as a call, so an override of visitCallExpression also receives
     * new expressions.
     */
    public void visitNewExpression(@NotNull final JsNewExpression jsNewExpression) {
        visitCallExpression(jsNewExpression);
    }

    public void visitObjectLiteralExpression(@NotNull final JsObjectLiteralExpression jsObjectLiteralExpression) {
        visitExpression(jsObjectLiteralExpression);
    }

    public void visitThisExpression(@NotNull final JsThisExpression jsThisExpression) {
        visitExpression(jsThisExpression);
    }

    /**
     * The handler name differs from its JsIndexedExpression parameter type; the element still goes
     * to visitExpression.
     */
    public void visitIndexedPropertyAccessExpression(@NotNull final JsIndexedExpression jsIndexedExpression) {
        visitExpression(jsIndexedExpression);
    }

    public void visitParameterList(@NotNull final JsParameterList jsParameterList) {
        visitElement(jsParameterList);
    }

    /**
     * Parameters go through visitVariable, so overriding visitVariable covers both declared
     * variables and parameters.
     */
    public void visitParameter(@NotNull final JsParameter jsParameter) {
        visitVariable(jsParameter);
    }

    public void visitReferenceExpression(@NotNull final JsReferenceExpression jsReferenceExpression) {
        visitExpression(jsReferenceExpression);
    }

    /**
     * A function expression goes to visitExpression, not visitFunction, so an override of
     * visitFunction alone does not receive function expressions.
     */
    public void visitFunctionExpression(@NotNull final JsFunctionExpression jsFunctionExpression) {
        visitExpression(jsFunctionExpression);
    }

    /**
     * Goes straight to visitElement, with no expression or statement step in between.
     */
    public void visitFunction(@NotNull final JsFunction jsFunction) {
        visitElement(jsFunction);
    }

    // Returning true makes visitFunctionProperty skip visitProperty.
    public boolean visitFunctionPropertyAsFunction(@NotNull final JsFunction jsFunction) {
        // With the default false, every function property is passed on to visitProperty and from
        // there to visitElement.
        return false;
    }

    public void visitCommaExpression(@NotNull final JsCommaExpression jsCommaExpression) {
        visitBinaryExpression(jsCommaExpression);
    }

    public void visitProperty(@NotNull final JsProperty jsProperty) {
        visitElement(jsProperty);
    }

    public void visitVariable(@NotNull final JsVariable jsVariable) {
        visitElement(jsVariable);
    }

    public void visitLiteralExpression(@NotNull final JsLiteralExpression jsLiteralExpression) {
        visitExpression(jsLiteralExpression);
    }

    /**
     * Despite being an expression, this element goes straight to visitElement and never reaches
     * visitExpression.
     */
    public void visitXmlEmbeddedExpression(@NotNull JsXmlEmbeddedExpression jsXmlEmbeddedExpression) {
        visitElement(jsXmlEmbeddedExpression);
    }

    /**
     * Every TypeScript type handler ends here by way of visitTsType, so this is the most general
     * place to catch any type element before visitElement.
     */
    public void visitJsType(@NotNull final TsType tsType) {
        visitElement(tsType);
    }

    /**
     * Array, indexed access, composite and scalar type handlers all pass through here before
     * visitJsType.
     */
    public void visitTsType(@NotNull final TsType tsType) {
        visitJsType(tsType);
    }

    public void visitTsArrayType(@NotNull final TsArrayType tsArrayType) {
        visitTsType(tsArrayType);
    }

    public void visitTypeScriptIndexedAccessType(@NotNull TsIndexedAccessType indexedAccessType) {
        visitTsType(indexedAccessType);
    }

    public void visitTsCompositeType(@NotNull final TsCompositeType tsCompositeType) {
        visitTsType(tsCompositeType);
    }

    public void visitTsScalarType(@NotNull final TsScalarType tsScalarType) {
        visitTsType(tsScalarType);
    }

    /**
     * A function property is both a function and a property, but only the property chain is
     * followed here, and only when visitFunctionPropertyAsFunction returns false. Overriding visitFunction alone
     * never sees function properties; override visitFunctionPropertyAsFunction and return true to handle them and
     * suppress visitProperty.
     */
    public void visitFunctionProperty(@NotNull JsFunctionProperty jsFunctionProperty) {
        // The hook is always called first, so an override of it runs for every function property,
        // even one that returns false and lets visitProperty run as well.
        if (!visitFunctionPropertyAsFunction(jsFunctionProperty)) {
            visitProperty(jsFunctionProperty);
        }
    }

    public void visitDebuggerStatement(@NotNull final JsDebuggerStatement jsDebuggerStatement) {
        visitStatement(jsDebuggerStatement);
    }

    public void visitEmptyStatement(@NotNull final JsEmptyStatement jsEmptyStatement) {
        visitStatement(jsEmptyStatement);
    }

    public void visitForeachStatement(@NotNull JsForeachStatement jsForeachStatement) {
        visitLoopStatement(jsForeachStatement);
    }

    public void visitTryStatement(@NotNull JsTryStatement jsTryStatement) {
        visitStatement(jsTryStatement);
    }

    public void visitWhileStatement(@NotNull JsWhileStatement jsWhileStatement) {
        visitLoopStatement(jsWhileStatement);
    }

    public void visitCatchSection(@NotNull JsCatchSection jsCatchSection) {
        visitElement(jsCatchSection);
    }

    /**
     * An XML literal goes to visitLiteralExpression and then visitExpression, so literal handlers
     * also receive XML literals.
     */
    public void visitXmlLiteralExpression(@NotNull final JsXmlLiteralExpression node) {
        visitLiteralExpression(node);
    }

    public void visitImportedBinding(@NotNull JsImportedBinding jsImportedBinding) {
        visitElement(jsImportedBinding);
    }

    public void visitNamedImports(@NotNull JsNamedImports jsNamedImports) {
        visitElement(jsNamedImports);
    }

    public void visitImplementsList(@NotNull JsImplementsList jsImplementsList) {
        visitElement(jsImplementsList);
    }

    public void visitSuperExpression(@NotNull JsSuperExpression jsSuperExpression) {
        visitExpression(jsSuperExpression);
    }

    public void visitExtendsClass(@NotNull JsExtendsClass jsExtendsClass) {
        visitElement(jsExtendsClass);
    }

    public void visitBreakStatement(@NotNull JsBreakStatement breakStatement) {
        visitStatement(breakStatement);
    }

    public void visitSwitchStatement(@NotNull JsSwitchStatement switchStatement) {
        visitStatement(switchStatement);
    }

    public void visitCaseDefaultLabel(@NotNull JsCaseDefaultLabel caseDefaultLabel) {
        visitElement(caseDefaultLabel);
    }

    public void visitLabelStatement(@NotNull JsLabelStatement labelStatement) {
        visitStatement(labelStatement);
    }

    /**
     * An object type field is not routed through visitTsType; it goes straight to visitElement.
     */
    public void visitObjectTypeField(@NotNull TsObjectTypeField objectTypeField) {
        visitElement(objectTypeField);
    }

    public void visitExportNameReferenceElement(@NotNull JsExportNameReferenceElement exportNameReferenceElement) {
        visitElement(exportNameReferenceElement);
    }

    public void visitImportName(@NotNull JsImportName importName) {
        visitElement(importName);
    }

    public void visitDoWhileStatement(@NotNull JsDoWhileStatement doWhileStatement) {
        visitLoopStatement(doWhileStatement);
    }

    public void visitDestructuringPsiElement(@NotNull JsDestructuringPsiElement destructuringPsiElement) {
        visitElement(destructuringPsiElement);
    }

    /**
     * A destructuring object goes to visitElement directly and does not pass through
     * visitDestructuringPsiElement, so an override of that handler does not see it.
     */
    public void visitDestructuringObject(@NotNull JsDestructuringObject destructuringObject) {
        visitElement(destructuringObject);
    }

    /**
     * A type alias is handed to visitClass, so a visitClass override receives type aliases as well
     * as classes and must check the type if it needs to tell them apart.
     */
    public void visitTsTypeAlias(@NotNull TsTypeAlias typeAlias) {
        visitClass(typeAlias);
    }
}
