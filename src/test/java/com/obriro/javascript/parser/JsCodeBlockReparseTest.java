package com.obriro.javascript.parser;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import com.obriro.javascript.psi.js.JsCodeBlockStatement;
import com.obriro.javascript.psi.js.JsFunction;
import com.obriro.javascript.psi.js.JsReturnStatement;
import com.obriro.javascript.psi.js.JsStatement;
import com.obriro.javascript.psi.js.stubs.JsElementType;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A lazily parsed code block follows an edit of its file's text as in the IDE: the document is changed and
 * committed, and the PSI is reparsed.
 */
class JsCodeBlockReparseTest extends BehindLicenceCheckTestBase {

    @Test
    void editedFunctionBodyGivesNewTree() throws IOException {
        PsiFile psiFile = host.getPsiFile(file("edit/a.js", "function f(a) {\n    a++;\n}\n"));
        // Before the edit the body holds the single statement "a++;".
        assertEquals(1, statements(psiFile).size());
        PsiDocumentManager documents = PsiDocumentManager.getInstance(host.getProject());
        Document document = documents.getDocument(psiFile);
        // Inserting right after "a++;" keeps the new statement inside the body, before the newline
        // and the closing brace.
        int offset = document.getText().indexOf("a++;") + "a++;".length();
        // As typing in the IDE: on the event dispatch thread, in a command and a write action.
        ApplicationManager.getApplication().invokeAndWait(() -> CommandProcessor.getInstance().executeCommand(host.getProject(),
                () -> ApplicationManager.getApplication().runWriteAction(() -> {
                    document.replaceString(offset, offset, "\n    return a;");
                    // Committing inside the write action brings the PSI up to date with the
                    // document before the assertions read psiFile.
                    documents.commitDocument(document);
                }), "edit", null), ModalityState.defaultModalityState());

        assertEquals("function f(a) {\n    a++;\n    return a;\n}\n", psiFile.getText());
        // The reparsed tree must hold no error elements.
        assertNull(PsiTreeUtil.findChildOfType(psiFile, PsiErrorElement.class));
        List<JsStatement> statements = statements(psiFile);
        assertEquals(2, statements.size());
        // The inserted statement becomes the second one and is a return statement.
        assertEquals("return a;", assertInstanceOf(JsReturnStatement.class, statements.get(1)).getText());
    }

    /** The statements of the body of the file's function, checked to be a lazily parsed code block. */
    private static @NotNull List<JsStatement> statements(@NotNull PsiFile psiFile) {
        JsFunction function = PsiTreeUtil.findChildOfType(psiFile, JsFunction.class);
        JsCodeBlockStatement block = PsiTreeUtil.findChildOfType(function, JsCodeBlockStatement.class);
        // Asserts the body still has the lazily parsed CODE_BLOCK type, including after the
        // reparse.
        assertEquals(JsElementType.CODE_BLOCK, block.getNode().getElementType());
        return PsiTreeUtil.getChildrenOfTypeAsList(block, JsStatement.class);
    }
}
