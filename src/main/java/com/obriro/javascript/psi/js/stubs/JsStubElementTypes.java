/*
 * Gathers the JavaScript element types into one interface of constants, each implicitly public,
 * static and final, so the whole program shares one instance per kind and can compare kinds by
 * reference. Many constants are JsStubElementType instances whose two type arguments pair the stub
 * class for a node kind with the PSI interface for it. Some are declared by their concrete class
 * so their own members stay reachable without a cast, and a few only as IElementType or
 * IStubElementType. All constants are created together when the interface is first initialized, in
 * the order written, which the attribute-list set below depends on.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.psi.js.JsArrayLiteralExpression;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsCallExpression;
import com.obriro.javascript.psi.js.JsCompositeElementType;
import com.obriro.javascript.psi.js.JsDefinitionExpression;
import com.obriro.javascript.psi.js.JsDestructuringArray;
import com.obriro.javascript.psi.js.JsDestructuringObject;
import com.obriro.javascript.psi.js.JsDestructuringProperty;
import com.obriro.javascript.psi.js.JsDestructuringPsiElement;
import com.obriro.javascript.psi.js.JsDestructuringShorthandProperty;
import com.obriro.javascript.psi.js.JsDocComment;
import com.obriro.javascript.psi.js.JsExtendsList;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsFunctionExpression;
import com.obriro.javascript.psi.js.JsImplementsList;
import com.obriro.javascript.psi.js.JsLiteralExpression;
import com.obriro.javascript.psi.js.JsNewExpression;
import com.obriro.javascript.psi.js.JsObjectLiteralExpression;
import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsProperty;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsSpreadExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.JsHtmlScriptContentStubElementType;
import com.obriro.javascript.psi.js.impl.JsStringTemplateLiteralExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsXmlAttributeStubElementType;
import com.obriro.javascript.psi.js.impl.JsXmlTagOrGenericParameterStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsArrayLiteralExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsAssignmentExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsAttributeListStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsCallExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsClassExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsClassStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDecoratorStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDefinitionExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringArrayStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringObjectStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringParameterStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPropertyStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringPsiElementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsDestructuringShorthandPropertyStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportDefaultStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportNameReferenceStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportNameStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportNamespaceStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsExportedBindingStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsFieldDeclarationStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsFieldStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsFunctionExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsFunctionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsImportFromStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsImportNameReferenceStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsImportStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsImportedBindingStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsImportedNameStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsLiteralExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsNamedImportsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsNewExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsObjectLiteralExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterListStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsParameterStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsReturnStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsSpreadExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsSpreadExpressionStubImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementImpl;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsVariableDeclarationStatementStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.JsVariableStubElementType;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public interface JsStubElementTypes {

    /**
     * Unlike its neighbours this type is generic and is bound here to JsDestructuringPsiElement,
     * while DESTRUCTURING_PARAMETER is declared by its own class with no type arguments.
     */
    JsDestructuringPsiElementStubElementType<JsDestructuringPsiElement> DESTRUCTURING_PSI_ELEMENT = new JsDestructuringPsiElementStubElementType<>();
    JsDestructuringParameterStubElementType DESTRUCTURING_PARAMETER = new JsDestructuringParameterStubElementType();

    /**
     * Array and object destructuring patterns have no dedicated stub interface; both use the
     * generic JsStubElementImpl over their PSI type.
     */
    JsStubElementType<JsStubElementImpl<JsDestructuringArray>, JsDestructuringArray> DESTRUCTURING_ARRAY = new JsDestructuringArrayStubElementType();
    JsStubElementType<JsStubElementImpl<JsDestructuringObject>, JsDestructuringObject> DESTRUCTURING_OBJECT = new JsDestructuringObjectStubElementType();
    /**
     * These two are declared by their concrete class rather than through JsStubElementType.
     */
    JsEmptyExpressionElementType EMPTY_EXPRESSION = new JsEmptyExpressionElementType();
    JsFunctionPropertyElementType FUNCTION_PROPERTY = new JsFunctionPropertyElementType<>();

    /**
     * From here each constant is typed as JsStubElementType with the stub type first and the PSI
     * type second, fixing at compile time which pair goes with the kind.
     */
    JsStubElementType<JsArrayLiteralExpressionStub, JsArrayLiteralExpression> ARRAY_LITERAL_EXPRESSION = new JsArrayLiteralExpressionStubElementType();
    JsStubElementType<JsAssignmentExpressionStub, JsAssignmentExpression> ASSIGNMENT_EXPRESSION = new JsAssignmentExpressionStubElementType();
    JsStubElementType<JsAttributeListStub, JsAttributeList> ATTRIBUTE_LIST = new JsAttributeListStubElementType();

    JsStubElementType<JsCallExpressionStub, JsCallExpression> CALL_EXPRESSION = new JsCallExpressionStubElementType();
    JsStubElementType<JsDefinitionExpressionStub, JsDefinitionExpression> DEFINITION_EXPRESSION = new JsDefinitionExpressionStubElementType();
    JsStubElementType<JsDocCommentStub, JsDocComment> DOC_COMMENT = new JsDocCommentElementType();

    /**
     * Extends lists have two constants here: this one, built from JsExtendsListElementType, and
     * EXTENDS_CLASS further down, built from JsExtendsClassStubElementType; they are separate
     * kinds and do not compare equal.
     */
    JsStubElementType<JsExtendsListStub, JsExtendsList> JS_EXTENDS_CLASS = new JsExtendsListElementType();

    /**
     * The string passed in matches the constant name; JS_EXTENDS_CLASS_0 below builds a second
     * instance of the same class under another name, giving a different kind that runs the same
     * class's code.
     */
    JsStubElementType<JsImplementsListStub<JsImplementsList>, JsImplementsList> IMPLEMENTS_LIST = new JsImplementsListElementType("IMPLEMENTS_LIST");

    /**
     * The function, new-expression and variable stub interfaces take the PSI type as a type
     * argument, bound here to the base PSI interface of each kind.
     */
    JsStubElementType<JsFunctionExpressionStub<JsFunctionExpression>, JsFunctionExpression> FUNCTION_EXPRESSION = new JsFunctionExpressionStubElementType();
    /**
     * Class expressions and class declarations (CLASS, below) are distinct element types built
     * from separate classes.
     */
    JsClassExpressionStubElementType CLASS_EXPRESSION = new JsClassExpressionStubElementType();
    JsStubElementType<JsFunctionStub<JsFunction>, JsFunction> FUNCTION_DECLARATION = new JsFunctionStubElementType<>();
    JsStubElementType<JsLiteralExpressionStub, JsLiteralExpression> LITERAL_EXPRESSION = new JsLiteralExpressionStubElementType();
    /**
     * Template strings reuse the literal stub and PSI types, so code written against
     * LITERAL_EXPRESSION's types accepts these too, yet the two remain distinct element types.
     */
    JsStubElementType<JsLiteralExpressionStub, JsLiteralExpression> STRING_TEMPLATE_EXPRESSION = new JsStringTemplateExpressionElementType();

    /**
     * A composite type whose PSI is made by the JsStringTemplateLiteralExpressionImpl constructor
     * reference; it is declared only as IElementType, not as a stub type.
     */
    IElementType STRING_TEMPLATE_LITERAL_EXPRESSION = new JsCompositeElementType("STRING_TEMPLATE_LITERAL_EXPRESSION", JsStringTemplateLiteralExpressionImpl::new);

    JsStubElementType<JsNewExpressionStub<JsNewExpression>, JsNewExpression> NEW_EXPRESSION = new JsNewExpressionStubElementType();

    JsStubElementType<JsObjectLiteralExpressionStub, JsObjectLiteralExpression> OBJECT_LITERAL_EXPRESSION = new JsObjectLiteralExpressionStubElementType();
    JsStubElementType<JsParameterListStub, JsParameterList> PARAMETER_LIST = new JsParameterListStubElementType();
    JsStubElementType<JsParameterStub, JsParameter> PARAMETER = new JsParameterStubElementType();
    JsStubElementType<JsPropertyStub, JsProperty> PROPERTY = new JsPropertyStubElementType();
    JsStubElementType<JsReturnStatementStub, JsReturnStatement> RETURN_STATEMENT = new JsReturnStatementStubElementType();
    /**
     * Spread expressions name the concrete JsSpreadExpressionStubImpl as their stub type instead
     * of an interface.
     */
    JsStubElementType<JsSpreadExpressionStubImpl, JsSpreadExpression> SPREAD_EXPRESSION = new JsSpreadExpressionStubElementType();
    /**
     * Destructuring properties, plain and shorthand, use the generic JsStubElement interface over
     * their PSI type rather than a dedicated stub interface.
     */
    JsStubElementType<JsStubElement<JsDestructuringProperty>, JsDestructuringProperty> DESTRUCTURING_PROPERTY = new JsDestructuringPropertyStubElementType();
    JsStubElementType<JsStubElement<JsDestructuringShorthandProperty>, JsDestructuringShorthandProperty> DESTRUCTURING_SHORTHANDED_PROPERTY = new JsDestructuringShorthandPropertyStubElementType();
    JsStubElementType<JsVariableStub<JsVariable>, JsVariable> VARIABLE = new JsVariableStubElementType();
    JsStubElementType<JsVariableDeclarationStatementStub, JsVariableDeclarationStatement> VARIABLE_DECLARATION_STATEMENT = new JsVariableDeclarationStatementStubElementType();

    /**
     * These three are declared through the platform base types, so their type arguments are not
     * visible here; XML_EMBEDDED_EXPRESSION is in fact a JsStubElementType, and users needing its
     * stub methods must cast.
     */
    IElementType XML_EMBEDDED_EXPRESSION = new JsXmlEmbeddedExpressionStubElementType();
    IStubElementType XML_ATTRIBUTE = new JsXmlAttributeStubElementType();
    IElementType XML_TAG_OR_GENERIC_PARAMETER = new JsXmlTagOrGenericParameterStubElementType();

    /**
     * Must stay below ATTRIBUTE_LIST: interface constants initialize in textual order, and moving
     * this line above it would build the set before ATTRIBUTE_LIST is assigned.
     */
    TokenSet ATTRIBUTE_LISTS = getAttributeList();

    /**
     * A static interface method can run during constant initialization; here it fills
     * ATTRIBUTE_LISTS once, so callers share that one set.
     */
    @NotNull
    static TokenSet getAttributeList() {
        // The set holds only ATTRIBUTE_LIST; any type added to this call also becomes part of
        // ATTRIBUTE_LISTS.
        return TokenSet.create(ATTRIBUTE_LIST);
    }


    JsComputedPropertyStubElementType JS_COMPUTED_PROPERTY = new JsComputedPropertyStubElementType();
    JsComputedPropertyNameElementType COMPUTED_PROPERTY_NAME = new JsComputedPropertyNameElementType();
    /**
     * CLASS takes a name string matching the constant name, as IMPLEMENTS_LIST does.
     */
    JsClassStubElementType CLASS = new JsClassStubElementType<>("CLASS");
    JsFieldStubElementType FIELD = new JsFieldStubElementType();
    
    /**
     * The export and import names and references here, and the statements and bindings after
     * FIELD_DECLARATION_STATEMENT, are all declared by concrete class, so their specific members
     * are reachable without a cast.
     */
    JsExportNameStubElementType EXPORT_NAME = new JsExportNameStubElementType();
    JsImportedNameStubElementType IMPORTED_NAME = new JsImportedNameStubElementType();
    JsExportNameReferenceStubElementType EXPORT_NAME_REFERENCE = new JsExportNameReferenceStubElementType();
    JsImportNameReferenceStubElementType IMPORT_NAME_REFERENCE = new JsImportNameReferenceStubElementType();
    /**
     * Field declarations reuse the variable declaration statement stub and PSI types, differing
     * from VARIABLE_DECLARATION_STATEMENT in element type and implementing class.
     */
    JsStubElementType<JsVariableDeclarationStatementStub, JsVariableDeclarationStatement> FIELD_DECLARATION_STATEMENT = new JsFieldDeclarationStatementStubElementType();

    JsImportStatementStubElementType IMPORT_STATEMENT = new JsImportStatementStubElementType();
    JsImportFromStubElementType IMPORT_FROM = new JsImportFromStubElementType();
    JsNamedImportsStubElementType NAMED_IMPORTS = new JsNamedImportsStubElementType();
    JsExportStatementStubElementType EXPORT_STATEMENT = new JsExportStatementStubElementType();
    JsExportDefaultStatementStubElementType EXPORT_DEFAULT_STATEMENT = new JsExportDefaultStatementStubElementType();
    JsExportNamespaceStubElementType NAMESPACE_EXPORT = new JsExportNamespaceStubElementType();
    JsImportedBindingStubElementType IMPORTED_BINDING = new JsImportedBindingStubElementType();
    JsExportedBindingStubElementType EXPORTED_BINDING = new JsExportedBindingStubElementType();

    /**
     * The second extends-related kind; it is separate from JS_EXTENDS_CLASS above.
     */
    JsExtendsClassStubElementType EXTENDS_CLASS = new JsExtendsClassStubElementType();
    /**
     * Another JsImplementsListElementType instance, separate from IMPLEMENTS_LIST; as a distinct
     * object it is a distinct kind even though both run the same code.
     */
    JsImplementsListElementType JS_EXTENDS_CLASS_0 = new JsImplementsListElementType("JS_EXTENDS_CLASS_0");

    IElementType HTML_SCRIPT_CONTENT = new JsHtmlScriptContentStubElementType();

    JsDecoratorStubElementType DECORATOR = new JsDecoratorStubElementType();
}
