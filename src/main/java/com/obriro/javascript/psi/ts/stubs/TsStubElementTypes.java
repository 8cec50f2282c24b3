/*
 * Holds one shared instance of each stub-backed TypeScript element type, so every user refers to
 * the same object for a given node kind. As interface fields they are implicitly public, static
 * and final. They are created in declaration order when the interface is first initialized, so
 * each constructor runs once. Most constants are typed as JsStubElementType, with the stub
 * interface and the PSI interface as type arguments. That fixes what createStub, deserialize and
 * createPsi return for that kind, as TsStringLiteralTypeElementType shows. A few constants are
 * typed with their concrete class instead.
 */
package com.obriro.javascript.psi.ts.stubs;

import com.obriro.javascript.psi.js.JsParameter;
import com.obriro.javascript.psi.js.JsParameterList;
import com.obriro.javascript.psi.js.JsVariableDeclarationStatement;
import com.obriro.javascript.psi.js.impl.TsTypeObjectElementType;
import com.obriro.javascript.psi.js.stubs.JsParameterListStub;
import com.obriro.javascript.psi.js.stubs.JsParameterStub;
import com.obriro.javascript.psi.js.stubs.JsVariableDeclarationStatementStub;
import com.obriro.javascript.psi.js.stubs.impl.JsStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.TsFunctionExpressionStubElementType;
import com.obriro.javascript.psi.js.stubs.impl.TsObjectTypeFieldStubElementType;
import com.obriro.javascript.psi.ts.TsArrayType;
import com.obriro.javascript.psi.ts.TsBooleanLiteralType;
import com.obriro.javascript.psi.ts.TsCompositeType;
import com.obriro.javascript.psi.ts.TsEnum;
import com.obriro.javascript.psi.ts.TsFunction;
import com.obriro.javascript.psi.ts.TsFunctionType;
import com.obriro.javascript.psi.ts.TsGenericTypeVariableList;
import com.obriro.javascript.psi.ts.TsIndexedAccessType;
import com.obriro.javascript.psi.ts.TsInterface;
import com.obriro.javascript.psi.ts.TsNewExpression;
import com.obriro.javascript.psi.ts.TsNumericLiteralType;
import com.obriro.javascript.psi.ts.TsObjectTypeField;
import com.obriro.javascript.psi.ts.TsScalarType;
import com.obriro.javascript.psi.ts.TsStringLiteralType;
import com.obriro.javascript.psi.ts.TsTupleType;
import com.obriro.javascript.psi.ts.TsTypeAlias;
import com.obriro.javascript.psi.ts.TsTypeObject;
import com.obriro.javascript.psi.ts.TsTypeParameter;
import com.obriro.javascript.psi.ts.TsTypeParameterList;
import com.obriro.javascript.psi.ts.TsTypePredicate;
import com.obriro.javascript.psi.ts.TsTypeofType;
import com.obriro.javascript.psi.ts.TsVariable;
import com.obriro.javascript.psi.ts.impl.TsFunctionPropertyElementType;
import com.obriro.javascript.psi.ts.impl.TsIndexedAccessTypeElementType;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterConstraintStubElementType;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterElementType;
import com.obriro.javascript.psi.ts.impl.TsTypeParameterListElementType;
import com.obriro.javascript.psi.ts.impl.TsTypePredicateElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsArrayTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsClassExpressionStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsClassStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsCompositeTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsEnumFieldDeclarationStatementStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsEnumFieldStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsEnumStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsFieldStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsFunctionStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsFunctionTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsGenericTypeVariableListStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsInterfaceStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsNewExpressionStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsParameterListStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsParameterStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsScalarTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTupleTypeElementStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTupleTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeAliasStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsTypeofTypeStubElementType;
import com.obriro.javascript.psi.ts.stubs.impl.TsVariableStubElementType;

