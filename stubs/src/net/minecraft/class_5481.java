// Stand-in for Minecraft 1.21.1 text/OrderedText: one wrapped line of text, ready to draw.
package net.minecraft;

public interface class_5481 {
    String plainText();
}
