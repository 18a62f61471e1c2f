package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.metadata.Metadata;

/**
 * Stand-in for Apache Tika's ExternalParser with the members the code calls (the served tika-core
 * has no c, and its own ExternalParser would clash with one that has it). It reads an external
 * program's output into metadata through its patterns.
 */
public final class ExternalParser {
    /** Each regular expression with the metadata name that its first group fills. */
    public final Map<Pattern, String> metadataPatterns;

    public ExternalParser(Map<Pattern, String> metadataPatterns) {
        this.metadataPatterns = metadataPatterns;
    }

    /**
     * Reads stream line by line, adds to metadata what each pattern's first group captures under
     * that pattern's name, then closes stream.
     */
    public static void c(ExternalParser parser, InputStream stream, Metadata metadata) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (Map.Entry<Pattern, String> pattern : parser.metadataPatterns.entrySet()) {
                    Matcher matcher = pattern.getKey().matcher(line);
                    if (matcher.find()) {
                        metadata.add(pattern.getValue(), matcher.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
