/*
 * Central table of JavaScript element types and the token sets built from them. Some constants
 * alias the shared instances in JsStubElementTypes or TsStubElementTypes. The rest are new
 * JsCompositeElementType objects that tie a type name to a node implementation, through either a
 * constructor reference or an anonymous subclass overriding createCompositeNode. The TokenSet
 * fields further down group these types for membership tests. Interface fields are initialized
 * once, in textual order, when the interface is first used, so each set must be declared after
 * every field that its initializer or helper method reads.
 */
package com.obriro.javascript.psi.js.stubs;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.js.JsCompositeElementType;
import com.obriro.javascript.psi.js.impl.JsBinaryExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsBreakStatementImpl;
import com.obriro.javascript.psi.js.impl.JsCaseDefaultLabelImpl;
import com.obriro.javascript.psi.js.impl.JsCatchSectionImpl;
import com.obriro.javascript.psi.js.impl.JsCommaExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsConditionalExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsContinueStatementImpl;
import com.obriro.javascript.psi.js.impl.JsDebuggerStatementImpl;
import com.obriro.javascript.psi.js.impl.JsDoWhileStatementImpl;
import com.obriro.javascript.psi.js.impl.JsEmptyStatementImpl;
import com.obriro.javascript.psi.js.impl.JsExpressionListImpl;
import com.obriro.javascript.psi.js.impl.JsForStatementImpl;
import com.obriro.javascript.psi.js.impl.JsForeachStatementImpl;
import com.obriro.javascript.psi.js.impl.JsIfStatementImpl;
import com.obriro.javascript.psi.js.impl.JsImportMetaExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsIndexedExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsLabelStatementImpl;
import com.obriro.javascript.psi.js.impl.JsParenthesizedExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsPostfixExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsPrefixExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsPsiElementImpl;
import com.obriro.javascript.psi.js.impl.JsReferenceExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsStatementImpl;
import com.obriro.javascript.psi.js.impl.JsSuperExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsSwitchStatementImpl;
import com.obriro.javascript.psi.js.impl.JsThisExpressionImpl;
import com.obriro.javascript.psi.js.impl.JsThrowStatementImpl;
import com.obriro.javascript.psi.js.impl.JsTryStatementImpl;
import com.obriro.javascript.psi.js.impl.JsWhileStatementImpl;
import com.obriro.javascript.psi.js.impl.JsXmlLiteralExpressionImpl;
import com.obriro.javascript.psi.ts.stubs.TsElementType;
import com.obriro.javascript.psi.ts.stubs.TsStubElementTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;

import org.jetbrains.annotations.NotNull;

