// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options: only what the mod calls.
package net.minecraft.client;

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
    public final KeyMapping f_92095_ = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>(true);
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final java.util.Map<net.minecraft.sounds.SoundSource, OptionInstance<Double>> volumes = new java.util.HashMap<>();

    public Options() {
        for (int i = 0; i < 9; i++) f_92056_[i] = new KeyMapping("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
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
