// Stand-in for Fabric Loader's FabricLoader: knows the game directory and its config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }
}