public interface JsElementType {
	/**
	 * An alias reuses the very same instance, so an identity comparison matches whether the type
	 * was reached through this name or through JsStubElementTypes.
	 */
	IElementType ARRAY_LITERAL_EXPRESSION = JsStubElementTypes.ARRAY_LITERAL_EXPRESSION;
	IElementType ASSIGNMENT_EXPRESSION = JsStubElementTypes.ASSIGNMENT_EXPRESSION;
	/**
	 * The constructor-reference form and the anonymous-subclass form below both attach an
	 * implementation class to a type name; the anonymous form writes the node creation directly in
	 * createCompositeNode.
	 */
	IElementType BINARY_EXPRESSION = new JsCompositeElementType("BINARY_EXPRESSION", JsBinaryExpressionImpl::new);
	IElementType BREAK_STATEMENT = new JsCompositeElementType("BREAK_STATEMENT", JsBreakStatementImpl::new);
	IElementType CALL_EXPRESSION = JsStubElementTypes.CALL_EXPRESSION;
	IElementType CASE_DEFAULT_LABEL = new JsCompositeElementType("CASE_DEFAULT_LABEL", JsCaseDefaultLabelImpl::new);
	IElementType CATCH_SECTION = new JsCompositeElementType("CATCH_SECTION", JsCatchSectionImpl::new);
	JsCodeBlockElementType CODE_BLOCK = new JsCodeBlockElementType();
	IElementType COMMA_EXPRESSION = new JsCompositeElementType("COMMA_EXPRESSION") {
		@Override
		public @NotNull ASTNode createCompositeNode() {
			// The node is built with this very constant, the same instance that ALL_EXPRESSIONS
			// later tests against.
			return new JsCommaExpressionImpl(this);
		}
	};
	IElementType CONDITIONAL_EXPRESSION = new JsCompositeElementType("CONDITIONAL_EXPRESSION", JsConditionalExpressionImpl::new);
	IElementType CONTINUE_STATEMENT = new JsCompositeElementType("CONTINUE_STATEMENT", JsContinueStatementImpl::new);
	IElementType DEBUGGER_STATEMENT = new JsCompositeElementType("DEBUGGER_STATEMENT", JsDebuggerStatementImpl::new);
	IElementType DEFINITION_EXPRESSION = JsStubElementTypes.DEFINITION_EXPRESSION;
	IElementType DO_WHILE_STATEMENT = new JsCompositeElementType("DO_WHILE_STATEMENT", JsDoWhileStatementImpl::new);
	/**
	 * Typed as IStubElementType rather than IElementType, so callers get the stub API without a
	 * cast; SPREAD_EXPRESSION does the same.
	 */
	IStubElementType EMPTY_EXPRESSION = JsStubElementTypes.EMPTY_EXPRESSION;
	IElementType EMPTY_STATEMENT = new JsCompositeElementType("EMPTY_STATEMENT", JsEmptyStatementImpl::new);
	IElementType EXPRESSION_LIST = new JsCompositeElementType("EXPRESSION_LIST", JsExpressionListImpl::new);
	IElementType EXPRESSION_STATEMENT = new JsCompositeElementType("EXPRESSION_STATEMENT", JsStatementImpl::new);
	IElementType FOREACH_STATEMENT = new JsCompositeElementType("FOREACH_STATEMENT", JsForeachStatementImpl::new);
	IElementType FOR_STATEMENT = new JsCompositeElementType("FOR_STATEMENT", JsForStatementImpl::new);
	IElementType FUNCTION_DECLARATION = JsStubElementTypes.FUNCTION_DECLARATION;
	IElementType FUNCTION_PROPERTY = JsStubElementTypes.FUNCTION_PROPERTY;
	IElementType IF_STATEMENT = new JsCompositeElementType("IF_STATEMENT", JsIfStatementImpl::new);
	IElementType INDEXED_ACCESS_EXPRESSION = new JsCompositeElementType("INDEXED_ACCESS_EXPRESSION") {
		@Override
		public @NotNull ASTNode createCompositeNode() {
			return new JsIndexedExpressionImpl(this);
		}
	};
	IElementType LITERAL_EXPRESSION = JsStubElementTypes.LITERAL_EXPRESSION;
	IElementType NEW_EXPRESSION = JsStubElementTypes.NEW_EXPRESSION;
	IElementType OBJECT_LITERAL_EXPRESSION = JsStubElementTypes.OBJECT_LITERAL_EXPRESSION;
	IElementType PARAMETER_LIST = JsStubElementTypes.PARAMETER_LIST;
	IElementType PARENTH_EXPRESSION = new JsCompositeElementType("PARENTH_EXPRESSION") {
		@Override
		public ASTNode createCompositeNode() {
			return new JsParenthesizedExpressionImpl(this);
		}
	};
	IElementType POSTFIX_EXPRESSION = new JsCompositeElementType("POSTFIX_EXPRESSION") {
		@Override
		public @NotNull ASTNode createCompositeNode() {
			return new JsPostfixExpressionImpl(this);
		}
	};
	IElementType PREFIX_EXPRESSION = new JsCompositeElementType("PREFIX_EXPRESSION") {
		@Override
		public @NotNull ASTNode createCompositeNode() {
			return new JsPrefixExpressionImpl(this);
		}
	};
	IElementType REFERENCE_EXPRESSION = new JsCompositeElementType("REFERENCE_EXPRESSION") {
		@Override
		public ASTNode createCompositeNode() {
			return new JsReferenceExpressionImpl(this);
		}
	};
	IStubElementType SPREAD_EXPRESSION = JsStubElementTypes.SPREAD_EXPRESSION;
	IElementType SUPER_EXPRESSION = new JsCompositeElementType("SUPER_EXPRESSION") {
		@Override
		public ASTNode createCompositeNode() {
			return new JsSuperExpressionImpl(this);
		}
	};
	IElementType SWITCH_STATEMENT = new JsCompositeElementType("SWITCH_STATEMENT", JsSwitchStatementImpl::new);
	IElementType THIS_EXPRESSION = new JsCompositeElementType("THIS_EXPRESSION") {
		@Override
		public ASTNode createCompositeNode() {
			return new JsThisExpressionImpl(this);
		}
	};
	IElementType THROW_STATEMENT = new JsCompositeElementType("THROW_STATEMENT", JsThrowStatementImpl::new);
	IElementType TRY_STATEMENT = new JsCompositeElementType("TRY_STATEMENT", JsTryStatementImpl::new);
	IElementType VARIABLE_DECLARATION_STATEMENT = JsStubElementTypes.VARIABLE_DECLARATION_STATEMENT;
	IElementType WHILE_STATEMENT = new JsCompositeElementType("WHILE_STATEMENT", JsWhileStatementImpl::new);
	/**
	 * Holds the platform's XML_ATTRIBUTE_VALUE type, so a match against this constant picks
	 * attribute values.
	 */
	IElementType XML_ATTRIBUTE = XmlElementType.XML_ATTRIBUTE_VALUE;
	IElementType XML_LITERAL_EXPRESSION = new JsCompositeElementType("XML_LITERAL_EXPRESSION") {
		@Override
		public @NotNull ASTNode createCompositeNode() {
			return new JsXmlLiteralExpressionImpl(this);
		}
	};
	IElementType XML_TEXT = XmlElementType.XML_TEXT;

