// Stand-in for Minecraft 1.21.1's client main class, started the way Fabric Loader starts it: loads the mods on the classpath, then plays one command line from standard input at a time.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_495;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Gson GSON = new Gson();
    private static class_310 client;
    private static BufferedImage frame;
    private static int mouseX;
    private static int mouseY;

    /**
     * Only --gameDir is read here. The game's main takes many more options and opens a window
     * instead of reading commands.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        start(gameDir);

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            line = line.strip();
            if (!line.isEmpty() && !line.startsWith("#")) {
                play(line);
            }
        }
    }

    // Loads every mod as Fabric Loader does: its language file, then all "main" entrypoints, then all "client" ones
    public static void start(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        client = new class_310();

        ClassLoader classLoader = Main.class.getClassLoader();
        List<String> mainEntrypoints = new ArrayList<>();
        List<String> clientEntrypoints = new ArrayList<>();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = GSON.fromJson(reader, JsonObject.class);
            }
            try (InputStream lang = classLoader.getResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
                if (lang != null) {
                    class_1074.addTranslations(GSON.fromJson(new InputStreamReader(lang, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            addEntrypoints(entrypoints, "main", mainEntrypoints);
            addEntrypoints(entrypoints, "client", clientEntrypoints);
        }

        for (String className : mainEntrypoints) {
            ((ModInitializer) create(className)).onInitialize();
        }
        for (String className : clientEntrypoints) {
            ((ClientModInitializer) create(className)).onInitializeClient();
        }
        frame = client.render(mouseX, mouseY);
    }

    // One pass of the game loop: the command, then a frame rendered at the mouse's position
    public static void play(String command) throws Exception {
        String[] words = command.split(" ");
        class_437 screen = client.field_1755;
        switch (words[0]) {
            case "join" -> client.joinWorld();
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    client.tick();
                }
            }
            case "key" -> pressKey(GLFW.class.getField("GLFW_KEY_" + words[1]).getInt(null));
            // Typing sends only charTyped to the screen, with none of the key presses the game
            // also sends for each key.
            case "type" -> {
                if (screen != null) {
                    command.substring("type ".length()).chars().forEach(character -> screen.charTyped((char) character));
                }
            }
            case "open" -> client.method_1507(switch (words[1]) {
                case "chat" -> new class_437(class_2561.method_43470("Chat")) { };
                case "chest" -> new class_476();
                case "shulker" -> new class_495();
                default -> throw new IllegalArgumentException("Unknown screen: " + words[1]);
            });
            case "press", "move", "release", "click", "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) {
                    useMouse(screen, words);
                }
            }
            case "shot" -> ImageIO.write(frame, "png", new File(words[1]));
            default -> throw new IllegalArgumentException("Unknown command: " + command);
        }
        frame = client.render(mouseX, mouseY);
    }

    private static void useMouse(class_437 screen, String[] words) {
        boolean press = words[0].equals("press") || words[0].equals("click");
        boolean release = words[0].equals("release") || words[0].equals("click");
        if (press && ScreenMouseEvents.allowMouseClick(screen).invoker().allow(screen, mouseX, mouseY, GLFW.GLFW_MOUSE_BUTTON_LEFT)) {
            screen.method_25402(mouseX, mouseY, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        // The release listeners' answer is ignored, and the screen is never told of a release,
        // unlike the game, which passes an allowed release on to the screen.
        if (release) {
            ScreenMouseEvents.allowMouseRelease(screen).invoker().allow(screen, mouseX, mouseY, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        // Scrolls go straight to the screen, without the allow-scroll listeners Fabric API runs
        // first.
        if (words[0].equals("scroll")) {
            screen.method_25401(mouseX, mouseY, 0.0, Double.parseDouble(words[3]));
        }
    }

    private static void pressKey(int keyCode) {
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25404(keyCode, 0, 0);
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            client.method_1507(new class_433());
        } else if (keyCode == GLFW.GLFW_KEY_F1) {
            client.field_1690.field_1842 = !client.field_1690.field_1842;
        } else {
            class_304.onKeyPressed(keyCode);
        }
    }

    private static void addEntrypoints(JsonObject entrypoints, String kind, List<String> classNames) {
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
                classNames.add(className.getAsString());
            }
        }
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
