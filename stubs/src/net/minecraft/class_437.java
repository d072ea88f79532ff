// Stand-in for Minecraft 1.21.1 client/gui/screen/Screen: a title, a size, its child widgets, focus and
// dragging as the game's parent element handles them, and Escape closing it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height */
    public int field_22789, field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** getTitle() */
    public class_2561 method_25440() { return field_22785; }

    /** init(client, width, height) */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    /** init() */
    protected void method_25426() {}

    /** clearAndInit() */
    protected void method_41843() {
        children.clear();
        focused = null;
        method_25426();
    }

    /** addDrawableChild(widget) */
    protected <T extends class_364> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** children() */
    public List<class_364> method_25396() { return children; }

    /** render(context, mouseX, mouseY, delta): background, then every drawable child */
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_364 child : children) if (child instanceof class_4068 d) d.method_25394(context, mouseX, mouseY, delta);
    }

    /** renderBackground(context, mouseX, mouseY, delta) */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        method_57734(delta);
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** applyBlur(delta) */
    protected void method_57734(float delta) {}

    /** close() */
    public void method_25419() { field_22787.method_1507(null); }

    /** removed() */
    public void method_25432() {}

    /** shouldPause() */
    public boolean method_25421() { return true; }

    @Override public boolean method_25402(double mx, double my, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mx, my, button)) {
                setFocused(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    private void setFocused(class_364 child) {
        if (focused != null && focused != child) focused.method_25365(false);
        focused = child;
        child.method_25365(true);
    }

    @Override public boolean method_25406(double mx, double my, int button) {
        if (button == 0) dragging = false;
        for (class_364 child : children) if (child.method_25405(mx, my) && child.method_25406(mx, my, button)) return true;
        return false;
    }

    @Override public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.method_25403(mx, my, button, dx, dy);
    }

    @Override public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        for (class_364 child : children) if (child.method_25405(mx, my) && child.method_25401(mx, my, horizontal, vertical)) return true;
        return false;
    }

    /** keyPressed: Escape (256) closes, other keys go to the focused child */
    @Override public boolean method_25404(int key, int scanCode, int modifiers) {
        // Always closes on Escape; the game asks shouldCloseOnEsc first and also moves focus with
        // Tab and the arrow keys, which here just go to the focused child.
        if (key == 256) { method_25419(); return true; }
        return focused != null && focused.method_25404(key, scanCode, modifiers);
    }

    @Override public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** gives a child the focus, as a click on it does */
    public void focus(class_364 child) { setFocused(child); }
}