	// from ts
	IElementType TS_FUNCTION = TsStubElementTypes.TS_FUNCTION;
	/**
	 * TypeScript counterparts, kept here so the sets below can pair each JS type with its TS
	 * version.
	 */
	IElementType TS_NEW_EXPRESSION = TsStubElementTypes.TS_NEW_EXPRESSION;
	IElementType TS_FUNCTION_PROPERTY = TsStubElementTypes.TS_FUNCTION_PROPERTY;

	static TokenSet getAllTypes() {
		// The second operand is empty, so the union holds exactly the members of
		// TsElementType.TS_ALL_TYPES.
		return TokenSet.orSet(TsElementType.TS_ALL_TYPES, TokenSet.create());
	}

	/**
	 * Evaluated once when the interface is initialized, so it keeps that result from then on.
	 */
	TokenSet ALL_TYPES = getAllTypes();

	// must be initialized before ALL_EXPRESSIONS, which reads them
	TokenSet FUNCTION_EXPRESSIONS = getFunctionExpressions();

	/**
	 * Pairs the JS and TS function-expression types; both ALL_EXPRESSIONS and ALL_FUNCTIONS reuse
	 * the resulting set.
	 */
	static TokenSet getFunctionExpressions() {
		return TokenSet.create(JsStubElementTypes.FUNCTION_EXPRESSION, TsStubElementTypes.TS_FUNCTION_EXPRESSION);
	}

	/**
	 * Declared before ALL_EXPRESSIONS because getAllExpressions reads it, and a field not yet
	 * initialized would read as null.
	 */
	TokenSet NEW_EXPRESSIONS = TokenSet.create(NEW_EXPRESSION, TS_NEW_EXPRESSION);

	/**
	 * Unites the eighteen listed expression types with the two function-expression and the two
	 * new-expression types.
	 */
	static TokenSet getAllExpressions() {
		return TokenSet.orSet(TokenSet.create(ARRAY_LITERAL_EXPRESSION,
				ASSIGNMENT_EXPRESSION,
				BINARY_EXPRESSION,
				CALL_EXPRESSION,
				COMMA_EXPRESSION,
				CONDITIONAL_EXPRESSION,
				DEFINITION_EXPRESSION,
				EMPTY_EXPRESSION,
				INDEXED_ACCESS_EXPRESSION,
				LITERAL_EXPRESSION,
				OBJECT_LITERAL_EXPRESSION,
				PARENTH_EXPRESSION,
				POSTFIX_EXPRESSION,
				PREFIX_EXPRESSION,
				REFERENCE_EXPRESSION,
				SPREAD_EXPRESSION,
				SUPER_EXPRESSION,
				THIS_EXPRESSION), FUNCTION_EXPRESSIONS, NEW_EXPRESSIONS);
	}

