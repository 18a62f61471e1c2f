/*
 * Checks that a_2, built with an ExternalParser, a stream of program output, a Metadata and kind
 * 0, fills the metadata from the parser's patterns when run.
 */
package org.apache.tika.parser.external;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;
import org.junit.Test;

public class ParserRunnableTest {
    @Test
    public void kindZeroReadsTheProgramsOutputIntoMetadata() {
        Map<Pattern, String> patterns = new LinkedHashMap<>();
        patterns.put(Pattern.compile("^Title: (.+)"), "title");
        patterns.put(Pattern.compile("^Pages: (\\d+)"), "pages");
        Metadata metadata = new Metadata();
        // Two lines, one for each pattern; the text captured after each prefix is what the
        // metadata should hold under that pattern's name.
        byte[] output = "Title: Report\nPages: 12\n".getBytes(StandardCharsets.UTF_8);
        new a_2(new ExternalParser(patterns), new ByteArrayInputStream(output), metadata, 0).run();
        assertEquals("Report", metadata.get("title"));
        assertEquals("12", metadata.get("pages"));
    }
}
