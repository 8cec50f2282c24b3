package com.obriro.javascript.inspections;

import com.obriro.javascript.JsLanguage;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsExpression;
import com.obriro.javascript.psi.js.JsStatement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于创建 JavaScript PSI 元素的实用工具类
 */
public final class JSPsiElementFactory {

  private JSPsiElementFactory() {
    // 防止实例化
  }

  /**
   * 从 JavaScript 代码文本创建 JsStatement
   *
   * @param statementText JavaScript 语句的文本
   * @param context      PSI 元素上下文
   * @return 解析后的 JsStatement
   */
  @NotNull
  public static JsStatement createJSStatement(@NotNull String statementText, @NotNull PsiElement context) {
      Project project = context.getProject();
    // The text is passed through as is, so the first statement parsed from it is what is returned.
    String text = wrapInScript(statementText);
      PsiFile psiFile = createPsiFile(project, text);
      JsStatement statement = extractStatement(psiFile);
    if (statement == null) {
      throw new IllegalStateException("Failed to create statement from: " + statementText);
    }
      return statement;
  }

  /**
   * 从 JavaScript 表达式文本创建 JsExpression
   *
   * @param expressionText JavaScript 表达式的文本
   * @param context       PSI 元素上下文
   * @return 解析后的 JsExpression
   */
  @NotNull
  public static JsExpression createJSExpression(@NotNull String expressionText, @NotNull PsiElement context) {
      Project project = context.getProject();
    // Parentheses force the text to be parsed as an expression; an object literal like {a: 1}
    // would otherwise read as a block. The first expression found is the outermost one, the
    // parenthesized form, so the expression inside it is returned.
    String text = "(" + expressionText + ");";
      PsiFile psiFile = createPsiFile(project, text);
      JsExpression expression = PsiTreeUtil.getChildOfType(extractExpression(psiFile), JsExpression.class);
    if (expression == null) {
      throw new IllegalStateException("Failed to create expression from: " + expressionText);
    }
      return expression;
  }

  /**
   * 从 JavaScript 代码块文本创建 JsCodeBlockStatement
   *
   * @param blockText JavaScript 代码块的文本
   * @param context   PSI 元素上下文
   * @return 解析后的 JsCodeBlockStatement
   */
  @NotNull
  public static JsCodeBlockStatement createJSBlock(@NotNull String blockText, @NotNull PsiElement context) {
      Project project = context.getProject();
    String text = wrapInScript(blockText);
      PsiFile psiFile = createPsiFile(project, text);
      JsCodeBlockStatement block = extractBlock(psiFile);
    if (block == null) {
      throw new IllegalStateException("Failed to create block from: " + blockText);
    }
      return block;
  }

  @NotNull
  private static PsiFile createPsiFile(@NotNull Project project, @NotNull String text) {
      // The file name only has to pick the JavaScript file type; the file is never written to
      // disk.
      return PsiFileFactory.getInstance(project).createFileFromText("dummy.js", getJavaScriptLanguage(), text);
  }

  /**
   * 原样返回文本，不做任何包装
   */
  @NotNull
  private static String wrapInScript(@NotNull String text) {
      return text;
  }

  /**
   * 从 PSI 文件中提取语句
   */
  @Nullable
  private static JsStatement extractStatement(@NotNull PsiFile file) {
      // Takes the first match in depth-first order, which for "a; b;" is the statement for a.
      return PsiTreeUtil.findChildOfType(file, JsStatement.class);
  }

  /**
   * 从 PSI 文件中提取表达式
   */
  @Nullable
  private static JsExpression extractExpression(@NotNull PsiFile file) {
      return PsiTreeUtil.findChildOfType(file, JsExpression.class);
  }

  /**
   * 从 PSI 文件中提取代码块
   */
  @Nullable
  private static JsCodeBlockStatement extractBlock(@NotNull PsiFile file) {
      // Returns the first block anywhere in the tree, so for "if (x) { }" it is the nested braces.
      return PsiTreeUtil.findChildOfType(file, JsCodeBlockStatement.class);
  }

  /**
   * 获取 JavaScript 语言实例
   */
  @NotNull
  private static Language getJavaScriptLanguage() {
    // 返回 JavaScript 语言实例
      return JsLanguage.INSTANCE;
  }

  /**
   * 从 JavaScript 代码文本创建特定类型的语句
   *
   * @param statementText 语句文本
   * @param context      上下文元素
   * @param type         预期的语句类型
   * @return 创建的语句
   * @throws IllegalStateException 如果语句类型不匹配
   */
  @NotNull
  public static <T extends JsStatement> T createJSStatement(
          @NotNull String statementText,
          @NotNull PsiElement context,
          @NotNull Class<T> type
  ) {
      JsStatement statement = createJSStatement(statementText, context);
    // Throws rather than returning null when the text parses as a different kind of statement,
    // e.g. an expression statement when a block was expected.
    if (!type.isInstance(statement)) {
      throw new IllegalStateException("Expected " + type.getSimpleName() +
              " but got " + statement.getClass().getSimpleName());
    }
      return type.cast(statement);
  }

  /**
   * 创建表示空语句的语句
   */
  @NotNull
  public static JsStatement createEmptyStatement(@NotNull PsiElement context) {
      // "{}" parses as an empty code block here, not as an object literal, because it is not
      // wrapped in parentheses.
      return createJSStatement("{}", context);
  }

  /**
   * 验证文本是否可以解析为有效的语句
   */
  public static boolean isValidStatement(@NotNull String statementText, @NotNull PsiElement context) {
      try {
          JsStatement statement = createJSStatement(statementText, context);
          return !PsiTreeUtil.hasErrorElements(statement.getContainingFile());
      } catch (Exception e) {
          return false;
      }
  }

  /**
   * 验证文本是否可以解析为有效的表达式
   */
  public static boolean isValidExpression(@NotNull String expressionText, @NotNull PsiElement context) {
      try {
          JsExpression expression = createJSExpression(expressionText, context);
          return !PsiTreeUtil.hasErrorElements(expression.getContainingFile());
      } catch (Exception e) {
          return false;
      }
  }
}
