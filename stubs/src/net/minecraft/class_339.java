// Stand-in for Minecraft 1.21.1 client/gui/widget/ClickableWidget: a widget with a box, a message and an
// active flag; a left click inside an active widget reaches onClick.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    protected int x, y, width, height;
    private class_2561 message;
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public int method_25368() { return width; }

    public int method_25364() { return height; }

    /** getMessage() */
    public class_2561 method_25369() { return message; }

    /** setMessage(text) */
    public void method_25355(class_2561 message) { this.message = message; }

    /** isFocused() */
    public boolean method_25370() { return focused; }

    @Override public void method_25365(boolean focused) { this.focused = focused; }

    @Override public boolean method_25405(double mx, double my) {
        // Ignores the active flag; the game's isMouseOver also needs the widget active, so a
        // disabled widget here still reports the mouse over it.
        return field_22764 && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !method_25405(mx, my)) return false;
        // No click sound is played here, unlike the game's widget.
        method_25348(mx, my);
        return true;
    }

    /** onClick(x, y) */
    public void method_25348(double mx, double my) {}

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF6F6F6F : 0xFF3F3F3F);
        class_327 font = class_310.method_1551().field_1772;
        String s = font.method_27523(message.getString(), width - 4);
        context.method_25300(font, s, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
