package org.zenriza.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of text lines.
 */
public class StringList {
    private List lines;

    public void add(String line) {
        lines.add(line);
    }

    public String get(int index) {
        return (String) lines.get(index);
    }

    public int size() {
        return lines.size();
    }

    public void clear() {
        lines.clear();
    }

    /**
     * Replaces the contents with the lines of value.
     */
    public void copy(StringList value) {
        lines.clear();
        addStrings(value);
    }

    /**
     * Appends the lines of value.
     */
    public void addStrings(StringList value) {
        lines.addAll(value.lines);
    }

    /**
     * Each line followed by CR LF.
     */
    public String getText() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            result.append(lines.get(i)).append("\r\n");
        }
        return result.toString();
    }

    /**
     * Replaces the contents with the lines of text, split at CR LF, LF or CR; null clears it.
     */
    public void setText(String text) {
        lines.clear();
        if (text == null)
            return;
        BufferedReader reader = new BufferedReader(new StringReader(text));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (IOException e) {
            // a StringReader does not fail
        }
    }

    private final void initialize() {
        lines = new ArrayList();
    }

    public StringList() {
        initialize();
    }
}