public interface TsStubElementTypes {
    /**
     * Variables, class fields and enum fields share the TsVariableStub<TsVariable> stub type and
     * the TsVariable PSI type. Each still has its own element type object, so the three kinds
     * remain distinguishable while reusing one stub shape.
     */
    JsStubElementType<TsVariableStub<TsVariable>, TsVariable> TS_VARIABLE = new TsVariableStubElementType();
    JsStubElementType<TsVariableStub<TsVariable>, TsVariable> TS_FIELD = new TsFieldStubElementType();
    JsStubElementType<TsVariableStub<TsVariable>, TsVariable> TS_ENUM_FIELD = new TsEnumFieldStubElementType();
    JsStubElementType<TsCompositeTypeStub, TsCompositeType> TS_COMPOSITE_TYPE = new TsCompositeTypeStubElementType();
    JsStubElementType<TsScalarTypeStub, TsScalarType> TS_SCALAR_TYPE = new TsScalarTypeStubElementType();
    JsStubElementType<TsGenericTypeVariableListStub, TsGenericTypeVariableList> TS_GENERIC_TYPE_VARIABLE_LIST = new TsGenericTypeVariableListStubElementType();
    /**
     * The three literal-type element types are in this package, which is why they need no import.
     * TS_STRING_LITERAL_TYPE is built by TsStringLiteralTypeElementType, whose constructor passes
     * this constant's name to its base.
     */
    JsStubElementType<TsLiteralTypeStub<TsNumericLiteralType>, TsNumericLiteralType> TS_NUMERIC_LITERAL_TYPE = new TsNumericLiteralTypeElementType();
    JsStubElementType<TsLiteralTypeStub<TsStringLiteralType>, TsStringLiteralType> TS_STRING_LITERAL_TYPE = new TsStringLiteralTypeElementType();
    JsStubElementType<TsLiteralTypeStub<TsBooleanLiteralType>, TsBooleanLiteralType> TS_BOOLEAN_LITERAL_TYPE = new TsBooleanLiteralTypeElementType();
    JsStubElementType<TsFunctionTypeStub, TsFunctionType> TS_FUNCTION_TYPE = new TsFunctionTypeStubElementType();
    JsStubElementType<TsArrayTypeStub, TsArrayType> TS_ARRAY_TYPE = new TsArrayTypeStubElementType();
    /**
     * Indexed access types and type predicates use element types from the ts.impl package.
     * TS_TYPE_PREDICATE produces TsTypePredicateStub stubs, whose predicate name may be null.
     */
    JsStubElementType<TsIndexedAccessTypeStub, TsIndexedAccessType> TS_INDEXED_ACCESS_TYPE = new TsIndexedAccessTypeElementType();
    JsStubElementType<TsTypePredicateStub, TsTypePredicate> TS_TYPE_PREDICATE = new TsTypePredicateElementType();
    /**
     * Parameter lists, enum field declaration statements and parameters have TypeScript element
     * types, but their stub and PSI type arguments are the JavaScript interfaces. Their stubs and
     * PSI are therefore typed as the JavaScript ones.
     */
    JsStubElementType<JsParameterListStub, JsParameterList> TS_PARAMETER_LIST = new TsParameterListStubElementType();
    JsStubElementType<JsVariableDeclarationStatementStub, JsVariableDeclarationStatement> TS_ENUM_FIELD_DECLARATION_STATEMENT = new TsEnumFieldDeclarationStatementStubElementType();
    JsStubElementType<JsParameterStub, JsParameter> TS_PARAMETER = new TsParameterStubElementType();
    /**
     * The function stub is generic over its PSI type, and this constant fixes it to TsFunction.
     */
    JsStubElementType<TsFunctionStub<TsFunction>, TsFunction> TS_FUNCTION = new TsFunctionStubElementType();
    /**
     * Type parameters use TsTypeParameterStub, which extends JsNamedStub. Their list uses a plain
     * JsStubElement-based stub.
     */
    JsStubElementType<TsTypeParameterStub, TsTypeParameter> TS_TYPE_PARAMETER = new TsTypeParameterElementType();
    JsStubElementType<TsTypeParameterListStub, TsTypeParameterList> TS_TYPE_PARAMETER_LIST = new TsTypeParameterListElementType();
    JsStubElementType<TsNewExpressionStub, TsNewExpression> TS_NEW_EXPRESSION = new TsNewExpressionStubElementType();
    JsStubElementType<TsEnumStub, TsEnum> TS_ENUM = new TsEnumStubElementType();
    JsStubElementType<TsInterfaceStub, TsInterface> TS_INTERFACE = new TsInterfaceStubElementType();
    /**
     * Six constants are declared with their concrete class: this one, TS_CLASS,
     * TS_TUPLE_TYPE_ELEMENT, TS_TYPE_PARAMETER_CONSTRAINT, TS_CLASS_EXPRESSION and
     * TS_FUNCTION_EXPRESSION. Callers can use that class's own members without a cast. The stub
     * and PSI types for these come from the class declaration itself.
     */
    TsFunctionPropertyElementType TS_FUNCTION_PROPERTY = new TsFunctionPropertyElementType();
    TsClassStubElementType TS_CLASS = new TsClassStubElementType();
    /**
     * The element type classes for type objects and object type fields are in the JavaScript psi
     * packages, though their stub and PSI types are TypeScript ones.
     */
    JsStubElementType<TsTypeObjectStub, TsTypeObject> TS_TYPE_OBJECT = new TsTypeObjectElementType();
    JsStubElementType<TsObjectTypeFieldStub, TsObjectTypeField> TS_OBJECT_TYPE_FIELD = new TsObjectTypeFieldStubElementType();
    JsStubElementType<TsTypeAliasStub, TsTypeAlias> TS_TYPE_ALIAS = new TsTypeAliasStubElementType();
    JsStubElementType<TsTupleTypeStub, TsTupleType> TS_TUPLE_TYPE = new TsTupleTypeStubElementType();
    TsTupleTypeElementStubElementType TS_TUPLE_TYPE_ELEMENT = new TsTupleTypeElementStubElementType();
    JsStubElementType<TsTypeofTypeStub, TsTypeofType> TS_TYPEOF_TYPE = new TsTypeofTypeStubElementType();
    TsTypeParameterConstraintStubElementType TS_TYPE_PARAMETER_CONSTRAINT = new TsTypeParameterConstraintStubElementType();
    TsClassExpressionStubElementType TS_CLASS_EXPRESSION = new TsClassExpressionStubElementType();
    TsFunctionExpressionStubElementType TS_FUNCTION_EXPRESSION = new TsFunctionExpressionStubElementType();
}
