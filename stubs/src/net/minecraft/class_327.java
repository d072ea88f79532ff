// Stand-in for Minecraft 1.21.1 client/font/TextRenderer: a fixed-pitch font, 6 px a glyph and 9 px a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /**
     * Every glyph counts 6 px here; the game's font gives each character its own width.
     */
    private static final int GLYPH = 6;
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth(string) */
    public int method_1727(String s) { return s.codePointCount(0, s.length()) * GLYPH; }

    /** getWidth(orderedText) */
    public int method_30880(class_5481 text) { return method_1727(text.plainText()); }

    /** trimToWidth(string, width) */
    public String method_27523(String s, int width) {
        int n = Math.max(0, width / GLYPH);
        return s.codePointCount(0, s.length()) <= n ? s : s.substring(0, s.offsetByCodePoints(0, n));
    }

    /** wrapLines(text, width): breaks at spaces, and inside words longer than a line */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (method_1727(candidate) <= width) { line.setLength(0); line.append(candidate); continue; }
                if (line.length() > 0) { lines.add(ordered(line.toString())); line.setLength(0); }
                while (method_1727(word) > width) {
                    String head = method_27523(word, width);
                    if (head.isEmpty()) break;
                    lines.add(ordered(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(ordered(line.toString()));
        }
        return lines;
    }

    private static class_5481 ordered(String s) { return () -> s; }
}
