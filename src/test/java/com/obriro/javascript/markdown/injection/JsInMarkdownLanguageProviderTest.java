/*
 * Checks which language the registered fence language provider gives each Markdown code fence from
 * its info string. The checks go through the test host: open reports a whole file, and codeFences
 * reports only the fences of a text.
 */
package com.obriro.javascript.markdown.injection;

import com.obriro.javascript.example.BehindLicenceCheckTestBase;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Markdown code fences: the registered fence language provider gives each info string its language. */
class JsInMarkdownLanguageProviderTest extends BehindLicenceCheckTestBase {

    @Test
    void openGivesEachFenceTheLanguageOfItsInfoString() throws IOException {
        // Covers backtick and tilde fences, mixed-case names (JSX, Ts), words after the language,
        // a fence indented by three spaces, an unknown language and an empty info string.
        String text = "# Title\n\n```js\nconst a = 1;\n```\n\n~~~ JSX title=\"x\"\n<A/>\n~~~\n\n```Ts\nlet x: number;\n```\n\n"
                + "   ```tsx\n   <B/>\n   ```\n\n```python\nprint(1)\n```\n\n```\nplain\n```\n";
        assertEquals("== a.md\nfile type: Markdown (Markdown), language: none\n"
                + "minified: false, generated: false, highlighting: default\n-- code fences\n"
                + "fence lines 3..5 'js': JavaScript\nfence lines 7..9 'JSX': JavaScript\nfence lines 11..13 'Ts': TypeScript\n"
                + "fence lines 15..17 'tsx': TSX\nfence lines 19..21 'python': none\nfence lines 23..25 '': none\n",
                host.open(file("fences/a.md", text)));
    }

    @Test
    void longerFenceHoldsShorterOneAndUnclosedFenceRunsToTheEnd() throws IOException {
        String text = "````\n```ts\n````\n\n```tsx\nconst b = 2;\n";
        assertEquals("-- code fences\nfence lines 1..3 '': none\nfence lines 5..7 'tsx': TSX\n",
                host.codeFences(text));
    }
}
