// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffects: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19590_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19592_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19593_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19594_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19595_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19598_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19603_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19604_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19608_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19611_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19612_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_19617_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0) { };
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0) { };

    static {
        // In the effect registry, as vanilla's are, each under its field's name.
        for (java.lang.reflect.Field field : MobEffects.class.getFields()) {
            try {
                net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.register(new net.minecraft.resources.ResourceLocation(field.getName()), (MobEffect) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
