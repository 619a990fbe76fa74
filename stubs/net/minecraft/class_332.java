// Stand-in for Minecraft 1.21.1's DrawContext (class_332): draws fills and text into a frame image through Java2D.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Graphics2D graphics;
    private final AffineTransform guiScale;
    private final class_4587 matrices = new class_4587();
    private Rectangle scissor;

    public class_332(BufferedImage frame, int scale) {
        graphics = frame.createGraphics();
        graphics.setFont(class_327.FONT);
        guiScale = AffineTransform.getScaleInstance(scale, scale);
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        prepare(color);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_25303(textRenderer, text.asString(), x, y, color);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // Only alpha 0 is made opaque here, whereas the game does so for any alpha below 4.
        int opaque = (color >>> 24) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            drawString(textRenderer, text, x + 1, y + 1, (opaque & 0xFCFCFC) >> 2 | opaque & 0xFF000000);
        }
        drawString(textRenderer, text, x, y, opaque);
        return x + textRenderer.method_1727(text) + (shadow ? 1 : 0);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // A second call replaces the region here, whereas the game intersects it with the
        // enclosing one on a stack and method_44380 pops only the last.
        scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44380() {
        scissor = null;
    }

    // Text is placed by its top edge, as the game's font is
    private void drawString(class_327 textRenderer, String text, int x, int y, int color) {
        prepare(color);
        graphics.drawString(text, x, y + textRenderer.metrics.getAscent());
    }

    private void prepare(int color) {
        graphics.setTransform(guiScale);
        graphics.setClip(scissor);
        graphics.transform(matrices.peek());
        graphics.setColor(new Color(color, true));
    }
}
