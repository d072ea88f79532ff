// Stand-in for Minecraft 1.21.1 text/MutableText. A translatable text is resolved through
// Language, which reads every assets/*/lang/en_us.json on the class path, as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private Integer color;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** MutableText.append(text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** MutableText.withColor(rgb) */
    public class_5250 method_54663(int rgb) {
        color = rgb;
        return this;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private String translate() {
        String format = Language.get(key);
        if (format == null) return key;
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            if ("%".equals(m.group(2))) { out.append('%'); continue; }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Any letter after % takes an argument here, and an out-of-range index yields nothing;
            // the game accepts only %s and shows the raw format string in either case.
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                out.append(a instanceof class_2561 t ? t.getString() : String.valueOf(a));
            }
        }
        out.append(format.substring(last));
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
