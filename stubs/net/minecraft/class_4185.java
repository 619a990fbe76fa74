// Stand-in for Minecraft 1.21.1's ButtonWidget (class_4185): a click calls its press action; subclasses draw it.
package net.minecraft;

import java.util.function.UnaryOperator;

public abstract class class_4185 extends class_339 {
    public static final UnaryOperator<class_2561> field_40754 = message -> message;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, UnaryOperator<class_2561> narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    protected void onClick(double mouseX) {
        onPress.onPress(this);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
