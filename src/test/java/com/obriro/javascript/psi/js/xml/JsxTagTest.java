/*
 * Checks how JSX tags in .jsx files tie into the platform's XML support. The test host writes each
 * snippet. Go to Declaration at an offset inside a tag name shows what the name resolves to. open
 * prints each tag's descriptor and attributes. The registered XmlExtension is also asked directly
 * for tag references and required attributes. The cases cover local functions and classes, named
 * and namespace imports, qualified names and fragments.
 */
package com.obriro.javascript.psi.js.xml;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlExtension;
import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import com.obriro.javascript.psi.js.xml.resolve.JsXmlTagNameReference;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** JSX tags joined to the XML support: tag names resolving to components, and the tags' descriptors. */
class JsxTagTest extends BehindLicenceCheckTestBase {

    @Test
    void gotoOnTagNameReachesLocalFunctionComponent() throws IOException {
        String text = "function Button(props) { return null; }\nconst x = <Button label=\"ok\"/>;\n";
        VirtualFile file = file("local/a.jsx", text);
        // The offset is two characters into 'Button', inside the tag name. (0,39) is the
        // function's whole first line.
        assertEquals("reference resolves to: JsFunction:Button in a.jsx at (0,39)\n",
                host.gotoDeclaration(file, text.indexOf("Button label") + 2));
    }

    @Test
    void startAndEndTagNamesReachClassAndHtmlTagReachesNothing() throws IOException {
        String text = "class Box {}\nconst y = <Box><b>x</b></Box>;\n";
        VirtualFile file = file("class/a.jsx", text);
        String target = "reference resolves to: JsClass:Box in a.jsx at (0,12)\n";
        // Adding 1 skips '<' and adding 3 skips '</' and one letter, so both offsets land inside
        // the name Box.
        assertEquals(target, host.gotoDeclaration(file, text.indexOf("<Box>") + 1));
        assertEquals(target, host.gotoDeclaration(file, text.indexOf("</Box>") + 3));
        // The lowercase tag b has no declaration to reach.
        assertEquals("reference resolves to: nothing\n", host.gotoDeclaration(file, text.indexOf("<b>") + 1));
    }

    @Test
    void prefixOfQualifiedTagNameResolvesAsName() throws IOException {
        String text = "const ui = { Panel: null };\nconst y = <ui.Panel/>;\n";
        VirtualFile file = file("prefix/a.jsx", text);
        // With the caret on ui in ui.Panel, the prefix resolves as a plain name to the variable;
        // (6,26) covers 'ui = { Panel: null }'.
        assertEquals("reference resolves to: JsVariable:ui in a.jsx at (6,26)\n",
                host.gotoDeclaration(file, text.indexOf("<ui.") + 1));
    }

    @Test
    void gotoOnTagNameReachesImportedComponentAndQualifiedNameThroughNamespaceImport() throws IOException {
        // Written first so that './ui' resolves from app.jsx. Its first line is 46 characters
        // long, so Panel's declaration starts at 47.
        file("imported/ui.jsx", "export function Button(props) { return null; }\nexport function Panel() { return null; }\n");
        String text = "import { Button } from './ui';\nimport * as ui from './ui';\nconst a = <Button label=\"ok\"/>;\nconst b = <ui.Panel/>;\n";
        VirtualFile file = file("imported/app.jsx", text);
        assertEquals("reference resolves to: JsFunction:Button in ui.jsx at (0,46)\n",
                host.gotoDeclaration(file, text.indexOf("<Button") + 2));
        // Through the namespace binding ui, the Panel part of ui.Panel reaches the exported
        // function at (47,87) in ui.jsx.
        assertEquals("reference resolves to: JsFunction:Panel in ui.jsx at (47,87)\n",
                host.gotoDeclaration(file, text.indexOf("Panel/>") + 1));
        // The prefix ui reaches the namespace import's binding, whose declaration is the whole
        // imported file, (0,88).
        assertEquals("reference resolves to: JsImportedBinding:ui in app.jsx at (38,45)\ndeclaration: JsFileImpl in ui.jsx at (0,88)\n",
                host.gotoDeclaration(file, text.indexOf("<ui.") + 1));
    }

    @Test
    void openPrintsEachTagsDescriptorAcceptingAnyAttribute() throws IOException {
        String out = host.open(file("descriptor/a.jsx", "const z = <Box big label=\"ok\" on={1}><i/></Box>;\n"));
        // Every attribute is reported as accepted, whether bare (big), quoted (label) or in braces
        // (on). The descriptor's declaration is the Box tag itself, (10,47).
        assertTrue(out.contains("tag 'Box' at (10,47): JsXmlCustomElementDescriptor 'Box', custom, content empty, sub-tags 1,"
                + " child descriptors 0, declaration XmlTag:Box in a.jsx at (10,47)\n"
                + "  attribute big: accepted\n  attribute label=\"ok\": accepted\n  attribute on: accepted\n"
                + "tag 'i' at (37,41): "), out);
        // label's own range (19,29) covers the text 'label="ok"'.
        assertTrue(out.contains("    XmlAttribute:label(19,29)\n"), out);
    }

    @Test
    void fragmentIsNoCustomElementAndTakesAnyContent() throws IOException {
        String out = host.open(file("fragment/a.jsx", "const f = <><i/></>;\n"));
        // A fragment prints with the empty name ''. Its descriptor lacks 'custom' and takes any
        // content, while Box above printed 'custom' and 'content empty'.
        assertTrue(out.contains("tag '' at (10,19): JsXmlCustomElementDescriptor '', content any, sub-tags 1,"), out);
    }

    @Test
    void registeredXmlExtensionMakesTagNameReferencesAndTakesRequiredAttributesAsPresent() throws IOException {
        PsiFile file = host.getPsiFile(file("extension/a.jsx", "const t = <Card/>;\n"));
        XmlTag tag = PsiTreeUtil.findChildOfType(file, XmlTag.class);
        // getExtension picks the plug-in's JsHtmlXmlExtension for the JSX file. Through it, the
        // tag's first reference is a JsXmlTagNameReference, and a required attribute such as title
        // counts as present although Card has no attributes.
        XmlExtension extension = XmlExtension.getExtension(file);
        assertInstanceOf(JsHtmlXmlExtension.class, extension);
        assertInstanceOf(JsXmlTagNameReference.class, tag.getReferences()[0]);
        assertTrue(extension.isRequiredAttributeImplicitlyPresent(tag, "title"));
    }
}
