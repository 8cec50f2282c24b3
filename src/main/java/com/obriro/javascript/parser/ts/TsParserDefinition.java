/*
 * Connects TypeScript to the platform's parsing machinery by supplying a lexer for TsLanguage, a
 * file element type bound to TsLanguage, and a new TsParser for each PsiBuilder.
 */
package com.obriro.javascript.parser.ts;

import com.obriro.javascript.TsLanguage;
import com.obriro.javascript.parser.js.JsParser;
import com.obriro.javascript.parser.js.JsParserDefinition;
import com.obriro.javascript.psi.js.JsFile;
import com.obriro.javascript.psi.js.impl.JsFileElementType;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NotNull;

public class TsParserDefinition extends JsParserDefinition {

	/**
	 * One shared file element type, named with JsFile's simple class name but bound to TsLanguage
	 * rather than the base language.
	 */
	private static final JsFileElementType TS_FILE = new JsFileElementType(JsFile.class.getSimpleName(), TsLanguage.INSTANCE);

	@Override
	@NotNull
	public Lexer createLexer(Project project) {
		Lexer lexer = createLexer(TsLanguage.INSTANCE);
		// A null lexer makes reportNull(0) throw an IllegalStateException instead of returning
		// null from a @NotNull method.
		if (lexer == null) {
			reportNull(0);
		}

		return lexer;
	}

	@Override
	@NotNull
	public IFileElementType getFileNodeType() {
		JsFileElementType type = TS_FILE;
		if (type == null) {
			reportNull(1);
		}

		return type;
	}

	@Override
	@NotNull
	public JsParser createParser(@NotNull PsiBuilder builder) {
		if (builder == null) {
			reportNull(2);
		}

		return new TsParser(builder);
	}

	/**
	 * Index 2 means a null `builder` argument and produces an IllegalArgumentException naming that
	 * parameter. Indices 0 and 1 mean createLexer or getFileNodeType returned null and produce an
	 * IllegalStateException naming the class and method.
	 */
	private static void reportNull(int index) {
		Object[] args = new Object[3];
		switch (index) {
			case 0:
			case 1:
			default:
				args[0] = "com/obriro/javascript/parser/ts/TsParserDefinition";
				break;
			case 2:
				args[0] = "builder";
		}

		switch (index) {
			case 0:
			default:
				args[1] = "createLexer";
				break;
			case 1:
				args[1] = "getFileNodeType";
				break;
			case 2:
				args[1] = "com/obriro/javascript/parser/ts/TsParserDefinition";
		}

		switch (index) {
			case 2:
				// Case 2 falls through into default so that every index reaches the shared message
				// formatting and throw.
				args[2] = "createParser";
			default:
				String format;
				switch (index) {
					case 2:
						format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
						break;
					default:
						format = "@NotNull method %s.%s must not return null";
				}

				String message = String.format(format, args);
				RuntimeException exception;
				switch (index) {
					case 2:
						exception = new IllegalArgumentException(message);
						break;
					default:
						exception = new IllegalStateException(message);
				}

				throw exception;
		}
	}
}
