// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes: only what the mod calls (particles are not drawn here).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("f_123744_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123745_ = register("f_123745_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123746_ = register("f_123746_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123747_ = register("f_123747_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123748_ = register("f_123748_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123749_ = register("f_123749_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123750_ = register("f_123750_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123753_ = register("f_123753_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123754_ = register("f_123754_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123755_ = register("f_123755_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123756_ = register("f_123756_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123757_ = register("f_123757_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123758_ = register("f_123758_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("f_123759_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123760_ = register("f_123760_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123762_ = register("f_123762_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123763_ = register("f_123763_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123764_ = register("f_123764_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123765_ = register("f_123765_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123766_ = register("f_123766_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123767_ = register("f_123767_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123769_ = register("f_123769_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123770_ = register("f_123770_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123771_ = register("f_123771_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123772_ = register("f_123772_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123777_ = register("f_123777_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123783_ = register("f_123783_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123784_ = register("f_123784_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123785_ = register("f_123785_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123786_ = register("f_123786_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123789_ = register("f_123789_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123790_ = register("f_123790_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123792_ = register("f_123792_", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> f_123794_ = register("f_123794_", new ParticleType<>(false, null));
    public static final SimpleParticleType f_123795_ = register("f_123795_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = register("f_123796_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123797_ = register("f_123797_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123798_ = register("f_123798_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123808_ = register("f_123808_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123809_ = register("f_123809_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("f_123810_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123812_ = register("f_123812_", new SimpleParticleType(false));
    public static final SimpleParticleType f_123813_ = register("f_123813_", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> f_123814_ = register("f_123814_", new ParticleType<>(false, null));
    public static final SimpleParticleType f_175821_ = register("f_175821_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175827_ = register("f_175827_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175829_ = register("f_175829_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175830_ = register("f_175830_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175831_ = register("f_175831_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175832_ = register("f_175832_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175833_ = register("f_175833_", new SimpleParticleType(false));
    public static final SimpleParticleType f_175834_ = register("f_175834_", new SimpleParticleType(false));
    public static final SimpleParticleType f_235898_ = register("f_235898_", new SimpleParticleType(false));
    public static final SimpleParticleType f_235902_ = register("f_235902_", new SimpleParticleType(false));
    public static final SimpleParticleType f_276452_ = register("f_276452_", new SimpleParticleType(false));
    public static final ParticleType<DustParticleOptions> f_123811_ = register("f_123811_", new ParticleType<>(false, null));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        net.minecraft.core.registries.BuiltInRegistries.f_257034_.register(new net.minecraft.resources.ResourceLocation(name), type);
        return type;
    }
}
