/*
 * Reports private, non-readonly fields of TypeScript classes that are assigned only during
 * construction and read somewhere, as a weak warning. For each class it visits, it first gathers
 * candidates into a name-keyed map of FieldState records from two sources: field declarations
 * whose variable or statement is private without readonly, and private non-readonly constructor
 * parameter properties. It then walks the class members once, setting read, constructor-write and
 * outside-write flags on those records, and reports every record whose flags allow readonly. The
 * map is built fresh for each class and is the only state the steps share. Collection must run
 * before scanning, because scanning only updates names already in the map.
 */
package com.obriro.javascript.inspections;

import com.obriro.javascript.lexer.JsTokenType;
import com.obriro.javascript.psi.JsInspectionBundle;
import com.obriro.javascript.psi.js.JsAssignmentExpression;
import com.obriro.javascript.psi.js.JsAttributeList;
import com.obriro.javascript.psi.js.JsClass;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsElement;
import com.obriro.javascript.psi.js.JsElementVisitor;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsReferenceExpression;
import com.obriro.javascript.psi.js.JsThisExpression;
import com.obriro.javascript.psi.js.JsVariable;
import com.obriro.javascript.psi.js.impl.JsFieldDeclarationStatementImpl;
import com.obriro.javascript.psi.ts.TsParameter;
import com.obriro.javascript.psi.ts.impl.TsParameterListImpl;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TsFieldCanBeMadeReadonlyInspection extends JsInspection
{
    /**
     * Bundle key that supplies the message text for every reported problem.
     */
    private static
    final String PROBLEM_MESSAGE_KEY = "ts.field.can.be.made.readonly.problem.message";
    
    /**
     * Returns a visitor that only handles class elements; each class is analysed on its own, and
     * nothing is carried from one class to the next.
     */
    @Override
    protected
    @NotNull
    PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session)
    {
        return new JsElementVisitor() {
            @Override
            public void visitClass(@NotNull JsClass jsClass)
            {
                super.visitClass(jsClass);
                
                // Classes outside TypeScript files are skipped; TypeScriptDialectUtil accepts a
                // file when any one of its three checks matches.
                if (!TypeScriptDialectUtil.isTypeScriptContext(jsClass)) {
                    return;
                }
                
                Map<String, FieldState> fields = collectPrivateFieldsWithoutReadonly(jsClass);
                
                // With no candidates there is nothing to flag, so the usage walk over the class
                // body is not run.
                if (fields.isEmpty()) {
                    return;
                }
                
                scanClassUsages(jsClass, fields);
                
                // Only records that pass canBeReadonly are reported, and report order follows
                // HashMap iteration order.
                for (FieldState fieldState : fields.values()) {
                    if (fieldState.canBeReadonly()) {
                        registerProblem(holder, fieldState);
                    }
                }
            }
        };
    }
    
    /**
     * Builds the candidate map from the class's direct children only, so members of nested classes
     * are not collected here. A later put for the same name replaces the earlier record, so a
     * field and a parameter property sharing a name leave a single record.
     */
    private static
    @NotNull
    Map<String, FieldState> collectPrivateFieldsWithoutReadonly(@NotNull JsClass jsClass)
    {
        Map<String, FieldState> result = new HashMap<>();
        
        // Each child is offered to both collectors, and each collector returns at once when the
        // child is not its kind.
        for (PsiElement child : jsClass.getChildren()) {
            collectClassField(child, result);
            collectConstructorParameterProperties(child, result);
        }
        
        return result;
    }
    
    /**
     * Adds one record per declared variable when the variable's own modifiers, or the whole
     * statement's, are private without readonly. Variables with a null or empty name are dropped
     * because the map is keyed by name.
     */
    private static
    void collectClassField(@NotNull PsiElement child, @NotNull Map<String, FieldState> result)
    {
        if (!(child instanceof JsFieldDeclarationStatementImpl fieldStatement)) {
            return;
        }
        
        JsVariable[] variables = fieldStatement.getVariables();
        
        for (JsVariable variable : variables) {
            JsElement modifierOwner = findFieldModifierOwner(fieldStatement, variable);
            
            if (modifierOwner == null) {
                continue;
            }
            
            String name = variable.getName();
            
            if (name == null || name.isEmpty()) {
                continue;
            }
            
            // The statement is stored as the element to highlight, while modifierOwner supplies
            // the attribute list whose range narrows that highlight in registerProblem.
            result.put(name, FieldState.forClassField(name, modifierOwner, fieldStatement));
        }
    }
    
    /**
     * Checks the variable's own attribute list first and then the statement's, and returns
     * whichever is private without readonly, so the modifiers are later read from that same owner.
     * A null result means the variable is not a candidate.
     */
    private static
    @Nullable JsElement findFieldModifierOwner(
        @NotNull JsFieldDeclarationStatementImpl fieldStatement,
        @NotNull JsVariable variable
    )
    {
        if (isPrivateWithoutReadonly(variable)) {
            return variable;
        }
        
        if (isPrivateWithoutReadonly(fieldStatement)) {
            return fieldStatement;
        }
        
        return null;
    }
    
    /**
     * Handles TypeScript parameter properties such as `constructor(private x: number)`, which
     * declare a field through a constructor parameter. Functions that are not constructors, and
     * constructors without a TsParameterListImpl child, contribute nothing.
     */
    private static
    void collectConstructorParameterProperties(@NotNull PsiElement child, @NotNull Map<String, FieldState> result)
    {
        if (!(child instanceof JsFunction function)) {
            return;
        }
        
        if (!function.isConstructor()) {
            return;
        }
        
        TsParameterListImpl parameterList = findTsParameterList(function);
        
        if (parameterList == null) {
            return;
        }
        
        for (PsiElement childElement : parameterList.getChildren()) {
            if (!(childElement instanceof TsParameter parameter)) {
                continue;
            }
            
            processTsParameter(parameter, result);
        }
    }
    
    /**
     * Returns the first direct child of that type, or null; nested elements are not searched.
     */
    private static
    @Nullable TsParameterListImpl findTsParameterList(@NotNull JsFunction function)
    {
        for (PsiElement child : function.getChildren()) {
            if (child instanceof TsParameterListImpl parameterList) {
                return parameterList;
            }
        }
        
        return null;
    }
    
    /**
     * A parameter qualifies only with an attribute list whose access modifier is private and which
     * lacks readonly. Plain parameters, public or protected properties, and properties already
     * marked readonly are ignored. Unlike class fields, these checks use only the attribute list
     * API, with no fallback to its text.
     */
    private static
    void processTsParameter(@NotNull TsParameter parameter, @NotNull Map<String, FieldState> result)
    {
        JsAttributeList attributeList = parameter.getAttributeList();
        
        if (attributeList == null) {
            return;
        }
        
        if (attributeList.getAccessModifier() != JsAttributeList.AccessModifier.PRIVATE) {
            return;
        }
        
        if (attributeList.hasModifier(JsAttributeList.Modifier.READONLY)) {
            return;
        }
        
        String name = parameter.getName();
        
        if (name == null || name.isEmpty()) {
            return;
        }
        
        // The parameter is both the modifier owner and the highlighted element, and this factory
        // marks it as written in the constructor.
        result.put(name, FieldState.forConstructorParameterProperty(name, parameter, parameter));
    }
    
    private static
    boolean hasModifier(@NotNull TsParameter parameter, @NotNull String modifier)
    {
        var attributeList = parameter.getAttributeList();
        
        if (attributeList != null) {
            String attributeText = attributeList.getText();
            
            if (attributeText.contains(modifier)) {
                return true;
            }
        }
        
        String parameterText = parameter.getText();
        
        if (parameterText.contains(modifier)) {
            return true;
        }
        
        return false;
    }
    
    private static
    @Nullable String getTsParameterName(@NotNull TsParameter parameter)
    {
        String name = parameter.getName();
        
        if (name != null && !name.isEmpty()) {
            return name;
        }
        
        for (PsiElement child : parameter.getChildren()) {
            if (isIdentifierElement(child)) {
                return child.getText();
            }
        }
        
        String text = parameter.getText();
        
        return extractNameFromText(text);
    }
    
    private static
    boolean isIdentifierElement(@NotNull PsiElement element)
    {
        var simpleName = element.getClass().getSimpleName();
        
        if (simpleName.equals("IDENTIFIER") ||
            simpleName.equals("Identifier") ||
            simpleName.contains("Identifier")) {
            return true;
        }
        
        try {
            var node = element.getNode();
            var elementType = node.getElementType();
            
            if (elementType == null) {
                return false;
            }
            
            String typeName = elementType.toString();
            
            return typeName.equals("IDENTIFIER") || typeName.contains("IDENTIFIER");
        } catch (Exception e) {
            return false;
        }
    }
    
    private static
    @Nullable String extractNameFromText(@NotNull String text)
    {
        String result = text;
        
        String[] modifiers = {"private", "public", "protected", "readonly", "static", "declare"};
        
        for (String modifier : modifiers) {
            result = result.replaceAll("\\b" + modifier + "\\b", "").trim();
        }
        
        result = result.replace("?", "").trim();
        
        int colonIndex = result.indexOf(':');
        if (colonIndex != -1) {
            result = result.substring(0, colonIndex).trim();
        }
        
        int equalIndex = result.indexOf('=');
        if (equalIndex != -1) {
            result = result.substring(0, equalIndex).trim();
        }
        
        result = result.replaceAll("[\\[\\]{}()]", "").trim();
        
        if (result.isEmpty()) {
            return null;
        }
        
        if (isValidIdentifier(result)) {
            return result;
        }
        
        return null;
    }
    
    /**
     * Accepts a name whose first character can start a Java identifier and whose remaining
     * characters can continue one. For example, "count$1" passes, while "1count" and "a.b" fail.
     */
    private static
    boolean isValidIdentifier(@NotNull String name)
    {
        if (name.isEmpty()) {
            return false;
        }
        
        char first = name.charAt(0);
        
        if (!Character.isJavaIdentifierStart(first) && first != '_' && first != '$') {
            return false;
        }
        
        for (int i = 1; i < name.length(); i++) {
            char character = name.charAt(i);
            
            if (!Character.isJavaIdentifierPart(character) && character != '_' && character != '$') {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Both checks go through SimpleJsPsiUtil, which falls back to scanning the attribute list text
     * when the API gives no answer.
     */
    private static
    boolean isPrivateWithoutReadonly(@NotNull JsElement owner)
    {
        return SimpleJsPsiUtil.getExplicitAccessType(owner) == JsAttributeList.AccessModifier.PRIVATE &&
            !SimpleJsPsiUtil.hasModifier(owner, JsAttributeList.Modifier.READONLY);
    }
    
    /**
     * Walks each direct member once. For function members only the body is scanned, with the
     * constructor flag set just for the constructor. Field declarations contribute only
     * initializer writes, and any other member is scanned as code outside the constructor.
     */
    private static
    void scanClassUsages(@NotNull JsClass jsClass, @NotNull Map<String, FieldState> fields)
    {
        for (PsiElement child : jsClass.getChildren()) {
            if (child instanceof JsFunction function) {
                PsiElement body = SimpleJsPsiUtil.getFunctionBody(function);
                
                if (body != null) {
                    scanElement(body, function.isConstructor(), fields);
                }
                
                continue;
            }
            
            // A field declaration with an initializer is recorded as a constructor write, since
            // the initializer runs during construction.
            if (child instanceof JsFieldDeclarationStatementImpl fieldStatement) {
                for (JsVariable variable : fieldStatement.getVariables()) {
                    FieldState fieldState = fields.get(variable.getName());
                    
                    // Only variables already in the map are affected; a variable that is not a
                    // candidate, or one without an initializer, leaves every flag unchanged.
                    if (fieldState != null && hasInitializer(variable)) {
                        fieldState.hasWriteUsageInConstructor = true;
                    }
                }
                
                continue;
            }
            
            scanElement(child, false, fields);
        }
    }
    
    /**
     * True when any direct child of the variable is an `=` token, as in `private x = 0`; only the
     * variable's direct children are inspected.
     */
    private static
    boolean hasInitializer(@NotNull JsVariable variable)
    {
        for (PsiElement child = variable.getFirstChild(); child != null; child = child.getNextSibling()) {
            var node = child.getNode();
            
            if (node != null && node.getElementType() == JsTokenType.EQ) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Recursive depth-first walk over every descendant that hands each reference expression to
     * processReference. Nested class elements are skipped entirely, because their `this` is a
     * different object.
     */
    private static
    void scanElement(
        @NotNull PsiElement element,
        boolean insideCurrentConstructor,
        @NotNull Map<String, FieldState> fields
    )
    {
        if (element instanceof JsClass) {
            return;
        }
        
        // Writes inside nested functions are never treated as constructor writes.
        if (element instanceof JsFunction function) {
            PsiElement body = SimpleJsPsiUtil.getFunctionBody(function);
            
            if (body != null) {
                scanElement(body, false, fields);
            }
            
            return;
        }
        
        // After a reference is handled, its children are still visited, so in `this.a.b` both the
        // outer and the inner reference are examined.
        if (element instanceof JsReferenceExpression reference) {
            processReference(reference, insideCurrentConstructor, fields);
        }
        
        PsiElement child = element.getFirstChild();
        
        while (child != null) {
            scanElement(child, insideCurrentConstructor, fields);
            child = child.getNextSibling();
        }
    }
    
    /**
     * Updates the matching record's flags for a `this.name` reference; references not of that
     * form, or naming a non-candidate, are ignored.
     */
    private static
    void processReference(
        @NotNull JsReferenceExpression reference,
        boolean insideCurrentConstructor,
        @NotNull Map<String, FieldState> fields
    )
    {
        String fieldName = getThisFieldName(reference);
        
        if (fieldName == null) {
            return;
        }
        
        FieldState fieldState = fields.get(fieldName);
        
        if (fieldState == null) {
            return;
        }
        
        AccessKind accessKind = getAccessKind(reference);
        
        if (accessKind.read) {
            fieldState.hasReadUsage = true;
        }
        
        // A write counts toward the constructor only when the walk is directly in the
        // constructor's body, not inside a function nested in it.
        if (accessKind.write) {
            if (insideCurrentConstructor) {
                fieldState.hasWriteUsageInConstructor = true;
            } else {
                fieldState.hasWriteUsageOutOfConstructor = true;
            }
        }
    }
    
    /**
     * Prefers the PSI qualifier: when it is a this expression, the reference name is returned.
     * Otherwise it falls back to the text and accepts only `this.` followed by one valid
     * identifier. For `this.a.b`, the rest is "a.b", which fails isValidIdentifier, so only the
     * inner `this.a` reference yields "a".
     */
    private static
    @Nullable String getThisFieldName(@NotNull JsReferenceExpression reference)
    {
        var qualifier = reference.getQualifier();
        
        if (qualifier instanceof JsThisExpression) {
            String referenceName = reference.getReferenceName();
            
            if (referenceName == null || referenceName.isEmpty()) {
                return null;
            }
            
            return referenceName;
        }
        
        String text = reference.getText();
        String prefix = "this.";
        
        if (!text.startsWith(prefix)) {
            return null;
        }
        
        String possibleName = text.substring(prefix.length());
        
        return isValidIdentifier(possibleName) ? possibleName : null;
    }
    
    /**
     * The order of the checks matters: increment or decrement is tested first, then whether the
     * reference sits in the left side of the nearest enclosing assignment. For example, `this.x =
     * 1` gives WRITE, `this.x += 1` gives READ_WRITE, and `y = this.x` gives READ, because there
     * the reference lies in the right operand.
     */
    private static
    @NotNull AccessKind getAccessKind(@NotNull JsReferenceExpression reference)
    {
        if (isIncrementOrDecrementUsage(reference)) {
            return AccessKind.READ_WRITE;
        }
        
        // Only the closest enclosing assignment is taken; an assignment further up the tree is not
        // examined.
        JsAssignmentExpression assignment = PsiTreeUtil.getParentOfType(
            reference,
            JsAssignmentExpression.class,
            false
        );
        
        if (assignment != null && isReferenceInLeftOperand(reference, assignment)) {
            if (isCompoundAssignment(assignment)) {
                return AccessKind.READ_WRITE;
            }
            
            return AccessKind.WRITE;
        }
        
        return AccessKind.READ;
    }
    
    /**
     * Uses ancestry rather than identity, so a reference wrapped inside the left operand still
     * counts. With strict set to false, the operand itself also matches, which covers the plain
     * `this.x = ...` case.
     */
    private static
    boolean isReferenceInLeftOperand(
        @NotNull JsReferenceExpression reference,
        @NotNull JsAssignmentExpression assignment
    )
    {
        var leftOperand = assignment.getLExpression();
        
        return leftOperand != null && PsiTreeUtil.isAncestor(leftOperand, reference, false);
    }

/**
 * Any operation type other than plain `=`, such as `+=`, reads the old value before writing, so it
 * counts as both a read and a write.
 */
private static
boolean isCompoundAssignment(@NotNull JsAssignmentExpression assignment)
{
    IElementType operationSign = assignment.getOperationElementType();

    return operationSign != JsTokenType.EQ;
}

/**
 * Compares the parent's text with the reference text prefixed or suffixed by `++` or `--`. For
 * `this.n++`, the parent text "this.n++" equals "this.n" + "++"; with `this.n ++` the texts differ
 * because of the space.
 */
private static
boolean isIncrementOrDecrementUsage(@NotNull JsReferenceExpression reference)
{
    PsiElement parent = reference.getParent();

    if (parent == null) {
        return false;
    }

    String parentText = parent.getText();
    String referenceText = reference.getText();

    return parentText.equals("++" + referenceText) ||
           parentText.equals("--" + referenceText) ||
           parentText.equals(referenceText + "++") ||
           parentText.equals(referenceText + "--");
}

/**
 * Highlights only the attribute list when it has text, and otherwise the whole element. The range
 * given to ProblemsHolder is relative to the reported element, so the list's absolute range is
 * shifted by that element's start offset. For example, a statement starting at offset 200 whose
 * modifiers span 200 to 207 gives the range 0 to 7.
 */
private static
void registerProblem(@NotNull ProblemsHolder holder, @NotNull FieldState fieldState)
{
    PsiElement reportedElement = fieldState.problemElement;
    var attributeList = fieldState.owner.getAttributeList();

    if (attributeList != null && attributeList.getTextLength() > 0) {
        TextRange rangeInReportedElement = attributeList.getTextRange()
                .shiftLeft(reportedElement.getTextRange().getStartOffset());

        holder.registerProblem(
                reportedElement,
                JsInspectionBundle.message(PROBLEM_MESSAGE_KEY),
                ProblemHighlightType.WEAK_WARNING,
                rangeInReportedElement
        );

        return;
    }

    holder.registerProblem(
            reportedElement,
            JsInspectionBundle.message(PROBLEM_MESSAGE_KEY),
            ProblemHighlightType.WEAK_WARNING
    );
}

/**
 * Per-candidate record holding the name, the element that carries the modifiers, the element to
 * highlight, and three usage flags. The flags start false and the scan only ever sets them to
 * true.
 */
private static
final class FieldState
{
    @NotNull
    private final String name;
    @NotNull
    private final JsElement owner;
    /**
     * For class fields this is the declaration statement; for parameter properties it is the
     * parameter itself.
     */
    @NotNull
    private final PsiElement problemElement;
    /**
     * Set by any reference classified as a read, including the read half of `+=`, `++` and `--`.
     */
    private boolean hasReadUsage;
    private boolean hasWriteUsageInConstructor;
    /**
     * Set by any write outside the constructor body, including writes inside functions nested in
     * the constructor.
     */
    private boolean hasWriteUsageOutOfConstructor;

    private
    FieldState(@NotNull String name, @NotNull JsElement owner, @NotNull PsiElement problemElement)
    {
        this.name = name;
        this.owner = owner;
        this.problemElement = problemElement;
    }

    private static
    @NotNull FieldState forClassField(
            @NotNull String name,
            @NotNull JsElement owner,
            @NotNull PsiElement problemElement
    )
    {
        return new FieldState(name, owner, problemElement);
    }

    private static
    @NotNull FieldState forConstructorParameterProperty(
            @NotNull String name,
            @NotNull JsElement owner,
            @NotNull PsiElement problemElement
    )
    {
        FieldState fieldState = new FieldState(name, owner, problemElement);

        // A parameter property is implicitly assigned by the constructor.
        fieldState.hasWriteUsageInConstructor = true;

        return fieldState;
    }

    /**
     * A field qualifies only if it is read at least once, written during construction, and never
     * written anywhere else. The construction write can come from a constructor assignment, an
     * initializer or a parameter property. For example, `private x; constructor() { this.x = 1 }
     * get() { return this.x }` qualifies, while adding `this.x++` in a method sets the
     * outside-write flag and clears it.
     */
    private
    boolean canBeReadonly()
    {
        return hasReadUsage &&
                hasWriteUsageInConstructor &&
                !hasWriteUsageOutOfConstructor;
    }
}

/**
 * Read and write classification for one reference; the three shared constants cover every result
 * getAccessKind returns.
 */
private static
final class AccessKind
{
    private static final AccessKind READ = new AccessKind(true, false);
    private static final AccessKind WRITE = new AccessKind(false, true);
    private static final AccessKind READ_WRITE = new AccessKind(true, true);

    private final boolean read;
    private final boolean write;

    private
    AccessKind(boolean read, boolean write)
    {
        this.read = read;
        this.write = write;
    }
}

private static
final class TypeScriptDialectUtil
{
    private static
    boolean isTypeScriptContext(@NotNull PsiElement element)
    {
        // With no containing file, the element is treated as not TypeScript.
        PsiFile file = element.getContainingFile();

        if (file == null) {
            return false;
        }

        return hasTypeScriptExtension(file) ||
                hasTypeScriptLanguage(file) ||
                hasTypeScriptFileType(file);
    }

    private static
    boolean hasTypeScriptExtension(@NotNull PsiFile file)
    {
        // Lower-cased with the root locale, so a name like "App.TS" also matches.
        String name = file.getName().toLowerCase(Locale.ROOT);

        return name.endsWith(".ts") ||
                name.endsWith(".tsx") ||
                name.endsWith(".mts") ||
                name.endsWith(".cts");
    }

    /**
     * Checks the file's base language first, then every language in its view provider, so a file
     * made of several languages counts when any one of them matches.
     */
    private static
    boolean hasTypeScriptLanguage(@NotNull PsiFile file)
    {
        if (isTypeScriptLanguage(file.getLanguage())) {
            return true;
        }

        Set<Language> languages = file.getViewProvider().getLanguages();

        for (Language language : languages) {
            if (isTypeScriptLanguage(language)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches a language ID that contains "typescript" or "type script", or equals "ts" or "tsx",
     * ignoring case.
     */
    private static
    boolean isTypeScriptLanguage(@NotNull Language language)
    {
        String id = language.getID().toLowerCase(Locale.ROOT);

        return id.contains("typescript") ||
                id.contains("type script") ||
                id.equals("ts") ||
                id.equals("tsx");
    }

    /**
     * Matches on the file type's name or description, lower-cased, as a last check after the
     * extension and language checks.
     */
    private static
    boolean hasTypeScriptFileType(@NotNull PsiFile file)
    {
        FileType fileType = file.getFileType();

        String name = fileType.getName().toLowerCase(Locale.ROOT);
        String description = fileType.getDescription().toLowerCase(Locale.ROOT);

        return name.contains("typescript") ||
                name.equals("ts") ||
                name.equals("tsx") ||
                description.contains("typescript") ||
                description.contains("type script");
    }
}

/**
 * Helpers that ask the PSI API first and fall back to reading the attribute list text when the API
 * gives no answer.
 */
private static
final class SimpleJsPsiUtil
{
    /**
     * True when the API reports the modifier; otherwise the word is searched in the list text, but
     * only for readonly, static, abstract and declare. Without an attribute list the result is
     * false.
     */
    private static
    boolean hasModifier(
            @NotNull JsElement owner,
            @NotNull JsAttributeList.Modifier modifierType
    )
    {
        JsAttributeList attributeList = owner.getAttributeList();

        if (attributeList == null) {
            return false;
        }

        if (attributeList.hasModifier(modifierType)) {
            return true;
        }

        return hasModifierByText(attributeList, modifierType);
    }

    /**
     * Returns the API's access modifier only when it is private, protected or public. Any other
     * result, including null, falls back to a text search that tries private, then protected, then
     * public. An owner without an attribute list gives null.
     */
    private static
    @Nullable JsAttributeList.AccessModifier getExplicitAccessType(@NotNull JsElement owner)
    {
        JsAttributeList attributeList = owner.getAttributeList();

        if (attributeList == null) {
            return null;
        }

        JsAttributeList.AccessModifier accessModifier =
                attributeList.getAccessModifier();

        if (accessModifier == JsAttributeList.AccessModifier.PRIVATE ||
                accessModifier == JsAttributeList.AccessModifier.PROTECTED ||
                accessModifier == JsAttributeList.AccessModifier.PUBLIC) {
            return accessModifier;
        }

        return getExplicitAccessTypeByText(attributeList);
    }

    /**
     * Prefers the declared code block; otherwise it uses the first direct child that looks like a
     * block by class name or by its braces, and returns null when no child qualifies.
     */
    private static
    @Nullable PsiElement getFunctionBody(@NotNull JsFunction function)
    {
        JsCodeBlockStatement codeBlockStatement = function.getCodeBlockStatement();

        if (codeBlockStatement != null) {
            return codeBlockStatement;
        }

        return findCodeBlockChild(function);
    }

    private static
    boolean hasModifierByText(
            @NotNull JsAttributeList attributeList,
            @NotNull JsAttributeList.Modifier modifierType
    )
    {
        String text = attributeList.getText();

        if (modifierType == JsAttributeList.Modifier.READONLY) {
            return containsWord(text, "readonly");
        }

        if (modifierType == JsAttributeList.Modifier.STATIC) {
            return containsWord(text, "static");
        }

        if (modifierType == JsAttributeList.Modifier.ABSTRACT) {
            return containsWord(text, "abstract");
        }

        if (modifierType == JsAttributeList.Modifier.DECLARE) {
            return containsWord(text, "declare");
        }

        return false;
    }

    private static
    @Nullable JsAttributeList.AccessModifier getExplicitAccessTypeByText(
            @NotNull JsAttributeList attributeList
    )
    {
        String text = attributeList.getText();

        if (containsWord(text, "private")) {
            return JsAttributeList.AccessModifier.PRIVATE;
        }

        if (containsWord(text, "protected")) {
            return JsAttributeList.AccessModifier.PROTECTED;
        }

        if (containsWord(text, "public")) {
            return JsAttributeList.AccessModifier.PUBLIC;
        }

        return null;
    }

    /**
     * Whole-word search: a match counts only when the characters on both sides are not identifier
     * characters. For "readonlyFoo readonly", the hit at 0 fails because 'F' follows it, so the
     * search resumes from index 1 and finds the word at 12, which has a space before it and the
     * end of the text after it, giving true.
     */
    private static
    boolean containsWord(@NotNull String text, @NotNull String word)
    {
        int index = text.indexOf(word);

        while (index >= 0) {
            boolean leftWordBoundary = index == 0 ||
                    !isIdentifierPart(text.charAt(index - 1));

            int afterWordIndex = index + word.length();

            boolean rightWordBoundary = afterWordIndex >= text.length() ||
                    !isIdentifierPart(text.charAt(afterWordIndex));

            if (leftWordBoundary && rightWordBoundary) {
                return true;
            }

            index = text.indexOf(word, index + 1);
        }

        return false;
    }

    /**
     * Letters, digits, underscore and dollar sign count as identifier characters; anything else is
     * a word boundary.
     */
    private static
    boolean isIdentifierPart(char character)
    {
        return Character.isLetterOrDigit(character) || character == '_' || character == '$';
    }

    private static
    @Nullable PsiElement findCodeBlockChild(@NotNull JsFunction function)
    {
        PsiElement child = function.getFirstChild();

        while (child != null) {
            if (isCodeBlockElement(child)) {
                return child;
            }

            child = child.getNextSibling();
        }

        return null;
    }

    /**
     * Matches when the simple class name contains "CodeBlock" or "BlockStatement", and otherwise
     * falls back to the text shape.
     */
    private static
    boolean isCodeBlockElement(@NotNull PsiElement element)
    {
        String className = element.getClass().getSimpleName();

        return className.contains("CodeBlock") ||
                className.contains("BlockStatement") ||
                textLooksLikeBlock(element);
    }

    /**
     * Requires at least two characters, starting with '{' and ending with '}', so even "{}"
     * qualifies.
     */
    private static
    boolean textLooksLikeBlock(@NotNull PsiElement element)
    {
        String text = element.getText();

        return text.length() >= 2 &&
                text.charAt(0) == '{' &&
                text.charAt(text.length() - 1) == '}';
    }
}
}
