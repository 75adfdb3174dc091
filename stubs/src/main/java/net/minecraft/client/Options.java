// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options (with Forge's key modifiers): only what
// the mod calls, and the key bindings read from the game folder's options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyModifier;

/**
 * Unlike the game's constructor, this one does not read options.txt, so saved key bindings apply
 * only once m_92140_ is called; and m_92140_ reads only the key bindings, so every other option
 * keeps the default set below.
 */
public class Options {
    public boolean f_92062_;
    public boolean f_92083_;
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public final KeyMapping f_92093_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    public final KeyMapping f_92094_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    /** keyMappings: every key mapping, the game's and (appended by RegisterKeyMappingsEvent) the mods'. */
    public KeyMapping[] f_92059_;
    /** optionsFile: options.txt in the game folder. */
    private final java.io.File f_92110_;
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>(true);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final java.util.Map<net.minecraft.sounds.SoundSource, OptionInstance<Double>> volumes = new java.util.HashMap<>();

    public Options(Minecraft minecraft, java.io.File gameDirectory) {
        for (int i = 0; i < 9; i++) f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        f_92059_ = org.apache.commons.lang3.ArrayUtils.addAll(new KeyMapping[] {f_92085_, f_92086_, f_92087_, f_92088_,
                f_92089_, f_92090_, f_92091_, f_92093_, f_92094_, f_92095_, f_92096_}, f_92056_);
        f_92110_ = new java.io.File(gameDirectory, "options.txt");
    }

    /**
     * load: the key bindings saved in options.txt, each a line {@code key_<mapping name>:<key name>}
     * with Forge's {@code :<modifier>} after it where one is held with the key.
     */
    public void m_92140_() {
        if (!f_92110_.exists()) return;
        java.util.Map<String, String> saved = new java.util.HashMap<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(f_92110_.toPath())) {
                int colon = line.indexOf(':');
                if (colon > 0) saved.put(line.substring(0, colon), line.substring(colon + 1));
            }
        } catch (java.io.IOException e) {
            System.err.println("Failed to load options: " + e);
            return;
        }
        for (KeyMapping mapping : f_92059_) {
            String value = saved.get("key_" + mapping.m_90860_());
            if (value == null) continue;
            String[] parts = value.split(":");
            try {
                KeyModifier modifier = parts.length > 1 ? KeyModifier.valueOf(parts[1]) : KeyModifier.NONE;
                mapping.setKeyModifierAndCode(modifier, InputConstants.m_84851_(parts[0]));
            } catch (IllegalArgumentException e) {
                System.err.println("Skipping bad option: key_" + mapping.m_90860_() + ":" + value + " (" + e.getMessage() + ")");
            }
        }
        KeyMapping.m_90854_();
    }

    public OptionInstance<Integer> m_231928_() { return guiScale; }
    public OptionInstance<Integer> m_232035_() { return framerateLimit; }
    public OptionInstance<Integer> m_231984_() { return renderDistance; }
    public OptionInstance<Boolean> m_231817_() { return enableVsync; }
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<Double> m_246669_(net.minecraft.sounds.SoundSource source) {
        return volumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0));
    }
    public float m_92147_(net.minecraft.sounds.SoundSource source) { return m_246669_(source).m_231551_().floatValue(); }
    public int m_193772_() { return renderDistance.m_231551_(); }
    public float m_92141_(float fallback) { return fallback; }
}
