package com.obriro.javascript.inspections;

import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 确定引用是否在类型上下文（类型注解）中的工具类。
 *
 * <p>类型上下文包括：
 * <ul>
 *   <li>类型注解：{@code : Type} 或 {@code : Type[]}</li>
 *   <li>泛型参数：{@code Partial<Type>} 或 {@code Type<T>}</li>
 *   <li>类型引用在联合类型中：{@code A | B}</li>
 *   <li>条件类型：{@code T extends Type ? ...}</li>
 *   <li>映射类型：{@code [P in keyof Type]: ...}</li>
 *   <li>类型查询</li>
 * </ul>
 *
 * <p>运行时上下文包括：
 * <ul>
 *   <li>表达式：函数调用、赋值、二元表达式</li>
 *   <li>新表达式：{@code new Type()}</li>
 *   <li>语句，例如 return 语句</li>
 * </ul>
 */
public final class TsTypeContextUtil {

    private TsTypeContextUtil() {
        // 工具类 - 不可实例化
    }

    /**
     * 确定对给定符号的引用是否在类型上下文中。
     *
     * @param reference 引用表达式
     * @return 如果在类型上下文中返回 true，
     *         如果在运行时上下文中或无法确定返回 false
     */
    public static boolean isTypeContext(@NotNull JsReferenceExpression reference) {
        PsiElement current = reference.getParent();

        // 从父元素向上遍历，寻找上下文指示符
        while (current != null && !(current instanceof PsiFile)) {
            // 检查常见类型上下文结构
            String className = current.getClass().getSimpleName().toLowerCase(Locale.ROOT);

            // 类型上下文模式
            if (isTypePsiElement(className)) {
                // The first matching ancestor decides. In a: Map, the type-annotation parent is
                // reached before any statement, so the result is true.
                return true;
            }

            // 运行时上下文 - 提前退出
            if (isRuntimeBoundary(className)) {
                // A statement or expression ancestor stops the walk, so a type nested inside a
                // runtime expression is only found if a type node comes first.
                return false;
            }

            // The walk stops at the file; reaching it without a match gives false.
            current = current.getParent();
        }

        // 默认：如果无法确定则假设运行时上下文
        return false;
    }

    /**
     * 检查 PSI 元素类别是否表示类型上下文
     */
    private static boolean isTypePsiElement(@NotNull String className) {
        // 排除 'typeof' 表达式
        if (className.contains("typeofexpression") || className.contains("typeofoperator")) {
            // A typeof node is never counted as a type context, because its operand is a runtime
            // value. The check runs first because those class names may also contain a type
            // keyword.
            return false;
        }

        // These are substring tests on lowercased simple class names. For example, typeannotation
        // matches a class named TsTypeAnnotationImpl, so renaming PSI classes changes the result.
        return className.contains("typereference") ||
               className.contains("scalartype") ||
               className.contains("arraytype") ||
               className.contains("tupletype") ||
               className.contains("uniontype") ||
               className.contains("intersectiontype") ||
               className.contains("genericargument") ||
               className.contains("typeargument") ||
               className.contains("typeannotation") ||
               className.contains("conditionaltype") ||
               className.contains("mappedtype") ||
               className.contains("indextype") ||
               className.contains("functiontype") ||
               className.contains("constructortype") ||
               className.contains("typequery");
    }

    /**
     * 检查是否已到达运行时上下文
     */
    private static boolean isRuntimeBoundary(@NotNull String className) {
        // statement already covers returnstatement, so any class containing statement ends the
        // walk as runtime.
        return className.contains("statement") ||
               className.contains("callexpression") ||
               className.contains("newexpression") ||
               className.contains("assignmentexpression") ||
               className.contains("binaryexpression") ||
               className.contains("returnstatement");
    }
}
