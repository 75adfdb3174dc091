package net.drarerix.sensoryabyss.client.gui.config;

import java.util.IdentityHashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Writes accepted config changes back through the config specs, and reports when an option
 * cannot be edited.
 *
 * <p>Nothing here edits the .toml itself: values are set on their {@code ForgeConfigSpec.ConfigValue}
 * and the owning spec is saved.
 *
 * <p>{@link #blockReason} lets a row be greyed out before the player clicks it.
 */
@OnlyIn(Dist.CLIENT)
public final class ConfigWriter {

    private ConfigWriter() {
    }

    /** Why a row cannot be edited right now. {@link #NONE} means it can. */
    public enum Block {
        NONE,
        /** The modpack has locked this value. */
        PACK_LOCKED,
        /** A COMMON value while connected to a remote server. */
        REMOTE_SERVER,
        /** A kind of value the GUI shows but does not edit. */
        UNSUPPORTED
    }

    /**
     * Whether COMMON options may be edited: always at the main menu, otherwise only when the
     * game runs its own singleplayer server.
     */
    public static boolean canEditCommon() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client instance nothing counts as editable.
        if (mc == null) return false;
        // Singleplayer: the local server is yourself, so COMMON is yours to edit.
        // A remote server: COMMON belongs to whoever owns that server.
        if (mc.f_91073_ == null) return true; // main menu — nothing is running yet
        return mc.m_91090_();
    }

    public static Block blockReason(ConfigOption option) {
        // The first match wins: unsupported before pack lock before remote server. The message
        // shows only that one reason.
        if (option.kind() == ConfigOption.Kind.UNSUPPORTED) return Block.UNSUPPORTED;
        if (option.isPackLocked()) return Block.PACK_LOCKED;
        if (option.owner() == ModConfig.Type.COMMON && !canEditCommon()) return Block.REMOTE_SERVER;
        return Block.NONE;
    }

    /** The words a disabled row carries, saying what is stopping the edit. */
    public static String blockMessage(Block block) {
        return switch (block) {
            // NONE yields an empty string, so a caller can show it without a check.
            case NONE -> "";
            case PACK_LOCKED -> "Held by this modpack";
            case REMOTE_SERVER -> "The server owns this setting";
            case UNSUPPORTED -> "Edit this one in the .toml";
        };
    }

    /**
     * Set the value in memory and flush it to the owning spec's file.
     */
    static boolean write(ConfigOption option, Object newValue) {
        try {
            ((ForgeConfigSpec.ConfigValue) option.handle()).set(newValue);
            option.spec().save();
            return true;
        } catch (Exception e) {
            SensoryAbyss.LOGGER.warn("[Sensory Abyss] Could not write config option {}: {}",
                    option.dotted(), e.toString());
            return false;
        }
    }

    /**
     * Write a batch of staged edits, saving each touched spec exactly once rather than once per
     * value.
     *
     * @param changes each option paired with the value to give it
     * @return how many values were set without error
     */
    public static int writeBatch(Map<ConfigOption, Object> changes) {
        // Keyed by spec instance, so each spec object is saved once whatever its equals says.
        Map<ForgeConfigSpec, Boolean> touched = new IdentityHashMap<>();
        int ok = 0;
        for (Map.Entry<ConfigOption, Object> e : changes.entrySet()) {
            ConfigOption option = e.getKey();
            Object newValue = e.getValue();
            // Null entries and options that are not editable are skipped and not counted.
            if (option == null || newValue == null || !option.isEditable()) continue;
            try {
                ((ForgeConfigSpec.ConfigValue) option.handle()).set(newValue);
                // A spec is marked for saving only after a value in it was set.
                touched.put(option.spec(), Boolean.TRUE);
                ok++;
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.warn("[Sensory Abyss] Could not stage config option {}: {}",
                        option.dotted(), ex.toString());
            }
        }
        // One failed save does not stop the rest. Values already set stay counted in the result.
        for (ForgeConfigSpec spec : touched.keySet()) {
            try {
                spec.save();
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.warn("[Sensory Abyss] Could not save a config file: {}",
                        ex.toString());
            }
        }
        return ok;
    }
}
