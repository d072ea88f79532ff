// Stand-in for Minecraft 1.21.1 client/gui/Element: something that takes mouse and key input.
package net.minecraft;

public interface class_364 {
    /** mouseClicked(x, y, button) */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    /** mouseReleased(x, y, button) */
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    /** mouseDragged(x, y, button, dx, dy) */
    default boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }

    /** mouseScrolled(x, y, horizontal, vertical) */
    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /** keyPressed(key, scanCode, modifiers) */
    default boolean method_25404(int key, int scanCode, int modifiers) { return false; }

    /** charTyped(chr, modifiers) */
    default boolean method_25400(char chr, int modifiers) { return false; }

    /** isMouseOver(x, y) */
    default boolean method_25405(double mouseX, double mouseY) { return false; }

    /** setFocused(focused) */
    default void method_25365(boolean focused) {}
}
