/*
 * Registers a client-side provider for each particle type named here and supplies the behaviour
 * behind most of them. When the mod event bus posts RegisterParticleProvidersEvent,
 * registerParticleProviders pairs each type with a function that receives the type's SpriteSet and
 * returns a provider. That provider then builds one particle per spawn from the level, position
 * and spawn velocity. Many types share a parameterised builder method or one of the small nested
 * particle classes, with colour, lifetime, size and f_107226_ either passed in as arguments or
 * overwritten by an anonymous subclass's initializer. Each particle defined here passes its sprite
 * set to m_108335_ in its constructor, evolves through its overridden m_5989_, and reports
 * ParticleRenderType.f_107431_ from m_7556_.
 */
package net.drarerix.sensoryabyss.client.particle;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side particle factory registration. Every particle type registered in
 * {@link ModParticleTypes} must have a provider registered here.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModParticles {

    /**
     * Subscribed on the mod bus with value = Dist.CLIENT, so it is only wired up on the client
     * side. Each registerSpriteSet call hands the event a function from the loaded SpriteSet to a
     * provider, and each provider lambda takes (type, level, x, y, z, xd, yd, zd) and returns one
     * particle. Nothing here checks that every type in ModParticleTypes actually receives a
     * provider.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // === Glow-headed types: additive render ===
        event.registerSpriteSet(ModParticleTypes.GLOW.get(),
                sprites -> new GlowParticle.Provider(sprites, SenAbyssParticleRenderTypes.ADDITIVE_GLOW, true));

        event.registerSpriteSet(ModParticleTypes.GLOW_SHARD.get(),
                sprites -> new GlowShardParticle.Provider(sprites, SenAbyssParticleRenderTypes.ADDITIVE_GLOW, true));

        // The shockwave belongs to the additive group with GLOW and GLOW_SHARD. DARK_WAVE below
        // builds the same ColorShockwaveParticle.Provider but passes ParticleRenderType.f_107431_
        // instead of ADDITIVE_GLOW.
        event.registerSpriteSet(ModParticleTypes.SHOCKWAVE.get(),
                sprites -> new ColorShockwaveParticle.Provider(sprites, SenAbyssParticleRenderTypes.ADDITIVE_GLOW, true));

        // === Normal-facing types: translucent render ===
        event.registerSpriteSet(ModParticleTypes.DARK_WAVE.get(),
                sprites -> new ColorShockwaveParticle.Provider(sprites, ParticleRenderType.f_107431_, true));

        // DUST and DARK_SHARD reuse the GlowParticle and GlowShardParticle providers from the
        // additive group, and only the render type argument differs. An edit to either provider
        // class therefore changes both groups at once.
        event.registerSpriteSet(ModParticleTypes.DUST.get(),
                sprites -> new GlowParticle.Provider(sprites, ParticleRenderType.f_107431_, true));

        event.registerSpriteSet(ModParticleTypes.DARK_SHARD.get(),
                sprites -> new GlowShardParticle.Provider(sprites, ParticleRenderType.f_107431_, true));

        // AFFECTED has no provider class of its own. When the sprite set arrives it is handed to
        // AffectedParticle under the name "affected", and every spawn then calls
        // AffectedParticle.create with that same name.
        event.registerSpriteSet(ModParticleTypes.AFFECTED.get(), sprites -> {
            AffectedParticle.setSprites("affected", sprites);
            // Unlike most provider lambdas in this method, this one forwards the spawn velocity
            // xd, yd and zd to the particle.
            return (type, level, x, y, z, xd, yd, zd) -> AffectedParticle.create("affected", level, x, y, z, xd, yd, zd);
        });

        // Procedural vfx sprite types, each rendered through AffectedParticle with its own sprite set.
        for (String spriteName : ModParticleTypes.VFX_SPRITE_NAMES) {
            // vfxSprite returns the registered type for a sprite name. When it returns null, that
            // name is skipped and gets no provider at all.
            net.minecraft.core.particles.SimpleParticleType vtype =
                    ModParticleTypes.vfxSprite(spriteName);
            if (vtype != null) {
                // tex is captured by both lambdas below, so the same name reaches
                // AffectedParticle.setSprites when the set is loaded and AffectedParticle.create
                // on every spawn of this type.
                String tex = spriteName;
                event.registerSpriteSet(vtype, sprites -> {
                    AffectedParticle.setSprites(tex, sprites);
                    return (type, level, x, y, z, xd, yd, zd) ->
                            AffectedParticle.create(tex, level, x, y, z, xd, yd, zd);
                });
            }
        }

        // === Abyss types: vortex-style, not plain white smoke ===
        event.registerSpriteSet(ModParticleTypes.ABYSS_VEIL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> velocityVortexLike(level, x, y, z, xd, yd, zd, spriteSet,
                        0.12F, 0.02F, 0.18F, 44, 0.72F, 0.85F));
        // ABYSS_MOTE and ABYSS_VEIL are the only types here that feed the spawn velocity into a
        // builder. With friction 0.85, about 80% of that velocity is gone after ten ticks (0.85^10
        // ≈ 0.197). The size term 0.26 + m_188501_() * 0.26 * 0.4 gives 0.312 for a draw of 0.5.
        event.registerSpriteSet(ModParticleTypes.ABYSS_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> velocityVortexLike(level, x, y, z, xd, yd, zd, spriteSet,
                        0.56F, 0.16F, 0.9F, 36, 0.26F, 0.85F));

        // === Mod-specific particles ===
        event.registerSpriteSet(ModParticleTypes.SCENT_TRAIL.get(), ScentTrailParticle.Provider::new);
        // Constructor references fit registerSpriteSet because each of these Provider constructors
        // takes only the SpriteSet. A provider that needs more arguments has to be wrapped in a
        // lambda, as the glow providers above are.
        event.registerSpriteSet(ModParticleTypes.SOUND_WAVE.get(), SoundWaveParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.VIBRATION_RIPPLE.get(), VibrationRippleParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.CORRUPTION.get(), CorruptionParticle.Provider::new);
        event.registerSpriteSet(ModParticleTypes.ESSENCE_ORB.get(), EssenceOrbParticle.Provider::new);

        // === Custom effect particles ===
        event.registerSpriteSet(ModParticleTypes.BLOOD_DRIP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet));
        // ECHO_PULSE, SHADOW_WISP, FORCE_WAVE and MIASMA build the nested classes at the end of
        // this file unchanged. xd, yd and zd are dropped, so their motion comes only from what
        // those classes set.
        event.registerSpriteSet(ModParticleTypes.ECHO_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet));
        event.registerSpriteSet(ModParticleTypes.SHADOW_WISP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ShadowWispParticle(level, x, y, z, spriteSet));
        event.registerSpriteSet(ModParticleTypes.FORCE_WAVE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet));
        event.registerSpriteSet(ModParticleTypes.MIASMA.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new MiasmaParticle(level, x, y, z, spriteSet));

        // Void Magic
        event.registerSpriteSet(ModParticleTypes.VOID_TENDRIL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 1f, 1f, 1f, 40, -0.008f, 0.12f));
        // sparkLike extends the lifetime by m_188503_(lifetime / 2 + 5), which for 12 is
        // m_188503_(11). Its full size is (0.08 + m_188501_() * 0.03) * 0.6, which comes to 0.057
        // for a draw of 0.5.
        event.registerSpriteSet(ModParticleTypes.VOID_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 1f, 1f, 12, 0.08f));
        // fadingGlyph adds no random lifetime, so every VOID_RUNE lasts 25 ticks by its own
        // counter. It holds its peak of 0.80 while age2 runs from 5 (t = 0.2) through 17 (t just
        // under 0.7).
        event.registerSpriteSet(ModParticleTypes.VOID_RUNE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 1f, 1f, 1f, 25, 0.15f));
        event.registerSpriteSet(ModParticleTypes.VOID_EYE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 1f, 1f, 1f, 20, 0.25f));
        event.registerSpriteSet(ModParticleTypes.HEX_MARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 1f, 1f, 1f, 30, 0.12f));
        // The double-brace initializer runs after the EchoPulseParticle constructor, so these
        // assignments replace its 0.7, 0.7, 0.9 colour with white. The 12-tick lifetime, the 0.12
        // start size and the expanding tick are all kept.
        event.registerSpriteSet(ModParticleTypes.ECHO_RING.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet) {{ f_107227_ = 1f; f_107228_ = 1f; f_107229_ = 1f; }});

        // Sonic Magic
        event.registerSpriteSet(ModParticleTypes.SONIC_RING.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet) {{ f_107227_ = 1f; f_107228_ = 1f; f_107229_ = 1f; f_107663_ = 0.15f; }});
        event.registerSpriteSet(ModParticleTypes.SONIC_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 1f, 1f, 10, 0.07f));
        // Built exactly like ECHO_RING, so the two types produce identical particles and differ
        // only in the sprite set each type is given.
        event.registerSpriteSet(ModParticleTypes.RESONANCE_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet) {{ f_107227_ = 1f; f_107228_ = 1f; f_107229_ = 1f; }});

        // Iron
        event.registerSpriteSet(ModParticleTypes.IRON_SHARD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shardLike(level, x, y, z, spriteSet, 0.55f, 0.58f, 0.65f));
        // With lifetime 8, the extra span is m_188503_(8 / 2 + 5) = m_188503_(9). The spark's
        // envelope reaches full strength once t passes 0.15, which is the second tick of an 8-tick
        // life.
        event.registerSpriteSet(ModParticleTypes.IRON_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.75f, 0.78f, 0.86f, 8, 0.06f));

        // Earth
        event.registerSpriteSet(ModParticleTypes.EARTH_DUST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.55f, 0.43f, 0.27f, 30, 0.04f, 0.10f));

        // Toxic
        event.registerSpriteSet(ModParticleTypes.TOXIC_BUBBLE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> bubbleLike(level, x, y, z, spriteSet, 0.2f, 0.7f, 0.25f));
        // The -0.006 goes to f_107226_ unchanged, with the same sign as most wisps in this method.
        // A lifetime of 50 adds m_188503_(50 / 2 + 10) = m_188503_(35) extra ticks.
        event.registerSpriteSet(ModParticleTypes.TOXIC_SPORE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.3f, 0.7f, 0.3f, 50, -0.006f, 0.13f));
        // The initializer replaces BloodDripParticle's red-only colour with a green tint and
        // raises its f_107226_ from 0.06 to 0.08. The constructor's random lifetime and size are
        // left as they were.
        event.registerSpriteSet(ModParticleTypes.PLAGUE_DRIP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.15f; f_107228_ = 0.45f; f_107229_ = 0.12f; f_107226_ = 0.08f; }});
        event.registerSpriteSet(ModParticleTypes.TOXIC_VEINING.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.55f, 0.85f, 0.2f, 40, -0.002f, 0.08f));

        // Blood
        event.registerSpriteSet(ModParticleTypes.BLOOD_MIST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.6f, 0.08f, 0.08f, 45, -0.003f, 0.18f));

        // Soul Magic
        event.registerSpriteSet(ModParticleTypes.SOUL_WISP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.4f, 0.7f, 0.85f, 35, -0.01f, 0.10f));
        event.registerSpriteSet(ModParticleTypes.DARK_EMBER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.55f, 0.16f, 0.04f, 20, 0.06f));
        event.registerSpriteSet(ModParticleTypes.ARCANE_GLYPH.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.30f, 0.47f, 0.86f, 30, 0.10f));

        // Ice & ember
        event.registerSpriteSet(ModParticleTypes.FROST_SHARD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shardLike(level, x, y, z, spriteSet, 0.6f, 0.82f, 1.0f));
        event.registerSpriteSet(ModParticleTypes.EMBER_FLOAT.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.86f, 0.63f, 0.16f, 30, 0.05f));

        // Corruption
        event.registerSpriteSet(ModParticleTypes.CORRUPTION_LARGE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.15f, 0.04f, 0.23f, 60, -0.005f, 0.25f));
        // FallingAshParticle is the only class in this file whose m_5989_ does not call
        // super.m_5989_(). Its fall and settle phases are all driven by its own tick.
        event.registerSpriteSet(ModParticleTypes.FALLING_ASH.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new FallingAshParticle(level, x, y, z, spriteSet));

        // Magic Effects
        event.registerSpriteSet(ModParticleTypes.ENERGY_ORB.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.78f, 0.78f, 1.0f, 15, 0.10f));
        event.registerSpriteSet(ModParticleTypes.FROST_MIST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.75f, 0.88f, 1.0f, 50, -0.004f, 0.22f));
        event.registerSpriteSet(ModParticleTypes.ICE_CRYSTAL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.7f, 0.9f, 1.0f, 15, 0.08f));
        // Besides the colour, the initializer sets f_107663_ to 0.2 and f_107225_ to 8. The wave
        // therefore grows 0.06 per tick from 0.2 to 0.2 + 8 * 0.06 = 0.68, while f_107230_ falls
        // to 0.7 * 0.85^8 ≈ 0.19.
        event.registerSpriteSet(ModParticleTypes.CRYO_SNAP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.8f; f_107228_ = 0.95f; f_107229_ = 1f; f_107663_ = 0.2f; f_107225_ = 8; }});
        // With f_107225_ 14 and a start size of 0.3, the ring ends near 0.3 + 14 * 0.06 = 1.14.
        // Among the ForceWaveParticle variants, only RITUAL_CLIMAX ends larger.
        event.registerSpriteSet(ModParticleTypes.SONIC_BOOM.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.8f; f_107228_ = 0.66f; f_107229_ = 0.92f; f_107663_ = 0.3f; f_107225_ = 14; }});

        // --- sound & echo vfx ---
        event.registerSpriteSet(ModParticleTypes.SOUND_RIPPLE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.82f, 0.72f, 0.95f, 25, -0.002f, 0.15f));
        event.registerSpriteSet(ModParticleTypes.ECHO_TRAIL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.78f, 0.62f, 0.93f, 18, 0.10f));

        // --- light & shadow ---
        event.registerSpriteSet(ModParticleTypes.LIGHT_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 1f, 0.94f, 0.65f, 30, -0.01f, 0.13f));
        event.registerSpriteSet(ModParticleTypes.SHADOW_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.18f, 0.05f, 0.28f, 35, -0.005f, 0.14f));

        // --- blood & veins ---
        event.registerSpriteSet(ModParticleTypes.DEEP_CRIMSON.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.38f, 0.03f, 0.06f, 55, 0.005f, 0.22f));
        event.registerSpriteSet(ModParticleTypes.BRIGHT_ARTERIAL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.18f, 0.24f, 14, 0.14f));
        event.registerSpriteSet(ModParticleTypes.VEIN_THIN.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.62f, 0.0f, 0.12f, 22, 0.02f, 0.06f));
        // The positive 0.012 has the opposite sign from most wisps in this method. Its base
        // lifetime of 65, extended by m_188503_(65 / 2 + 10) = m_188503_(42), is the largest
        // passed to wispLike.
        event.registerSpriteSet(ModParticleTypes.BLACK_BLOOD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.1f, 0.01f, 0.03f, 65, 0.012f, 0.25f));

        // --- ice & frost ---
        event.registerSpriteSet(ModParticleTypes.CRYSTAL_WHITE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.98f, 1f, 1f, 10, 0.06f));
        event.registerSpriteSet(ModParticleTypes.COLD_SILVER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.78f, 0.85f, 0.95f, 40, 0.008f, 0.16f));

        // --- healing ---
        event.registerSpriteSet(ModParticleTypes.HEAL_BLUE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.48f, 0.78f, 1f, 55, -0.012f, 0.26f));
        event.registerSpriteSet(ModParticleTypes.BIOLUM_GREEN.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.35f, 1f, 0.55f, 30, 0.09f));
        event.registerSpriteSet(ModParticleTypes.ACID_YELLOW.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shardLike(level, x, y, z, spriteSet, 0.85f, 1f, 0.18f));
        event.registerSpriteSet(ModParticleTypes.SPORE_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.55f, 0.82f, 0.32f, 60, -0.002f, 0.05f));

        // --- medicine / vitae vfx ---
        event.registerSpriteSet(ModParticleTypes.HEAL_GREEN.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.42f, 0.98f, 0.42f, 45, -0.015f, 0.24f));
        event.registerSpriteSet(ModParticleTypes.SUN_GOLD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 1f, 0.82f, 0.35f, 35, -0.008f, 0.17f));
        event.registerSpriteSet(ModParticleTypes.PALE_YELLOW.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.98f, 0.78f, 14, 0.07f));
        event.registerSpriteSet(ModParticleTypes.HEAL_VIOLET.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.72f, 0.52f, 0.98f, 50, -0.01f, 0.22f));

        // --- sigil mastery vfx ---
        event.registerSpriteSet(ModParticleTypes.MASTERY_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.90f, 0.32f, 0.96f, 22, -0.004f, 0.09f));
        event.registerSpriteSet(ModParticleTypes.MASTERY_CORRUPT.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.96f, 0.18f, 0.26f, 24, -0.005f, 0.10f));
        event.registerSpriteSet(ModParticleTypes.MASTERY_VOID.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.55f, 0.08f, 0.95f, 30, -0.006f, 0.13f));
        event.registerSpriteSet(ModParticleTypes.MASTERY_EMBER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.24f, 0.18f, 15, 0.06f));
        event.registerSpriteSet(ModParticleTypes.MASTERY_RUNE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.66f, 0.20f, 0.96f, 20, 0.11f));

        // --- ritual & altar vfx ---
        event.registerSpriteSet(ModParticleTypes.CHALK_DUST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shedFallLike(level, x, y, z, spriteSet, 0.96f, 0.96f, 0.92f, 35, 0.06f, 0.045f));
        // shedFallLike takes size before gravity, the reverse of wispLike's order, so here 0.04 is
        // the size and 0.07 goes to f_107226_.
        event.registerSpriteSet(ModParticleTypes.SALT_GRAIN.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shedFallLike(level, x, y, z, spriteSet, 0.94f, 0.94f, 0.88f, 25, 0.04f, 0.07f));
        // sinkingLike fixes f_107226_ at 0.028 for every caller, so only colour, lifetime and size
        // vary. Here the lifetime is 55 plus m_188503_(15), and the size is 0.12 plus up to a
        // quarter more from the random term.
        event.registerSpriteSet(ModParticleTypes.ASH_FALL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sinkingLike(level, x, y, z, spriteSet, 0.22f, 0.20f, 0.18f, 55, 0.12f));
        event.registerSpriteSet(ModParticleTypes.BONE_FRAGMENT.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shedFallLike(level, x, y, z, spriteSet, 0.92f, 0.86f, 0.74f, 30, 0.09f, 0.08f));
        event.registerSpriteSet(ModParticleTypes.CANDLE_SMOKE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 0.55f, 0.55f, 0.55f, 45, 0.14f));
        // Each incense particle lives exactly 55 ticks and climbs 55 * 0.022 = 1.21 blocks above
        // its spawn point. A start radius of 0.07 (draw 0.5) reaches 0.07 + 55 * 0.004 = 0.29,
        // still under spiralUpLike's 0.35 cap.
        event.registerSpriteSet(ModParticleTypes.INCENSE_SMOKE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> spiralUpLike(level, x, y, z, spriteSet, 0.48f, 0.32f, 0.58f, 55, 0.12f));
        // streakLike multiplies f_107230_ by 0.93 each tick, so this 14-tick ember ends at 0.9 *
        // 0.93^14 ≈ 0.33.
        event.registerSpriteSet(ModParticleTypes.SIGIL_EMBER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> streakLike(level, x, y, z, spriteSet, 1f, 0.55f, 0.18f, 14, 0.08f));
        event.registerSpriteSet(ModParticleTypes.RITUAL_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.92f, 0.55f, 16, 0.10f));
        // Overriding f_107663_ to 0.18 changes only the starting size. EchoPulseParticle still
        // adds 0.04 per tick, reaching 0.18 + 12 * 0.04 = 0.66 by the end of its 12 ticks.
        event.registerSpriteSet(ModParticleTypes.RITUAL_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.85f; f_107228_ = 0.1f; f_107229_ = 0.1f; f_107663_ = 0.18f; }});
        event.registerSpriteSet(ModParticleTypes.BLOOD_SPLASH.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shedFallLike(level, x, y, z, spriteSet, 0.72f, 0.05f, 0.05f, 22, 0.11f, 0.16f));
        event.registerSpriteSet(ModParticleTypes.RITUAL_GLYPH_FLICKER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.78f, 0.12f, 0.18f, 22, 0.14f));

        // Ritual altar vfx
        event.registerSpriteSet(ModParticleTypes.OFFERING_DISSOLVE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 1f, 0.92f, 0.65f, 35, 0.10f));
        // This is the largest ForceWaveParticle variant: it grows from 0.45 to 0.45 + 18 * 0.06 =
        // 1.53 over 18 ticks. Meanwhile f_107230_ drops to 0.7 * 0.85^18 ≈ 0.038.
        event.registerSpriteSet(ModParticleTypes.RITUAL_CLIMAX.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet) {{ f_107227_ = 1f; f_107228_ = 0.86f; f_107229_ = 0.55f; f_107663_ = 0.45f; f_107225_ = 18; }});
        // crawlSurfaceLike runs for 60 plus m_188503_(20) ticks. Its 0.025 spreading speed decays
        // by 0.97 per tick, down to about 0.004 at tick 60.
        event.registerSpriteSet(ModParticleTypes.RITUAL_RESIDUE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> crawlSurfaceLike(level, x, y, z, spriteSet, 0.22f, 0.04f, 0.04f, 60, 0.18f));
        event.registerSpriteSet(ModParticleTypes.CIRCLE_ARC.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.78f, 0.15f, 0.15f, 32, 0.16f));
        event.registerSpriteSet(ModParticleTypes.SUMMON_SMOKE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sinkingLike(level, x, y, z, spriteSet, 0.06f, 0.04f, 0.10f, 60, 0.24f));
        // spiralInLike starts 0.8 plus m_188503_-free random 0.5 share away and closes 0.028 per
        // tick. A start of 1.05 (draw 0.5) is still 1.05 - 30 * 0.028 = 0.21 from the centre when
        // these 30 ticks end.
        event.registerSpriteSet(ModParticleTypes.BANISHMENT_IMPLODE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> spiralInLike(level, x, y, z, spriteSet, 0.95f, 0.95f, 1f, 30, 0.12f));
        event.registerSpriteSet(ModParticleTypes.WARD_SHIMMER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.85f, 0.9f, 1f, 18, 0.07f));
        event.registerSpriteSet(ModParticleTypes.CONSECRATION_BURST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.88f, 0.5f, 22, 0.18f));
        event.registerSpriteSet(ModParticleTypes.DESECRATION_BLEED.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sinkingLike(level, x, y, z, spriteSet, 0.35f, 0.04f, 0.07f, 50, 0.20f));
        event.registerSpriteSet(ModParticleTypes.BINDING_THREAD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> streakLike(level, x, y, z, spriteSet, 0.55f, 0.02f, 0.10f, 20, 0.05f));
        event.registerSpriteSet(ModParticleTypes.SEVERING_SNAP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new ForceWaveParticle(level, x, y, z, spriteSet) {{ f_107227_ = 1f; f_107228_ = 1f; f_107229_ = 1f; f_107663_ = 0.25f; f_107225_ = 6; }});

        // Blood ritual vfx
        event.registerSpriteSet(ModParticleTypes.BLOOD_BRAZIER_EMBER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 0.95f, 0.15f, 0.10f, 25, 0.08f));
        event.registerSpriteSet(ModParticleTypes.UNGUENT_DAB.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 0.32f, 0.35f, 0.16f, 30, 0.06f));
        // Setting f_107225_ to 60 replaces the drip's 30 plus m_188503_(20) with a fixed 60 ticks.
        // The f_107226_ of 0.03 halves the constructor's 0.06, and f_107663_ 0.16 replaces its
        // random size.
        event.registerSpriteSet(ModParticleTypes.RITUAL_DRIP_THICK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.55f; f_107228_ = 0.02f; f_107229_ = 0.04f; f_107226_ = 0.03f; f_107225_ = 60; f_107663_ = 0.16f; }});

        // Gaze vfx
        event.registerSpriteSet(ModParticleTypes.EYE_BLINK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 1f, 1f, 1f, 12, 0.18f));
        // pulseScaleLike receives 0.22 as baseSize and 0.14 as pulseAmp. f_107663_ therefore
        // swings between 0.08 and 0.36, with a period of 2π / 0.5 ≈ 12.6 ticks.
        event.registerSpriteSet(ModParticleTypes.PUPIL_DILATE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> pulseScaleLike(level, x, y, z, spriteSet, 0.15f, 0.18f, 0.32f, 18, 0.22f, 0.14f));
        event.registerSpriteSet(ModParticleTypes.VISION_SMEAR.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> streakLike(level, x, y, z, spriteSet, 0.20f, 0.10f, 0.35f, 22, 0.12f));
        event.registerSpriteSet(ModParticleTypes.GAZE_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.85f, 0.78f, 0.95f, 28, -0.005f, 0.08f));
        event.registerSpriteSet(ModParticleTypes.PERIPHERAL_GHOST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.12f, 0.08f, 0.18f, 60, -0.002f, 0.20f));

        // Echolocation & sonic vfx
        event.registerSpriteSet(ModParticleTypes.EAR_RIPPLE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.75f; f_107228_ = 0.68f; f_107229_ = 0.92f; f_107663_ = 0.08f; f_107225_ = 10; }});
        event.registerSpriteSet(ModParticleTypes.WHISPER_WISP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.65f, 0.55f, 0.88f, 35, -0.008f, 0.09f));
        // Between 0.08 and 0.28 in size, the 20-tick life covers about 1.6 pulse cycles.
        event.registerSpriteSet(ModParticleTypes.HEARTBEAT_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> pulseScaleLike(level, x, y, z, spriteSet, 0.85f, 0.10f, 0.15f, 20, 0.18f, 0.10f));
        event.registerSpriteSet(ModParticleTypes.SCENT_THREAD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> streakLike(level, x, y, z, spriteSet, 0.72f, 0.85f, 0.32f, 25, 0.06f));

        // Scent vfx
        event.registerSpriteSet(ModParticleTypes.REEK_HAZE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 0.32f, 0.55f, 0.18f, 55, 0.20f));
        event.registerSpriteSet(ModParticleTypes.GUT_ROT_DRIP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.72f; f_107228_ = 0.85f; f_107229_ = 0.18f; f_107226_ = 0.05f; f_107663_ = 0.10f; }});

        // Taste & surface vfx
        event.registerSpriteSet(ModParticleTypes.TASTE_DROPLET.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.78f; f_107228_ = 0.08f; f_107229_ = 0.12f; f_107226_ = 0.08f; f_107225_ = 18; f_107663_ = 0.07f; }});
        event.registerSpriteSet(ModParticleTypes.TONGUE_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 1f, 0.20f, 0.20f, 10, 0.05f));
        event.registerSpriteSet(ModParticleTypes.COPPER_MIST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.85f, 0.45f, 0.18f, 40, -0.004f, 0.14f));
        event.registerSpriteSet(ModParticleTypes.SKIN_TINGLE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.92f, 0.95f, 0.98f, 9, 0.04f));
        event.registerSpriteSet(ModParticleTypes.CHILL_BREATH.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> risingSmokeLike(level, x, y, z, spriteSet, 0.88f, 0.95f, 1f, 28, 0.09f));
        event.registerSpriteSet(ModParticleTypes.HEAT_WARP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 1f, 0.65f, 0.25f, 30, -0.014f, 0.16f));
        // With f_107225_ 16, the pulse grows from 0.14 to 0.14 + 16 * 0.04 = 0.78. Its f_107230_
        // falls from 0.70 to 0.70 * 0.88^16 ≈ 0.09.
        event.registerSpriteSet(ModParticleTypes.NUMB_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new EchoPulseParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.55f; f_107228_ = 0.58f; f_107229_ = 0.65f; f_107663_ = 0.14f; f_107225_ = 16; }});

        // Corruption vfx
        event.registerSpriteSet(ModParticleTypes.CORRUPTION_SEEP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sinkingLike(level, x, y, z, spriteSet, 0.28f, 0.06f, 0.45f, 50, 0.18f));
        event.registerSpriteSet(ModParticleTypes.CORRUPTION_DRIP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> new BloodDripParticle(level, x, y, z, spriteSet) {{ f_107227_ = 0.32f; f_107228_ = 0.08f; f_107229_ = 0.45f; f_107226_ = 0.05f; f_107225_ = 32; f_107663_ = 0.11f; }});
        event.registerSpriteSet(ModParticleTypes.CORRUPTION_CRAWL.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> crawlSurfaceLike(level, x, y, z, spriteSet, 0.35f, 0.10f, 0.45f, 55, 0.20f));

        // Madness vfx
        event.registerSpriteSet(ModParticleTypes.MADNESS_FLICKER.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.55f, 0.20f, 0.78f, 18, 0.12f));
        event.registerSpriteSet(ModParticleTypes.DREAD_PULSE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> pulseScaleLike(level, x, y, z, spriteSet, 0.55f, 0.05f, 0.10f, 28, 0.22f, 0.12f));
        event.registerSpriteSet(ModParticleTypes.VOID_SEEP.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sinkingLike(level, x, y, z, spriteSet, 0.15f, 0.02f, 0.30f, 60, 0.22f));
        event.registerSpriteSet(ModParticleTypes.SANITY_SHARD.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shardLike(level, x, y, z, spriteSet, 0.40f, 0.42f, 0.55f));
        event.registerSpriteSet(ModParticleTypes.MADNESS_GLYPH.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> fadingGlyph(level, x, y, z, spriteSet, 0.62f, 0.15f, 0.55f, 30, 0.14f));
        event.registerSpriteSet(ModParticleTypes.PARANOIA_MOTE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.10f, 0.06f, 0.18f, 55, -0.001f, 0.10f));

        // Ambient / alchemy
        event.registerSpriteSet(ModParticleTypes.GOLD_FLAKE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> shardLike(level, x, y, z, spriteSet, 1f, 0.82f, 0.20f));
        event.registerSpriteSet(ModParticleTypes.SILVER_DUST.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.85f, 0.88f, 0.92f, 35, 0.01f, 0.08f));
        event.registerSpriteSet(ModParticleTypes.COPPER_SPARK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> sparkLike(level, x, y, z, spriteSet, 0.85f, 0.45f, 0.20f, 14, 0.07f));
        event.registerSpriteSet(ModParticleTypes.EMERALD_GLOW.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.20f, 0.85f, 0.45f, 40, -0.008f, 0.15f));
        event.registerSpriteSet(ModParticleTypes.AMETHYST_GLOW.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.62f, 0.32f, 0.85f, 40, -0.008f, 0.15f));
        event.registerSpriteSet(ModParticleTypes.BONE_WHITE.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.92f, 0.88f, 0.78f, 30, -0.003f, 0.12f));
        // Weather / wind
        event.registerSpriteSet(ModParticleTypes.WIND_MOTE.get(), WindMoteParticle.MoteProvider::new);
        // WindMoteParticle supplies one provider class for each of the two wind types, and both
        // constructors take only the SpriteSet.
        event.registerSpriteSet(ModParticleTypes.WIND_STREAK.get(), WindMoteParticle.StreakProvider::new);
        // Body / biological
        event.registerSpriteSet(ModParticleTypes.SOOT_BLACK.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.06f, 0.05f, 0.05f, 45, -0.006f, 0.18f));
        event.registerSpriteSet(ModParticleTypes.BLOOD_DRIED.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.45f, 0.18f, 0.10f, 40, 0.004f, 0.14f));
        event.registerSpriteSet(ModParticleTypes.MOSS_GREEN.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.32f, 0.48f, 0.18f, 45, 0.002f, 0.12f));
        event.registerSpriteSet(ModParticleTypes.MOLD_YELLOW.get(),
                spriteSet -> (type, level, x, y, z, xd, yd, zd) -> wispLike(level, x, y, z, spriteSet, 0.72f, 0.62f, 0.18f, 45, 0.002f, 0.12f));

        // The logged count is the literal 128 rather than a tally of the calls above. Adding or
        // removing a registration leaves the message unchanged.
        SensoryAbyss.LOGGER.info("Registered {} Sensory Abyss particle providers", 128);
    }

    // =========================================================================
    // Shared sprite-based effect builders (used by the particle factories above)
    // =========================================================================

    private static TextureSheetParticle velocityVortexLike(ClientLevel level, double x, double y, double z,
                                                           double xd, double yd, double zd,
                                                           SpriteSet sprites, float r, float g, float b,
                                                           int lifetime, float size, float friction) {
        // This is the only builder that starts from the spawn velocity: xd, yd and zd become its
        // velocity, and fric scales all three each tick. f_107230_ follows a fade-in, hold and
        // fade-out envelope, measured against the lifetime fixed at construction.
        return new TextureSheetParticle(level, x, y, z) {
            // Holds the friction argument for the tick override; both abyss registrations pass
            // 0.85.
            private final float fric = friction;
            private final int life;
            {
                this.m_108335_(sprites);
                // For ABYSS_VEIL, 44 plus a draw of 5 from m_188503_(8) gives a 49-tick life.
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(8);
                // life keeps the full lifetime chosen just above, including its random extra, and
                // the tick divides f_107224_ by it to get the envelope fraction t.
                this.life = f_107225_;
                this.f_107226_ = 0f;
                // Red and blue vary by (m_188501_() - 0.5) * 0.06, green by 0.04. A draw of 0.9
                // adds 0.024 to red; a draw of 0.1 takes 0.024 away.
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.04f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                // For ABYSS_VEIL (size 0.72), a draw of 0.5 gives 0.72 + 0.5 * 0.72 * 0.4 = 0.864.
                this.f_107663_ = size + this.f_107223_.m_188501_() * size * 0.4f;
                // Starts at 0; the first tick's envelope replaces it using t.
                this.f_107230_ = 0f;
                this.f_107215_ = xd;
                this.f_107216_ = yd;
                this.f_107217_ = zd;
                // Random starting angle for f_107231_, advanced 0.08 per tick in m_5989_.
                this.f_107231_ = this.f_107223_.m_188501_() * 6.283f;
            }

            @Override
            public void m_5989_() {
                // The inherited tick runs first, and friction is applied afterward, so the next
                // tick starts from the damped velocity.
                super.m_5989_();
                this.f_107215_ *= this.fric;
                this.f_107216_ *= this.fric;
                this.f_107217_ *= this.fric;
                // f_107204_ takes the value f_107231_ had before this tick's 0.08 step, so after
                // each tick the two differ by exactly that step.
                this.f_107204_ = this.f_107231_;
                this.f_107231_ += 0.08f;
                // Worked example for a 50-tick life: age 3 gives t = 0.06 and f_107230_ = 0.5.
                // Ages 6 to 30 hold 1. Age 40 gives t = 0.8 and 1 - 0.2 / 0.4 = 0.5.
                float t = (float) this.f_107224_ / (float) this.life;
                if (t < 0.12f) {
                    this.f_107230_ = t / 0.12f;
                } else if (t > 0.6f) {
                    // Math.max holds f_107230_ at 0 instead of letting it go negative if f_107224_
                    // runs past life.
                    this.f_107230_ = Math.max(0f, 1f - (t - 0.6f) / 0.4f);
                } else {
                    this.f_107230_ = 1f;
                }
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Magical/spiritual "wisp": slowly drifting, softly swaying glow that fades in and out.
     *
     * @param gravity  per-tick vertical acceleration (negative = rises)
     * @param size     ~base world size in blocks
     */
    private static TextureSheetParticle wispLike(ClientLevel level, double x, double y, double z,
                                                 SpriteSet sprites, float r, float g, float b,
                                                 int lifetime, float gravity, float size) {
        // Java runs the field initializers below after the TextureSheetParticle constructor and
        // before the instance block, in textual order. Each particle draws its five sway and size
        // values once. The tick then sets f_107230_ and f_107663_ from the age fraction every
        // time, instead of decaying them, and steers horizontal velocity with a damped sinusoidal
        // sway.
        return new TextureSheetParticle(level, x, y, z) {
            // holdAlpha caps f_107230_, because the envelope only multiplies it. A draw of 0.4
            // caps this wisp at 0.55 + 0.4 * 0.25 = 0.65.
            private final float holdAlpha = 0.55f + this.f_107223_.m_188501_() * 0.25f;
            // baseSize is the full size reached after the growth phase. For VOID_TENDRIL (size
            // 0.12), a draw of 0.5 gives (0.12 + 0.024) * 0.6 = 0.0864.
            private final float baseSize = (size + this.f_107223_.m_188501_() * size * 0.4f) * 0.6f;
            // swayFreq is in radians per tick. A draw of 0.5 gives 0.085, which is one full sway
            // cycle every 2π / 0.085 ≈ 74 ticks, longer than many wisp lifetimes here.
            private final float swayFreq = 0.05f + this.f_107223_.m_188501_() * 0.07f;
            private final float swayPhase = this.f_107223_.m_188501_() * 6.2832f;
            private final float swayAmp = 0.0012f + this.f_107223_.m_188501_() * 0.0016f;
            {
                this.m_108335_(sprites);
                // Integer division applies here: BLOOD_MIST's lifetime of 45 gives a bound of 45 /
                // 2 + 10 = 32, so it adds m_188503_(32) ticks.
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(lifetime / 2 + 10);
                // The gravity argument goes to f_107226_ unchanged. Callers pass both signs; for
                // example, SOUL_WISP passes -0.01 and EARTH_DUST passes 0.04.
                this.f_107226_ = gravity;
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.10f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.08f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.08f;
                // A near-zero start that the first tick replaces with at least 0.4 * baseSize.
                this.f_107663_ = 0.001f;
                this.f_107230_ = 0f;
                // Horizontal start is (draw - 0.5) * 0.01, so a draw of 0.2 gives -0.003. Vertical
                // velocity is left as the superclass set it.
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
                // f_107204_ and f_107231_ start equal, at an angle centred on 0 by the - 0.5.
                this.f_107204_ = this.f_107231_ = (this.f_107223_.m_188501_() - 0.5f) * 6.2832f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // Math.max(f_107225_, 1) keeps the division defined even for a zero lifetime.
                float t = (float) this.f_107224_ / Math.max(this.f_107225_, 1);
                // The envelope rises over the first 18% of life, holds at 1, and falls over the
                // last 35%. For example, t = 0.09 gives 0.5, t = 0.5 gives 1, and t = 0.86 gives
                // 0.4. The outer max clamps it to 0 once t passes 1.
                float env = Math.max(0f, Math.min(t / 0.18f, Math.min((1f - t) / 0.35f, 1f)));
                this.f_107230_ = this.holdAlpha * env;
                // Size grows from 0.4 * baseSize to baseSize over the same first 18% as the
                // fade-in, then stays there while f_107230_ fades.
                this.f_107663_ = this.baseSize * (0.4f + 0.6f * Math.min(t / 0.18f, 1f));
                // Each tick adds a cosine or sine push of swayAmp, then multiplies by 0.94. A push
                // held in one direction would settle at 0.94 * swayAmp / 0.06, about 0.031 for
                // swayAmp 0.002, so the sway stays a slow drift.
                this.f_107215_ += (float) Math.cos(this.f_107224_ * this.swayFreq + this.swayPhase) * this.swayAmp;
                this.f_107217_ += (float) Math.sin(this.f_107224_ * this.swayFreq + this.swayPhase) * this.swayAmp;
                this.f_107215_ *= 0.94;
                this.f_107217_ *= 0.94;
                // Same previous-angle copy as the vortex builder, with a slower 0.015 step.
                this.f_107204_ = this.f_107231_;
                this.f_107231_ += 0.015f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Magical spark that twinkles and bobs as it drifts; a lighter sibling of {@link #wispLike}.
     */
    private static TextureSheetParticle sparkLike(ClientLevel level, double x, double y, double z,
                                                  SpriteSet sprites, float r, float g, float b,
                                                  int lifetime, float size) {
        // Unlike wispLike, sparkLike sets no starting velocity and no colour jitter. Its motion
        // comes from a three-axis bob added each tick, and f_107230_ multiplies an age envelope by
        // a fast sine flicker.
        return new TextureSheetParticle(level, x, y, z) {
            // The random term adds a fixed 0.03-scaled amount rather than a share of size, so
            // small sparks vary proportionally more. With size 0.04 and a draw of 0.5, the result
            // is (0.04 + 0.015) * 0.6 = 0.033.
            private final float baseSize = (size + this.f_107223_.m_188501_() * 0.03f) * 0.6f;
            private final float bobFreq = 0.10f + this.f_107223_.m_188501_() * 0.12f;
            private final float bobPhase = this.f_107223_.m_188501_() * 6.2832f;
            {
                this.m_108335_(sprites);
                // ENERGY_ORB's lifetime of 15 gives a bound of 15 / 2 + 5 = 12 extra ticks.
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(lifetime / 2 + 5);
                this.f_107226_ = 0f;                  // weightless drift
                this.f_107227_ = r;
                this.f_107228_ = g;
                this.f_107229_ = b;
                this.f_107663_ = 0.001f;
                this.f_107230_ = 0f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // The envelope rises over the first 15% and falls over the last 30%. For example,
                // t = 0.075 gives 0.5 and t = 0.85 gives 0.5; the outer max clamps it at 0 past
                // the end.
                float t = (float) this.f_107224_ / Math.max(this.f_107225_, 1);
                // Quick pop-in, then a twinkling hold, then a fade.
                float env = Math.max(0f, Math.min(t / 0.15f, Math.min((1f - t) / 0.30f, 1f)));
                // Twinkle: a fast flicker on the alpha.
                float flicker = 0.72f + 0.28f * (float) Math.sin(this.f_107224_ * 0.35f + this.bobPhase);
                // The flicker term ranges from 0.72 - 0.28 = 0.44 to 1.0, with a period of 2π /
                // 0.35 ≈ 18 ticks. During the hold, f_107230_ swings between those two values.
                this.f_107230_ = env * flicker;
                // Size grows from 0.35 to 1 times baseSize over the same first 15% as the fade-in.
                this.f_107663_ = this.baseSize * (0.35f + 0.65f * Math.min(t / 0.15f, 1f));
                // The y push uses 1.3 times the frequency and z uses the phase times 1.7, so the
                // three axes drift out of step instead of tracing one flat circle.
                this.f_107215_ += (float) Math.cos(this.f_107224_ * this.bobFreq + this.bobPhase) * 0.0013;
                this.f_107216_ += (float) Math.sin(this.f_107224_ * this.bobFreq * 1.3f + this.bobPhase) * 0.0010;
                this.f_107217_ += (float) Math.sin(this.f_107224_ * this.bobFreq + this.bobPhase * 1.7f) * 0.0013;
                // Damping of 0.90 is stronger than wispLike's 0.94. A constant 0.0013 push would
                // settle at 0.9 * 0.0013 / 0.1 ≈ 0.012.
                this.f_107215_ *= 0.90;
                this.f_107216_ *= 0.90;
                this.f_107217_ *= 0.90;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Spinning crystal shard that falls and dims as it ages.
     */
    private static TextureSheetParticle shardLike(ClientLevel level, double x, double y, double z,
                                                  SpriteSet sprites, float r, float g, float b) {
        // The lifetime, 25 plus m_188503_(15), and the size are fixed for every caller; callers
        // only choose the colour, and each channel gets (draw - 0.5) * 0.10 of jitter.
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = 25 + this.f_107223_.m_188503_(15);
                // A positive f_107226_, the opposite sign from the rising types, working against
                // the small upward f_107216_ start of m_188501_() * 0.03.
                this.f_107226_ = 0.04f;
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.10f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.10f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.10f;
                this.f_107663_ = 0.08f + this.f_107223_.m_188501_() * 0.05f;
                // f_107230_ starts at 0.80 and is multiplied by 0.97 each tick. That leaves about
                // 0.37 at tick 25 and 0.24 at tick 39.
                this.f_107230_ = 0.80f;
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
                this.f_107216_ = this.f_107223_.m_188501_() * 0.03f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
                this.f_107231_ = this.f_107223_.m_188501_() * 6.28f;
                this.f_107204_ = this.f_107231_;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                this.f_107204_ = this.f_107231_;
                // At 0.10 per tick, shards spin five times faster than fadingGlyph's 0.02.
                this.f_107231_ += 0.10f;
                this.f_107230_ *= 0.97f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Toxic gas bubble that rises, wobbles and slowly expands.
     */
    private static TextureSheetParticle bubbleLike(ClientLevel level, double x, double y, double z,
                                                   SpriteSet sprites, float r, float g, float b) {
        // TOXIC_BUBBLE is the only caller. The lifetime is 40 plus m_188503_(30). f_107230_ is set
        // once and never faded here, while f_107663_ grows 0.001 per tick, so a 0.09 bubble
        // reaches 0.15 after 60 ticks.
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = 40 + this.f_107223_.m_188503_(30);
                this.f_107226_ = -0.015f;
                this.f_107227_ = r;
                this.f_107228_ = g;
                this.f_107229_ = b;
                this.f_107663_ = 0.06f + this.f_107223_.m_188501_() * 0.06f;
                this.f_107230_ = 0.50f + this.f_107223_.m_188501_() * 0.20f;
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // Random sideways wobble.
                this.f_107215_ += (this.f_107223_.m_188501_() - 0.5f) * 0.005f;
                // A fresh random push is added on both horizontal axes every tick, and this
                // override applies no damping, so the sideways motion accumulates as a random
                // walk.
                this.f_107217_ += (this.f_107223_.m_188501_() - 0.5f) * 0.005f;
                this.f_107663_ += 0.001f; // gas expansion
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Zero-gravity glyph that fades in, holds, then fades out while slowly spinning.
     */
    private static TextureSheetParticle fadingGlyph(ClientLevel level, double x, double y, double z,
                                                    SpriteSet sprites, float r, float g, float b,
                                                    int lifetime, float size) {
        return new TextureSheetParticle(level, x, y, z) {
            // age2 is a separate counter, incremented after the inherited tick, and it serves as
            // the envelope's age in place of f_107224_.
            private int age2;
            {
                this.m_108335_(sprites);
                // No random extra: every glyph of a type lasts exactly the lifetime passed in.
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f;
                this.f_107227_ = r;
                this.f_107228_ = g;
                this.f_107229_ = b;
                this.f_107663_ = size;
                this.f_107230_ = 0f;
                this.f_107231_ = this.f_107223_.m_188501_() * 6.28f;
                this.age2 = 0;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                this.age2++;
                // The (float) cast keeps the division floating-point; integer division would leave
                // t at 0 for all but the last tick. For CIRCLE_ARC (lifetime 32), age2 4 gives t =
                // 0.125 and f_107230_ = 0.5, while age2 28 gives t = 0.875 and (0.125 / 0.3) * 0.8
                // ≈ 0.33.
                float t = (float) this.age2 / this.f_107225_;
                // Burst in then fade out smoothly
                if (t < 0.2f) this.f_107230_ = t / 0.2f * 0.80f;
                else if (t > 0.7f) this.f_107230_ = (1f - t) / 0.3f * 0.80f;
                else this.f_107230_ = 0.80f;
                // Slow spin: 0.02 radians per tick, a full turn every 314 ticks.
                this.f_107204_ = this.f_107231_;
                this.f_107231_ += 0.02f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /**
     * Orbital wisp — circles the spawn point at a fixed radius while fading.
     */
    private static TextureSheetParticle orbitalLike(ClientLevel level, double x, double y, double z,
                                                     SpriteSet sprites, float r, float g, float b,
                                                     int lifetime, float radius, float size) {
        double cx = x, cz = z;
        return new TextureSheetParticle(level, x, y, z) {
            private final float phase = this.f_107223_.m_188501_() * 6.283f;
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f;
                this.f_107227_ = r;
                this.f_107228_ = g;
                this.f_107229_ = b;
                this.f_107663_ = size;
                this.f_107230_ = 0.85f;
                this.f_107215_ = 0f;
                this.f_107216_ = 0f;
                this.f_107217_ = 0f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                float t = phase + this.f_107224_ * 0.12f;
                this.f_107212_ = cx + Math.cos(t) * radius;
                this.f_107214_ = cz + Math.sin(t) * radius;
                this.f_107230_ *= 0.985f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Magical spiral that rises like heated air off an offering. */
    private static TextureSheetParticle spiralUpLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        // The spawn point is kept as the fixed centre cx, cy, cz. Each tick recomputes f_107212_,
        // f_107213_ and f_107214_ from it instead of moving by velocity.
        double cx = x, cy = y, cz = z;
        return new TextureSheetParticle(level, x, y, z) {
            private final float phase = this.f_107223_.m_188501_() * 6.283f;
            // Not final because the tick widens it.
            private float radius = 0.04f + this.f_107223_.m_188501_() * 0.06f;
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f;
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107663_ = size;
                this.f_107230_ = 0.70f;
                this.f_107215_ = 0f; this.f_107216_ = 0f; this.f_107217_ = 0f;
            }

            @Override
            public void m_5989_() {
                // The position is written after the inherited tick, so whatever that tick leaves
                // in f_107212_, f_107213_ and f_107214_ is overwritten. The velocities are zeroed
                // in the initializer.
                super.m_5989_();
                // At 0.18 radians per tick, a full turn takes 2π / 0.18 ≈ 35 ticks.
                float t = phase + this.f_107224_ * 0.18f;
                // The radius grows 0.004 per tick up to 0.35. A start of 0.10 would reach the cap
                // after (0.35 - 0.10) / 0.004 = 62.5 ticks.
                radius = Math.min(0.35f, radius + 0.004f);
                this.f_107212_ = cx + Math.cos(t) * radius;
                this.f_107214_ = cz + Math.sin(t) * radius;
                this.f_107213_ = cy + this.f_107224_ * 0.022f; // upward drift
                // Over INCENSE_SMOKE's 55 ticks, the size grows by 0.165 while f_107230_ falls
                // from 0.70 to about 0.70 * 0.97^55 ≈ 0.13.
                this.f_107663_ += 0.003f;
                this.f_107230_ *= 0.970f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Spiral that collapses inward toward the point of origin. */
    private static TextureSheetParticle spiralInLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        double cx = x, cy = y, cz = z;
        return new TextureSheetParticle(level, x, y, z) {
            private final float phase = this.f_107223_.m_188501_() * 6.283f;
            // The start radius is 0.8 plus up to half a block from the random term, and it is not
            // final because the tick shrinks it.
            private float radius = 0.8f + this.f_107223_.m_188501_() * 0.5f;
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f;
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = size;
                this.f_107230_ = 0.85f;
                this.f_107215_ = 0f; this.f_107216_ = 0f; this.f_107217_ = 0f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // At 0.24 radians per tick the spiral turns faster than spiralUpLike, a full turn
                // in about 26 ticks.
                float t = phase + this.f_107224_ * 0.24f;
                // Math.max stops the collapse at the centre. A start of exactly 0.8 reaches 0 on
                // the 29th tick (0.8 / 0.028 ≈ 28.6) and stays there.
                radius = Math.max(0f, radius - 0.028f); // collapse inward
                this.f_107212_ = cx + Math.cos(t) * radius;
                this.f_107214_ = cz + Math.sin(t) * radius;
                // Height bobs 0.04 around the spawn height, with a period of 2π / 0.15 ≈ 42 ticks.
                this.f_107213_ = cy + Math.sin(this.f_107224_ * 0.15f) * 0.04f;
                // After 30 ticks, f_107230_ is 0.85 * 0.96^30 ≈ 0.25.
                this.f_107230_ *= 0.960f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Lingering, gently billowing smoke that rises faster than wisps. Candles, incense, braziers. */
    private static TextureSheetParticle risingSmokeLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        // This builder keeps velocity-based motion: an upward start, a negative f_107226_, random
        // sideways jitter, steady growth and a per-tick fade. The lifetime is the argument plus
        // m_188503_(15).
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(15);
                this.f_107226_ = -0.012f; // heat keeps it rising
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.06f;
                this.f_107663_ = size + this.f_107223_.m_188501_() * size * 0.35f;
                this.f_107230_ = 0.55f + this.f_107223_.m_188501_() * 0.20f;
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.012f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.012f;
                // The upward start is 0.018 plus up to 0.012 from the random term; a draw of 0.5
                // gives 0.024.
                this.f_107216_ = 0.018f + this.f_107223_.m_188501_() * 0.012f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // Random horizontal pushes, added without damping in this override, make the
                // column waver.
                this.f_107215_ += (this.f_107223_.m_188501_() - 0.5f) * 0.005f;
                this.f_107217_ += (this.f_107223_.m_188501_() - 0.5f) * 0.005f;
                // For CANDLE_SMOKE (size 0.14, 45 ticks), the size grows by 45 * 0.004 = 0.18 over
                // the base lifetime.
                this.f_107663_ += 0.004f; // smoke disperses as it rises
                // A 0.972 factor leaves about 0.28 of the starting f_107230_ after 45 ticks.
                this.f_107230_ *= 0.972f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Heavier particle that sinks downward. */
    private static TextureSheetParticle sinkingLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        // f_107226_ is fixed at 0.028 for every caller. Horizontal drift starts at (draw - 0.5) *
        // 0.015 and then decays.
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(15);
                this.f_107226_ = 0.028f; // gravity pulls it down
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = size + this.f_107223_.m_188501_() * size * 0.25f;
                this.f_107230_ = 0.60f + this.f_107223_.m_188501_() * 0.20f;
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.015f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.015f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                this.f_107215_ *= 0.98f;
                this.f_107217_ *= 0.98f;
                // For SUMMON_SMOKE's 60 ticks, 0.97^60 ≈ 0.16, so a start of 0.70 ends near 0.11.
                this.f_107230_ *= 0.970f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** A faint steady presence that swells and recedes in size — an alive, breathing marker. */
    private static TextureSheetParticle pulseScaleLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float baseSize, float pulseAmp) {
        return new TextureSheetParticle(level, x, y, z) {
            // base keeps baseSize, the centre of the size oscillation.
            private final float base = baseSize;
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f; // hovers in place
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = baseSize;
                this.f_107230_ = 0.80f;
                this.f_107215_ = 0f; this.f_107216_ = 0f; this.f_107217_ = 0f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // For HEARTBEAT_PULSE, age 3 gives sin(1.5) ≈ 0.997 and a size near 0.18 + 0.10 =
                // 0.28, while age 6 gives sin(3.0) ≈ 0.141 and 0.194. Every caller keeps pulseAmp
                // below baseSize, so the trough stays positive.
                float p = (float) Math.sin(this.f_107224_ * 0.5f);
                this.f_107663_ = base + p * pulseAmp;
                // The fade is independent of the pulse: after 20 ticks, f_107230_ is 0.80 *
                // 0.96^20 ≈ 0.35.
                this.f_107230_ *= 0.96f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** A particle that crawls along a surface for a while, then fades — corruption, rot, residue. */
    private static TextureSheetParticle crawlSurfaceLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        // This builder spreads outward at a fixed speed of 0.025 in a random horizontal direction,
        // falls under a small positive f_107226_, and fades slowly. The lifetime is the argument
        // plus m_188503_(20).
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(20);
                this.f_107226_ = 0.020f; // slight weight so it settles where it was placed
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = size + this.f_107223_.m_188501_() * size * 0.4f;
                this.f_107230_ = 0.55f + this.f_107223_.m_188501_() * 0.15f;
                // dir is a random angle over a full turn, so each particle crawls its own way from
                // the same spawn point.
                double dir = this.f_107223_.m_188501_() * 6.283f;
                this.f_107215_ = Math.cos(dir) * 0.025;
                this.f_107217_ = Math.sin(dir) * 0.025;
                this.f_107216_ = 0.0;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // Once it reaches a surface it stops moving vertically and keeps spreading.
                if (this.f_107218_) this.f_107216_ = 0.0;
                // Once f_107218_ is set, f_107216_ is zeroed after the inherited tick every time,
                // leaving only horizontal spread. That spread decays by 0.97 per tick, from 0.025
                // to about 0.004 after 60 ticks.
                this.f_107215_ *= 0.97;
                this.f_107217_ *= 0.97;
                // After 60 ticks, 0.985^60 ≈ 0.40, so a start of 0.625 ends near 0.25.
                this.f_107230_ *= 0.985f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Reaches outward, swelling while it fades in, then shrinking as it fades out. */
    private static TextureSheetParticle tendrilReachLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        return new TextureSheetParticle(level, x, y, z) {
            private final float baseSize = size;
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = -0.004f; // reach against gravity before it hangs
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = size * 0.4f;
                this.f_107230_ = 0.0f; // fades in
                double ang = this.f_107223_.m_188501_() * 6.283f;
                double spd = 0.07 + this.f_107223_.m_188501_() * 0.04;
                this.f_107215_ = Math.cos(ang) * spd;
                this.f_107217_ = Math.sin(ang) * spd;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                float t = (float) this.f_107224_ / Math.max(1, this.f_107225_);
                if (t < 0.4f) {
                    this.f_107663_ = baseSize * (0.4f + t * 1.5f);
                    this.f_107230_ = Math.min(0.80f, t * 2.0f);
                    this.f_107215_ *= 0.95;
                    this.f_107217_ *= 0.95;
                } else {
                    this.f_107663_ = baseSize * Math.max(0f, 1f - (t - 0.4f) * 1.2f);
                    this.f_107230_ *= 0.940f;
                }
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Small flakes shed outward that fall under their own gravity — chalk, salt, bone, splashes. */
    private static TextureSheetParticle shedFallLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size, float gravity) {
        // f_107226_ comes from the gravity argument. The vertical start is a fixed -0.005, and
        // horizontal scatter is (draw - 0.5) * 0.04 on each axis. The lifetime is the argument
        // plus m_188503_(15).
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime + this.f_107223_.m_188503_(15);
                this.f_107226_ = gravity;
                this.f_107227_ = r + (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
                this.f_107228_ = g + (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
                this.f_107229_ = b + (this.f_107223_.m_188501_() - 0.5f) * 0.05f;
                this.f_107663_ = size + this.f_107223_.m_188501_() * size * 0.3f;
                this.f_107230_ = 0.75f;
                this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.04f;
                this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.04f;
                // A small start of the opposite sign to the positive gravity values callers pass,
                // so flakes lift briefly before they fall.
                this.f_107216_ = -0.005f;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                this.f_107215_ *= 0.97f;
                this.f_107217_ *= 0.97f;
                // For CHALK_DUST's base 35 ticks, f_107230_ goes from 0.75 to 0.75 * 0.98^35 ≈
                // 0.37.
                this.f_107230_ *= 0.98f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    /** Fast streak shot out in a random direction that slows and fades quickly. */
    private static TextureSheetParticle streakLike(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, float r, float g, float b, int lifetime, float size) {
        // The streak shoots off at a random horizontal angle with speed 0.18 + m_188501_() * 0.08.
        // Its vertical speed is pitch times that speed, and all three axes then decay while
        // f_107230_ fades quickly.
        return new TextureSheetParticle(level, x, y, z) {
            {
                this.m_108335_(sprites);
                this.f_107225_ = lifetime;
                this.f_107226_ = 0f;
                this.f_107227_ = r; this.f_107228_ = g; this.f_107229_ = b;
                this.f_107663_ = size;
                this.f_107230_ = 0.90f;
                double ang = this.f_107223_.m_188501_() * 6.283f;
                // A draw of 0.75 gives pitch 0.1, so the rise is a tenth of the horizontal speed.
                double pitch = (this.f_107223_.m_188501_() - 0.5f) * 0.4;
                double spd = 0.18 + this.f_107223_.m_188501_() * 0.08;
                this.f_107215_ = Math.cos(ang) * spd;
                this.f_107217_ = Math.sin(ang) * spd;
                this.f_107216_ = pitch * spd;
            }

            @Override
            public void m_5989_() {
                super.m_5989_();
                // With 0.96 damping per tick, a 0.22 start speed drops to about 0.22 * 0.96^20 ≈
                // 0.10 over BINDING_THREAD's 20 ticks.
                this.f_107215_ *= 0.96;
                this.f_107216_ *= 0.96;
                this.f_107217_ *= 0.96;
                // The fade is the fastest among the builders: 0.93 per tick leaves 0.90 * 0.93^20
                // ≈ 0.21 after 20 ticks.
                this.f_107230_ *= 0.93f;
            }

            @Override
            public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }
        };
    }

    // =========================================================================
    // Shared non-glow particle classes
    // =========================================================================

    /**
     * A falling blood droplet. Red tinted; gravity pulls it down.
     */
    private static class BloodDripParticle extends TextureSheetParticle {
        /**
         * The lifetime is 30 plus m_188503_(20), the colour is red only with green and blue at 0,
         * and f_107226_ is 0.06. With no m_5989_ override, f_107230_ and f_107663_ change only as
         * the inherited tick does. The drip registrations above get other colours, lifetimes and
         * sizes by overriding these fields in an initializer.
         */
        protected BloodDripParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            this.f_107225_ = 30 + this.f_107223_.m_188503_(20);
            this.f_107226_ = 0.06f; // gravity
            // Red is 0.6 plus a random share of 0.2, so a draw of 0.5 gives 0.7.
            this.f_107227_ = 0.6f + this.f_107223_.m_188501_() * 0.2f;
            this.f_107228_ = 0.0f;
            this.f_107229_ = 0.0f;
            this.f_107663_ = 0.10f + this.f_107223_.m_188501_() * 0.05f;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * A soft outward-expanding pulse. Grows over its lifetime while fading quickly.
     */
    private static class EchoPulseParticle extends TextureSheetParticle {
        /**
         * These are the defaults that ECHO_RING, RESONANCE_PULSE, RITUAL_PULSE, EAR_RIPPLE and
         * NUMB_PULSE overwrite in their initializers. The tick's growth and fade rates stay the
         * same for all of them.
         */
        protected EchoPulseParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            this.f_107225_ = 12;
            this.f_107226_ = 0f;
            this.f_107227_ = 0.7f;
            this.f_107228_ = 0.7f;
            this.f_107229_ = 0.9f;
            this.f_107663_ = 0.12f;
            this.f_107230_ = 0.70f;
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            // With the defaults, the size grows from 0.12 to 0.12 + 12 * 0.04 = 0.60 over 12
            // ticks, while f_107230_ falls to 0.70 * 0.88^12 ≈ 0.15.
            this.f_107663_ += 0.04f; // expand
            this.f_107230_ *= 0.88f; // fade fast
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * A slow-drifting dark shadow wisp that rises gently.
     */
    private static class ShadowWispParticle extends TextureSheetParticle {
        /**
         * The lifetime is 40 plus m_188503_(20), the colour is a fixed dark purple, and f_107226_
         * is slightly negative. Horizontal speed starts at (draw - 0.5) * 0.02 on each axis.
         */
        protected ShadowWispParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            this.f_107225_ = 40 + this.f_107223_.m_188503_(20);
            this.f_107226_ = -0.01f;
            this.f_107227_ = 0.1f;
            this.f_107228_ = 0.05f;
            this.f_107229_ = 0.15f;
            this.f_107663_ = 0.15f + this.f_107223_.m_188501_() * 0.10f;
            this.f_107230_ = 0.60f;
            this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.02f;
            this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.02f;
        }

        @Override
        public void m_5989_() {
            // After the inherited tick, each horizontal axis gets a random push of (draw - 0.5) *
            // 0.01, with no damping in this override, so the wander grows as a random walk.
            super.m_5989_();
            // Random horizontal wander
            this.f_107215_ += (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
            this.f_107217_ += (this.f_107223_.m_188501_() - 0.5f) * 0.01f;
            // At 0.98 per tick, f_107230_ halves roughly every 34 ticks (0.98^34 ≈ 0.50).
            this.f_107230_ *= 0.98f;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * Expanding wave that grows and fades faster than {@link EchoPulseParticle}.
     */
    private static class ForceWaveParticle extends TextureSheetParticle {
        /**
         * These are the base values for the ring variants above, which override colour, f_107663_
         * and f_107225_ but keep the tick's 0.06 growth and 0.85 fade.
         */
        protected ForceWaveParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            this.f_107225_ = 10;
            this.f_107226_ = 0f;
            this.f_107227_ = 0.5f;
            this.f_107228_ = 0.5f;
            this.f_107229_ = 0.6f;
            this.f_107663_ = 0.15f;
            this.f_107230_ = 0.7f;
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            // With the defaults, the wave grows from 0.15 to 0.15 + 10 * 0.06 = 0.75, while
            // f_107230_ drops to 0.7 * 0.85^10 ≈ 0.14.
            this.f_107663_ += 0.06f;
            this.f_107230_ *= 0.85f;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * A drifting green miasma cloud.
     */
    private static class MiasmaParticle extends TextureSheetParticle {
        /**
         * The lifetime is 60 plus m_188503_(40), and each colour channel is a base plus a random
         * share, which keeps the cloud green-dominant.
         */
        protected MiasmaParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            this.f_107225_ = 60 + this.f_107223_.m_188503_(40);
            this.f_107226_ = -0.005f; // slight float upward
            this.f_107227_ = 0.2f + this.f_107223_.m_188501_() * 0.1f;
            this.f_107228_ = 0.5f + this.f_107223_.m_188501_() * 0.2f;
            this.f_107229_ = 0.2f + this.f_107223_.m_188501_() * 0.1f;
            this.f_107663_ = 0.20f + this.f_107223_.m_188501_() * 0.15f;
            this.f_107230_ = 0.50f;
            // Slow billowing drift
            this.f_107215_ = (this.f_107223_.m_188501_() - 0.5f) * 0.03f;
            // Paired with the previous line, this gives each cloud a fixed random horizontal
            // heading of up to ±0.015 per axis from the (draw - 0.5) * 0.03 term.
            this.f_107217_ = (this.f_107223_.m_188501_() - 0.5f) * 0.03f;
        }

        @Override
        public void m_5989_() {
            // Over a 60-tick life, a 0.25 cloud grows to 0.25 + 60 * 0.01 = 0.85, while f_107230_
            // falls from 0.50 to 0.50 * 0.97^60 ≈ 0.08.
            super.m_5989_();
            // Grows steadily
            this.f_107663_ += 0.01f;
            // Fade over lifetime
            this.f_107230_ *= 0.97f;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    /**
     * Falling grey-black ash specks that drift while airborne, then rest on
     * the surface they hit and fade out.
     */
    private static class FallingAshParticle extends TextureSheetParticle {
        /**
         * A value of -1 marks a flake still falling. The first settled tick sets a countdown, and
         * from then on the flake stays in the settle branch.
         */
        private int settleTicks = -1;

        protected FallingAshParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.m_108335_(sprites);
            // The lifetime is 240 plus m_188503_(160) ticks. At a fall speed of 0.37 per tick, a
            // flake covers 10 blocks in about 27 ticks, so the lifetime rarely ends a fall.
            this.f_107225_ = 240 + this.f_107223_.m_188503_(160);
            this.f_107226_ = 0f; // we hand-roll the fall below
            this.f_172258_ = 1.0f;
            this.f_107219_ = true;
            // Green and blue are fixed fractions of one shade: a shade of 0.26 gives 0.26, 0.252
            // and 0.234.
            float shade = 0.20f + this.f_107223_.m_188501_() * 0.12f;
            this.f_107227_ = shade;
            this.f_107228_ = shade * 0.97f;
            this.f_107229_ = shade * 0.90f;        // warm ash, not neutral grey
            this.f_107663_ = 0.07f + this.f_107223_.m_188501_() * 0.05f;
            this.f_107230_ = 0.95f;
            this.f_107215_ = (this.f_107223_.m_188500_() - 0.5) * 0.020;
            this.f_107216_ = -0.30 - this.f_107223_.m_188500_() * 0.14; // constant downward speed
            this.f_107217_ = (this.f_107223_.m_188500_() - 0.5) * 0.020;
        }

        @Override
        public void m_5989_() {
            // This m_5989_ replaces the inherited tick entirely. It first copies f_107212_,
            // f_107213_ and f_107214_ into f_107209_, f_107210_ and f_107211_, then does its own
            // age counting and movement.
            this.f_107209_ = this.f_107212_;
            this.f_107210_ = this.f_107213_;
            this.f_107211_ = this.f_107214_;
            // The comparison uses f_107224_ before the increment. With f_107225_ of 240, the tick
            // that reads 240 calls m_107274_ and returns at once.
            if (this.f_107224_++ >= this.f_107225_) {
                this.m_107274_();
                return;
            }
            // The flake stays airborne only while f_107218_ is false and settling has not begun.
            // Once settleTicks is set, the flake stays settled even if f_107218_ later clears.
            if (!this.f_107218_ && this.settleTicks < 0) {
                // f_107226_ is 0 and this method never changes f_107216_, so m_6257_ receives the
                // spawn fall speed unchanged on every airborne tick.
                this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
                // The tumble accumulates without damping, so sideways drift can grow over a long
                // fall.
                this.f_107215_ += (this.f_107223_.m_188500_() - 0.5) * 0.0015; // lazy horizontal tumble
                this.f_107217_ += (this.f_107223_.m_188500_() - 0.5) * 0.0015;
                return;
            }
            // On contact: rest as a faint mark, then fade out.
            if (this.settleTicks < 0) {
                // The settle countdown is 30 plus m_188503_(30) ticks.
                this.settleTicks = 30 + this.f_107223_.m_188503_(30);
            }
            // The flake stops completely while it rests.
            this.f_107215_ = 0.0;
            this.f_107216_ = 0.0;
            this.f_107217_ = 0.0;
            this.f_107230_ *= 0.90f;
            // f_107230_ goes 0.95 * 0.9^n, which first drops below 0.04 at n = 31 (0.95 * 0.9^31 ≈
            // 0.036). A countdown of 30 ends on the 30th settled tick; any longer countdown ends
            // on the 31st by the fade test.
            if (--this.settleTicks <= 0 || this.f_107230_ < 0.04f) {
                this.m_107274_();
            }
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }
}