	/**
	 * Needs FUNCTION_EXPRESSIONS and NEW_EXPRESSIONS to be assigned above; moving this line
	 * earlier would pass null sets to orSet.
	 */
	TokenSet ALL_EXPRESSIONS = getAllExpressions();

	/**
	 * Widens ALL_EXPRESSIONS with whatever JsTokenType.forAllMatching yields for the empty
	 * JsExpressionElementType marker interface.
	 */
	TokenSet EXPRESSIONS_SET = TokenSet.orSet(JsTokenType.forAllMatching(JsExpressionElementType.class), ALL_EXPRESSIONS);

	/**
	 * Member-access tokens: the plain dot and the ELVIS token, grouped so that both access forms
	 * can be tested together.
	 */
	TokenSet DOT_ELVIS_OPERATORS = TokenSet.create(JsTokenType.DOT, JsTokenType.ELVIS);

	/**
	 * Covers plain variable declarations, field declarations and TS enum field declarations, so
	 * callers can treat all three statement kinds alike.
	 */
	TokenSet ALL_VARIABLE_DECLARATION_STATEMENTS = TokenSet.create(VARIABLE_DECLARATION_STATEMENT, JsStubElementTypes.FIELD_DECLARATION_STATEMENT, TsStubElementTypes
			.TS_ENUM_FIELD_DECLARATION_STATEMENT);

	IElementType COMPOSITE_ELEMENT = new JsCompositeElementType("COMPOSITE_ELEMENT") {
		@Override
		public ASTNode createCompositeNode() {
			// Reads the COMPOSITE_ELEMENT field instead of using this; both name the same object
			// once the field has been assigned.
			return new JsPsiElementImpl(JsElementType.COMPOSITE_ELEMENT);
		}
	};
	TokenSet PARAMETER_LISTS = TokenSet.create(PARAMETER_LIST, TsStubElementTypes.TS_PARAMETER_LIST);
	TokenSet ALL_FIELDS = TokenSet.create(JsStubElementTypes.FIELD, TsStubElementTypes.TS_FIELD, TsStubElementTypes.TS_ENUM_FIELD);
	/**
	 * getClassExpressions returns an empty set, so a contains check on CLASS_EXPRESSIONS is false
	 * for every type.
	 */
	TokenSet CLASS_EXPRESSIONS = getClassExpressions();

	static TokenSet getClassExpressions() {
		return TokenSet.create();
	}

	TokenSet FUNCTION_PROPERTIES = TokenSet.create(FUNCTION_PROPERTY, TS_FUNCTION_PROPERTY);
	TokenSet FUNCTION_DECLARATIONS = getFunctionDeclarations();

	static TokenSet getFunctionDeclarations() {
		// Pairs the JS declaration type with TS_FUNCTION, the TS alias from the block above.
		return TokenSet.create(FUNCTION_DECLARATION, TS_FUNCTION);
	}

	/**
	 * Union of the three function groups, all declared above as field order requires; for example,
	 * a TS function expression gets in through FUNCTION_EXPRESSIONS.
	 */
	TokenSet ALL_FUNCTIONS = TokenSet.orSet(
			FUNCTION_DECLARATIONS,
			FUNCTION_EXPRESSIONS,
			FUNCTION_PROPERTIES
	);
	/**
	 * Declared after the sets and absent from ALL_EXPRESSIONS, so a membership test on that set
	 * does not match IMPORT_META_EXPRESSION.
	 */
	IElementType IMPORT_META_EXPRESSION = new JsCompositeElementType("IMPORT_META_EXPRESSION", JsImportMetaExpressionImpl::new);
	IElementType LABEL_STATEMENT = new JsCompositeElementType("LABEL_STATEMENT", JsLabelStatementImpl::new);
}
