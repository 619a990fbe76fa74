// Stand-in for Minecraft 1.21.1's TextRenderer (class_327): measures text in the font that class_332 draws with.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);

    public final int field_2000 = 9;
    final FontMetrics metrics;

    public class_327() {
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = graphics.getFontMetrics(FONT);
        graphics.dispose();
    }

    public int method_1727(String text) {
        return metrics.stringWidth(text);
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.asString());
    }
}
