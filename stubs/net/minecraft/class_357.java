// Stand-in for Minecraft 1.21.1's SliderWidget (class_357): a value from 0 to 1, set by clicking along the track.
package net.minecraft;

public abstract class class_357 extends class_339 {
    private static final int HANDLE_WIDTH = 8;

    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    protected void onClick(double mouseX) {
        double value = (mouseX - (method_46426() + HANDLE_WIDTH / 2.0)) / (method_25368() - HANDLE_WIDTH);
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        // This hook runs even when the clamped value is unchanged, whereas the game applies the
        // value only when it changes.
        method_25344();
        method_25346();
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int handleX = x + (int) (field_22753 * (method_25368() - HANDLE_WIDTH));
        class_327 textRenderer = class_310.method_1551().field_1772;

        context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF202020);
        context.method_25294(handleX, y, handleX + HANDLE_WIDTH, y + method_25364(), method_49606() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textX = x + (method_25368() - textRenderer.method_27525(method_25369())) / 2;
        context.method_27535(textRenderer, method_25369(), textX, y + (method_25364() - 8) / 2, 0xFFFFFFFF);
    }
}
