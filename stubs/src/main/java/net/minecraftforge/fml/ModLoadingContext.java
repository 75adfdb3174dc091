// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext: the mod being loaded.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public ModContainer getActiveContainer() {
        return active;
    }

    public void setActiveContainer(ModContainer container) {
        active = container;
    }

    /** Hands the active mod's extension (e.g. its config screen factory) to the loader. */
    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        active.registerExtensionPoint(point, extension);
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        active.addConfig(new ModConfig(type, spec, active, fileName));
    }
}
