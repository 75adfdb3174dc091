// Stand-in for Forge 47's net.minecraftforge.fml.config.ModConfig: only what the mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    /** The host hands the loaded file's data here before it fires ModConfigEvent.Loading. */
    public void setConfigData(CommentedConfig data) {
        configData = data;
        // A null clears only the stored data here, whereas Forge passes null on to the spec as
        // well.
        if (data != null) spec.acceptConfig(data);
    }

    public static enum Type {
        COMMON, CLIENT, SERVER;
    }
}
