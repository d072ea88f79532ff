// Stand-in for Fabric Loader's FabricLoader: which mods are loaded and where the config folder is. The host
// that loads the mod sets the instance.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public interface FabricLoader {
    static FabricLoader getInstance() { return Holder.instance; }

    boolean isModLoaded(String id);

    Path getConfigDir();

    final class Holder {
        private static FabricLoader instance;

        private Holder() {}

        public static void set(Set<String> mods, Path configDir) {
            instance = new FabricLoader() {
                @Override public boolean isModLoaded(String id) { return mods.contains(id); }
                @Override public Path getConfigDir() { return configDir; }
            };
        }
    }
}
