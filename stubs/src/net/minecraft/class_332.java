// Stand-in for Minecraft 1.21.1 client/gui/DrawContext: records every fill, border, text and model drawn, in
// order, so that a screen can be printed or written out as a PNG.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public class class_332 {
    /** One recorded draw: kind is fill, border, text or model; text holds the string or the model's name. */
    public record Op(String kind, int x, int y, int x2, int y2, int color, String text) {}

    public final List<Op> ops = new ArrayList<>();
    private final class_4587 matrices = new class_4587(this);

    /** getMatrices() */
    public class_4587 method_51448() { return matrices; }

    private int tx() { return (int) matrices.translation()[0]; }

    private int ty() { return (int) matrices.translation()[1]; }

    /** fill(x1, y1, x2, y2, color) */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        ops.add(new Op("fill", tx() + x1, ty() + y1, tx() + x2, ty() + y2, color, null));
    }

    /** drawBorder(x, y, width, height, color) */
    public void method_49601(int x, int y, int width, int height, int color) {
        ops.add(new Op("border", tx() + x, ty() + y, tx() + x + width, ty() + y + height, color, null));
    }

    /** drawText(renderer, string, x, y, color, shadow) */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        ops.add(new Op("text", tx() + x, ty() + y, tx() + x + renderer.method_1727(text), ty() + y + renderer.field_2000, color, text));
        return x + renderer.method_1727(text);
    }

    /** drawText(renderer, orderedText, x, y, color, shadow) */
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.plainText(), x, y, color, shadow);
    }

    /** drawCenteredTextWithShadow(renderer, string, centerX, y, color) */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    /** records a model drawn at the current translation */
    public void model(String name, int size) {
        ops.add(new Op("model", tx(), ty(), tx() + size, ty() + size, 0xFFFFFFFF, name));
    }

    /** Writes what was drawn as a PNG of the given size. */
    public void writePng(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
        for (Op op : ops) {
            g.setColor(new Color(op.color(), true));
            switch (op.kind()) {
                case "fill" -> g.fillRect(op.x(), op.y(), op.x2() - op.x(), op.y2() - op.y());
                case "border" -> g.drawRect(op.x(), op.y(), op.x2() - op.x() - 1, op.y2() - op.y() - 1);
                case "text" -> g.drawString(op.text(), op.x(), op.y() + 8);
                default -> { g.drawOval(op.x() - 8, op.y(), 16, 16); g.drawString(op.text(), op.x() - 8, op.y() + 26); }
            }
        }
        g.dispose();
        ImageIO.write(image, "png", file);
    }
}
