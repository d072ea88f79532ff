// Stand-in for Minecraft 1.21.1 client/gui/widget/TextFieldWidget: a one-line text box with a maximum length,
// a predicate every new text must pass and a listener told of each change. Typing appends at the end;
// backspace (key 259) removes the last character.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;
    private Consumer<String> listener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength(length) */
    public void method_1880(int length) {
        maxLength = length;
        if (text.length() > length) { text = text.substring(0, length); changed(); }
    }

    /** setTextPredicate(predicate) */
    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    /** setChangedListener(listener) */
    public void method_1863(Consumer<String> listener) { this.listener = listener; }

    /** getText() */
    public String method_1882() { return text; }

    /** setText(text) */
    public void method_1852(String text) {
        if (!predicate.test(text)) return;
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    private void changed() { if (listener != null) listener.accept(text); }

    @Override public boolean method_25400(char chr, int modifiers) {
        // Checks only the active flag; the game's field also needs focus and visibility, and
        // inserts at the cursor, not the end.
        if (!field_22763 || chr < ' ' || chr == 127) return false;
        if (text.length() >= maxLength) return true;
        String next = text + chr;
        if (predicate.test(next)) { text = next; changed(); }
        return true;
    }

    @Override public boolean method_25404(int key, int scanCode, int modifiers) {
        // Ignores modifiers: the game erases a whole word with Control held, here always one
        // character.
        if (key != 259 || !field_22763 || text.isEmpty()) return false;
        String next = text.substring(0, text.length() - 1);
        if (predicate.test(next)) { text = next; changed(); }
        return true;
    }

    @Override public void method_25348(double mx, double my) { method_25365(true); }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        context.method_49601(x, y, width, height, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_51433(class_310.method_1551().field_1772, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
