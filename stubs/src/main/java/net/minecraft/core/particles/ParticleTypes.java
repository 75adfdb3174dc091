// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes: only what the mod calls (particles are not drawn here).
package net.minecraft.core.particles;

/**
 * Vanilla particle types, each registered under its name in the built-in particle registry when
 * the class first loads, so touching any field registers all of them. Only some of the vanilla
 * types are present. Every type here is made with no deserializer, and m_7652_ gives no codec, so
 * these types cannot read their options from text, buffers or codecs.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_123746_ = register("soul", new SimpleParticleType(false));
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123748_ = register("happy_villager", new SimpleParticleType(false));
    public static final SimpleParticleType f_123749_ = register("composter", new SimpleParticleType(false));
    public static final SimpleParticleType f_123750_ = register("heart", new SimpleParticleType(false));
    public static final SimpleParticleType f_123753_ = register("item_slime", new SimpleParticleType(false));
    public static final SimpleParticleType f_123754_ = register("item_snowball", new SimpleParticleType(false));
    public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123756_ = register("lava", new SimpleParticleType(false));
    public static final SimpleParticleType f_123757_ = register("mycelium", new SimpleParticleType(false));
    public static final SimpleParticleType f_123758_ = register("note", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123763_ = register("sneeze", new SimpleParticleType(false));
    public static final SimpleParticleType f_123764_ = register("spit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123765_ = register("squid_ink", new SimpleParticleType(false));
    public static final SimpleParticleType f_123766_ = register("sweep_attack", new SimpleParticleType(false));
    public static final SimpleParticleType f_123767_ = register("totem_of_undying", new SimpleParticleType(false));
    public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123770_ = register("ambient_entity_effect", new SimpleParticleType(false));
    public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType(false));
    public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType(false));
    public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", new SimpleParticleType(false));
    public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123784_ = register("crimson_spore", new SimpleParticleType(false));
    public static final SimpleParticleType f_123785_ = register("warped_spore", new SimpleParticleType(false));
    public static final SimpleParticleType f_123786_ = register("dripping_obsidian_tear", new SimpleParticleType(false));
    public static final SimpleParticleType f_123789_ = register("reverse_portal", new SimpleParticleType(false));
    public static final SimpleParticleType f_123790_ = register("white_ash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123792_ = register("angry_villager", new SimpleParticleType(false));
    /**
     * Minecraft gives this type BlockParticleOption's deserializer and codec. Here it has neither.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false, null));
    public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false));
    public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType f_123797_ = register("crit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123798_ = register("damage_indicator", new SimpleParticleType(false));
    public static final SimpleParticleType f_123808_ = register("enchanted_hit", new SimpleParticleType(false));
    public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType f_123812_ = register("explosion_emitter", new SimpleParticleType(false));
    public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(false));
    /**
     * As with block, Minecraft gives this type a deserializer and codec that this stub leaves out.
     */
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false, null));
    public static final SimpleParticleType f_175821_ = register("snowflake", new SimpleParticleType(false));
    public static final SimpleParticleType f_175827_ = register("glow", new SimpleParticleType(false));
    public static final SimpleParticleType f_175829_ = register("wax_off", new SimpleParticleType(false));
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType f_175831_ = register("scrape", new SimpleParticleType(false));
    public static final SimpleParticleType f_175832_ = register("falling_spore_blossom", new SimpleParticleType(false));
    public static final SimpleParticleType f_175833_ = register("spore_blossom_air", new SimpleParticleType(false));
    public static final SimpleParticleType f_175834_ = register("small_flame", new SimpleParticleType(false));
    public static final SimpleParticleType f_235898_ = register("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType(false));
    public static final SimpleParticleType f_276452_ = register("cherry_leaves", new SimpleParticleType(false));
    public static final ParticleType<DustParticleOptions> f_123811_ = register("entity_effect", new ParticleType<>(false, null));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        net.minecraft.core.registries.BuiltInRegistries.f_257034_.register(new net.minecraft.resources.ResourceLocation(name), type);
        return type;
    }
}
