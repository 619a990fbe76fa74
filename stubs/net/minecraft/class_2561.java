// Stand-in for Minecraft 1.21.1's Text (class_2561): a literal string, or a translation key with its arguments.
package net.minecraft;

public final class class_2561 {
    private final String keyOrLiteral;
    private final Object[] args;

    private class_2561(String keyOrLiteral, Object[] args) {
        this.keyOrLiteral = keyOrLiteral;
        this.args = args;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string, null);
    }

    public String asString() {
        // Nested class_2561 arguments print through Object.toString here, whereas the game inserts
        // their text.
        return args == null ? keyOrLiteral : class_1074.method_4662(keyOrLiteral, args);
    }
}
