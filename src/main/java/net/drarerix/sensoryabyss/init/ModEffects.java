/*
 * Registers the mod's mob effects in a deferred register, each as a supplier that builds its
 * effect only once register(IEventBus) has attached the register to the mod bus and the registry
 * event runs. Most entries are plain effects with only a category and color, a few chain attribute
 * modifiers, and the rest use CorruptionEffect or one of the nested subclasses with their own
 * m_6742_ and m_6584_. SporebloomEffect reads BLOOMSKIN and re-applies SPOREBLOOM through these
 * registry fields, so it relies on registration having finished.
 */
package net.drarerix.sensoryabyss.init;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.effect.CorruptionEffect;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {

    /**
     * The suppliers handed to register are stored, not run, so no effect object exists before the
     * registry event.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "sensoryabyss");

    // --- Harmful Effects ---
    public static final RegistryObject<MobEffect> SENSORY_BLINDNESS = MOB_EFFECTS.register("sensory_blindness",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));

    public static final RegistryObject<MobEffect> DEAFENED = MOB_EFFECTS.register("deafened",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x808080));

    public static final RegistryObject<MobEffect> FROSTBITE = MOB_EFFECTS.register("frostbite",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x7DD3FC));

    public static final RegistryObject<MobEffect> BLEEDING = MOB_EFFECTS.register("bleeding",
            () -> new DotEffect(0x8B0000, 1.0f, 60)); // 0.5 hearts every 3 seconds

    public static final RegistryObject<MobEffect> SCENT_MARKED = MOB_EFFECTS.register("scent_marked",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x228B22));

    public static final RegistryObject<MobEffect> RESONATING = MOB_EFFECTS.register("resonating",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0xC0C0C0));

    public static final RegistryObject<MobEffect> VOID_TOUCHED = MOB_EFFECTS.register("void_touched",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x2F0B3A));

    public static final RegistryObject<MobEffect> CORRUPTION = MOB_EFFECTS.register("corruption",
            CorruptionEffect::new);

    public static final RegistryObject<MobEffect> NECROSIS = MOB_EFFECTS.register("necrosis",
            () -> new DotEffect(0x3B4A2F, 1.0f, 50)); // 0.5 hearts every 2.5 seconds

    /**
     * On top of the DotEffect, this chains m_19472_ with Attributes.f_22284_, a fixed UUID string,
     * -2.0 and ADDITION. The four UUID strings in this file all differ, so give any new modifier
     * its own string.
     */
    public static final RegistryObject<MobEffect> CORROSION = MOB_EFFECTS.register("corrosion",
            () -> new DotEffect(0xB8B23A, 0.5f, 60)
                    .m_19472_(Attributes.f_22284_,
                            "e1a7c9f2-1b34-4d21-9a10-aa0000000001",
                            -2.0,
                            AttributeModifier.Operation.ADDITION));

    public static final RegistryObject<MobEffect> FEVER = MOB_EFFECTS.register("fever",
            FeverEffect::new);

    public static final RegistryObject<MobEffect> MIASMA_LUNG = MOB_EFFECTS.register("miasma_lung",
            MiasmaLungEffect::new);

    public static final RegistryObject<MobEffect> SPOREBLOOM = MOB_EFFECTS.register("sporebloom",
            SporebloomEffect::new);

    public static final RegistryObject<MobEffect> BLIGHTBLOOD = MOB_EFFECTS.register("blightblood",
            () -> new DotEffect(0x5E2B4A, 0.5f, 60)); // mild poison — 0.25 hearts every 3 seconds

    public static final RegistryObject<MobEffect> PALSY = MOB_EFFECTS.register("palsy",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0xC7B8E0));

    // --- Sense Corruption Effects ---

    public static final RegistryObject<MobEffect> SIGHT_CORRUPTION = MOB_EFFECTS.register("sight_corruption",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x4A0080));

    /**
     * The five sense corruption entries share HARMFUL and 0x4A0080 and override nothing, so only
     * their ids tell them apart.
     */
    public static final RegistryObject<MobEffect> SOUND_CORRUPTION = MOB_EFFECTS.register("sound_corruption",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x4A0080));

    public static final RegistryObject<MobEffect> SMELL_CORRUPTION = MOB_EFFECTS.register("smell_corruption",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x4A0080));

    public static final RegistryObject<MobEffect> TOUCH_CORRUPTION = MOB_EFFECTS.register("touch_corruption",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x4A0080));

    public static final RegistryObject<MobEffect> TASTE_CORRUPTION = MOB_EFFECTS.register("taste_corruption",
            () -> new SimpleMobEffect(MobEffectCategory.HARMFUL, 0x4A0080));

    // --- Beneficial Effects ---
    public static final RegistryObject<MobEffect> ECHOLOCATION = MOB_EFFECTS.register("echolocation",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xC0C0C0));

    public static final RegistryObject<MobEffect> SCENT_MASKED = MOB_EFFECTS.register("scent_masked",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xFFB6C1));

    public static final RegistryObject<MobEffect> SOUND_DAMPENED = MOB_EFFECTS.register("sound_dampened",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x808080));

    public static final RegistryObject<MobEffect> BLOOD_RAGE = MOB_EFFECTS.register("blood_rage",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x8B0000));

    public static final RegistryObject<MobEffect> TOXIC_EMPOWERMENT = MOB_EFFECTS.register("toxic_empowerment",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x00FF00));

    public static final RegistryObject<MobEffect> ADRENALINE_SURGE = MOB_EFFECTS.register("adrenaline_surge",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xFF4500));

    public static final RegistryObject<MobEffect> CARRION_VIGOR = MOB_EFFECTS.register("carrion_vigor",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x6E8B3D));

    public static final RegistryObject<MobEffect> ACID_TOUCH = MOB_EFFECTS.register("acid_touch",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xD9D93A));

    /**
     * MULTIPLY_BASE adds the amount times the attribute's base value, so on a base of 1.0 these
     * two give +0.15 and +0.20 to their respective attributes.
     */
    public static final RegistryObject<MobEffect> DELIRIUM_RUSH = MOB_EFFECTS.register("delirium_rush",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xE07840)
                    .m_19472_(Attributes.f_22279_,
                            "e1a7c9f2-1b34-4d21-9a10-aa0000000002",
                            0.15, AttributeModifier.Operation.MULTIPLY_BASE)
                    .m_19472_(Attributes.f_22283_,
                            "e1a7c9f2-1b34-4d21-9a10-aa0000000003",
                            0.20, AttributeModifier.Operation.MULTIPLY_BASE));

    public static final RegistryObject<MobEffect> TOXIC_EXHALE = MOB_EFFECTS.register("toxic_exhale",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x7A9E5F));

    public static final RegistryObject<MobEffect> BLOOMSKIN = MOB_EFFECTS.register("bloomskin",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xB4D96A));

    public static final RegistryObject<MobEffect> VENOMOUS_VEINS = MOB_EFFECTS.register("venomous_veins",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0x8A3FA0));

    public static final RegistryObject<MobEffect> STEADY_HANDS = MOB_EFFECTS.register("steady_hands",
            () -> new SimpleMobEffect(MobEffectCategory.BENEFICIAL, 0xE8DCC0)
                    .m_19472_(Attributes.f_22278_,
                            "e1a7c9f2-1b34-4d21-9a10-aa0000000004",
                            1.0, AttributeModifier.Operation.ADDITION));

    /**
     * Overrides nothing, so it behaves as a plain MobEffect; any modifiers come from calls chained
     * at the registration site.
     */
    private static class SimpleMobEffect extends MobEffect {
        protected SimpleMobEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
    }

    /**
     * The amplifier never changes the damage passed in m_6742_; it only shortens the interval in
     * m_6584_.
     */
    private static class DotEffect extends MobEffect {
        /**
         * This is 1.0f for BLEEDING and NECROSIS, and 0.5f for CORROSION and BLIGHTBLOOD.
         */
        private final float damage;
        private final int baseInterval;

        DotEffect(int color, float damage, int baseInterval) {
            super(MobEffectCategory.HARMFUL, color);
            this.damage = damage;
            this.baseInterval = baseInterval;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            entity.m_6469_(entity.m_269291_().m_269425_(), damage);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Each amplifier level halves the interval, never below 10 ticks
            int interval = Math.max(10, baseInterval >> amplifier);
            // With base 60, amplifier 0 gives 60, 1 gives 30, 2 gives 15, and 3 gives 7, which is
            // raised to 10. With base 50 the steps are 50, 25, 12, then 10. The result is true
            // only when duration is an exact multiple of that interval.
            return duration % interval == 0;
        }
    }

    private static class FeverEffect extends MobEffect {
        FeverEffect() {
            super(MobEffectCategory.HARMFUL, 0xE06840);
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            // Only players reach m_36399_, with 1.5f plus 0.5f per level, for example 2.5f at
            // amplifier 2; other entities get only the roll below.
            if (entity instanceof Player player) {
                player.m_36399_(1.5f + amplifier * 0.5f);
            }
            // A roll under 0.3f with no amplifier term, so higher levels do not raise the chance.
            if (entity.m_217043_().m_188501_() < 0.3f) {
                // Lasts 70 ticks at amplifier 0, with ambient, visible and showIcon all false.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 70, 0, false, false, false));
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Fixed at 80 whatever the amplifier; MiasmaLungEffect uses 20 and SporebloomEffect
            // 100.
            return duration % 80 == 0;
        }
    }

    private static class MiasmaLungEffect extends MobEffect {
        MiasmaLungEffect() {
            super(MobEffectCategory.HARMFUL, 0x556B2F);
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            // Air is lowered only while positive, by 8 plus 4 per level. For example, 300 at
            // amplifier 1 becomes 288, and 5 at amplifier 0 clamps to 0 instead of going negative.
            int air = entity.m_20146_();
            if (air > 0) {
                entity.m_20301_(Math.max(0, air - (8 + amplifier * 4)));
            }
            // The roll happens only when m_20142_() is true, since && short-circuits.
            if (entity.m_20142_() && entity.m_217043_().m_188501_() < 0.5f) {
                entity.m_6858_(false);
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration % 20 == 0;
        }
    }

    private static class SporebloomEffect extends MobEffect {
        SporebloomEffect() {
            super(MobEffectCategory.HARMFUL, 0x9BBF4D);
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            // Read once so one answer steers both branches. Without BLOOMSKIN the carrier takes
            // 1.0f plus 0.5f per level; with it the carrier is spared and each neighbour takes
            // 1.5f plus 0.5f per level instead.
            boolean bloomskin = entity.m_21023_(BLOOMSKIN.get());
            if (!bloomskin) {
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0f + amplifier * 0.5f);
            }
            // A level that is not a ServerLevel gets no particles and no spreading.
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175833_,
                        entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(),
                        18, 1.2, 0.8, 1.2, 0.02);
                // Takes living entities in the box from m_20191_() passed through m_82400_(3.0),
                // leaving out the carrier and any for which m_6084_() is false.
                for (LivingEntity other : serverLevel.m_6443_(LivingEntity.class,
                        entity.m_20191_().m_82400_(3.0),
                        e -> e != entity && e.m_6084_())) {
                    if (bloomskin) {
                        // The source is still built from the carrier, not the neighbour.
                        other.m_6469_(entity.m_269291_().m_269425_(), 1.5f + amplifier * 0.5f);
                    }
                    // Always applied at amplifier 0 whatever the carrier's level, so spreading
                    // never raises the amplifier.
                    other.m_7292_(new MobEffectInstance(SPOREBLOOM.get(), 160, 0, false, true, true));
                }
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return duration % 100 == 0;
        }
    }

    /**
     * Call with the mod event bus during setup; the debug line is logged after the attach, before
     * any effect is built.
     */
    public static void register(IEventBus modEventBus) {
        MOB_EFFECTS.register(modEventBus);
        SensoryAbyss.LOGGER.debug("Registering Sensory Abyss mob effects");
    }
}
