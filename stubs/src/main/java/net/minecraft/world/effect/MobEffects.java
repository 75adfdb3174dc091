// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffects: only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19590_ = register("f_19590_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19591_ = register("f_19591_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19592_ = register("f_19592_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19593_ = register("f_19593_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19594_ = register("f_19594_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19595_ = register("f_19595_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19596_ = register("f_19596_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19597_ = register("f_19597_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19598_ = register("f_19598_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19599_ = register("f_19599_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19600_ = register("f_19600_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19603_ = register("f_19603_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19604_ = register("f_19604_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19605_ = register("f_19605_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19606_ = register("f_19606_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19607_ = register("f_19607_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19608_ = register("f_19608_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19609_ = register("f_19609_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19610_ = register("f_19610_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19611_ = register("f_19611_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19612_ = register("f_19612_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19613_ = register("f_19613_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19614_ = register("f_19614_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19615_ = register("f_19615_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_19617_ = register("f_19617_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19619_ = register("f_19619_", new MobEffect(MobEffectCategory.BENEFICIAL, 0) { });
    public static final MobEffect f_19620_ = register("f_19620_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });
    public static final MobEffect f_216964_ = register("f_216964_", new MobEffect(MobEffectCategory.HARMFUL, 0) { });

    private static MobEffect register(String name, MobEffect effect) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256974_.register(new net.minecraft.resources.ResourceLocation(name), effect);
    }
}
