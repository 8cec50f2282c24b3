/*
 * Builds the TypeScript parser by replacing each of the base parser's sub-parsers with a
 * TypeScript one. Each sub-parser is given this instance, so they can reach one another and the
 * shared builder.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.JsLanguageBase;
import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.parser.js.JsParser;
import com.intellij.lang.PsiBuilder;

public class TsParser extends JsParser {

	public TsParser(final PsiBuilder aBuilder) {
		// Defaults the language to TsLanguage.INSTANCE.
		this(TsLanguage.INSTANCE, aBuilder);
	}

	public TsParser(final JsLanguageBase aLanguage, final PsiBuilder aBuilder) {
		super(aLanguage, aBuilder);

		this.declarationParser = new TsDeclarationParser(this);
		this.expressionParser = new TsExpressionParser(this);
		this.statementParser = new TsStatementParser(this);
		this.functionParser = new TsFunctionParser(this);
		this.classParser = new TsClassParser(this);
		this.referenceParser = new TsTypeParser<>(this);
		this.xmlParser = new TsxXmlParser(this);
	}
}
