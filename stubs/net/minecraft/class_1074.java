// Stand-in for Minecraft 1.21.1's I18n (class_1074): translates keys from the loaded language files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1074 {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static void addTranslations(Map<String, String> translations) {
        TRANSLATIONS.putAll(translations);
    }

    public static String method_4662(String key, Object... args) {
        String pattern = TRANSLATIONS.get(key);
        return pattern == null ? key : String.format(pattern, args);
    }
}
