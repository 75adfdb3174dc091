package net.drarerix.sensoryabyss.event.cursed;

import java.util.UUID;

import net.drarerix.sensoryabyss.classes.pet.ai.cursed.CuriousHootGoal;
import net.drarerix.sensoryabyss.classes.pet.ai.cursed.SpectralSenseGoal;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetBinding;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetRespawnData;
import net.drarerix.sensoryabyss.entity.cursed.CursedPetVariant;
import net.drarerix.sensoryabyss.lore.CursedCompanionJournalRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.CursedPetEffectPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Per-variant runtime handling for the eight cursed pet bindings.
 *
 * <p>Owned effects (one block per variant):
 * <ul>
 *   <li>{@link CursedPetVariant#SPECTRAL_CAT}   — night vision near the owner + saturation trickle</li>
 *   <li>{@link CursedPetVariant#BLOATED_SPIDER} — poison and slowness on the owner while the pet is under 30% HP</li>
 *   <li>{@link CursedPetVariant#WITHERED_BAT}   — ambusher (combat speed + day-burn)</li>
 *   <li>{@link CursedPetVariant#PHANTOM_PUP}    — last-breath (teleport to a safe spot)</li>
 *   <li>{@link CursedPetVariant#DECAYED_TOAD}   — weakness, nausea when hungry</li>
 *   <li>{@link CursedPetVariant#HOLLOW_OWL}     — keen sense (audio ping via network)</li>
 *   <li>{@link CursedPetVariant#ROTTEN_FERRET}  — periodic flag on the pet near its owner</li>
 *   <li>{@link CursedPetVariant#CURSED_RAVEN}   — spectral sense (owner glows)</li>
 * </ul>
 *
 * <p>Cadence: each bound pet is sampled once every {@value #TICK_INTERVAL} ticks (~1 Hz).
 *
 * <p>Deliberately simple: all effect-application fetches owner, distance-checks the pet,
 * and applies the variant-specific rule.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CursedPetEventHandler {

    /**
     * Each inner cadence (100, 200) is a multiple of this value. A value that is not would only
     * fire on the least common multiple with 20.
     */
    private static final int TICK_INTERVAL = 20;   // ~1 sec @ 20 TPS

    private CursedPetEventHandler() {}

    // ══════════════════════════════════════════════════════════════
    //  TICK — cadence for passive effects
    // ══════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity ent = event.getEntity();
        if (ent.m_9236_().m_5776_()) return;

        // Uses the entity's own tick count, so pets are sampled on different ticks from one
        // another rather than all on the same tick.
        if ((ent.f_19797_ % TICK_INTERVAL) != 0) return;

        CursedPetVariant variant = CursedPetBinding.getVariant(ent);
        if (variant == null) return;

        if (!CursedPetBinding.isBound(ent)) return;

        // Resolve owner
        UUID ownerId = CursedPetBinding.getOwnerUUID(ent);
        if (ownerId == null) return;
        // The owner is looked up only in the pet's level. An owner in another dimension reads as
        // null here.
        ServerPlayer owner = (ServerPlayer) ((ServerLevel) ent.m_9236_()).m_46003_(ownerId);
        if (owner == null) {
            // Owner not in this level; mark the pet inactive.
            CursedPetBinding.setActive(ent, false);
            return;
        }

        boolean sameDim = owner.m_9236_().m_46472_().equals(ent.m_9236_().m_46472_());
        CursedPetBinding.setActive(ent, sameDim);
        if (!sameDim) return;

        // Variant dispatch
        switch (variant) {
            // Every effect below runs only on the sampled tick, once per 20 ticks.
            case SPECTRAL_CAT         -> tickSpectralCat(ent, owner);
            case BLOATED_SPIDER       -> tickBloatedSpider(ent, owner);
            case WITHERED_BAT         -> tickWitheredBat(ent, owner);
            case PHANTOM_PUP          -> tickPhantomPup(ent, owner);
            case DECAYED_TOAD         -> tickDecayedToad(ent, owner);
            case HOLLOW_OWL           -> tickHollowOwl(ent, owner);
            case ROTTEN_FERRET        -> tickRottenFerret(ent, owner);
            case CURSED_RAVEN         -> tickCursedRaven(ent, owner);
        }
    }

    // ── SPECTRAL_CAT: night vision while within 16 blocks; a small saturation
    //    trickle on every sample. Keep the tick light.
    private static void tickSpectralCat(LivingEntity pet, ServerPlayer owner) {
        double distSq = pet.m_20280_(owner);
        if (distSq <= 16.0 * 16.0) {
            // The 240-tick duration stays above the client's 200-tick flicker threshold across
            // the 20-tick sample gap, so night vision stays on without flicker while in range.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 0, true, false));
        }
        // Small saturation trickle each sample.
        owner.m_36324_().m_150378_(Math.min(owner.m_36324_().m_150380_() + 0.1F,
                (float) owner.m_36324_().m_38702_()));
    }

    // ── BLOATED_SPIDER: while the pet is under 30% hp, the owner gets poison and
    //    slowness for 2s. We keep it a cheap tick-based effect rather than
    //    spider-attack interposition, so vanilla bite logic remains untouched.
    private static void tickBloatedSpider(LivingEntity pet, ServerPlayer owner) {
        // Threshold is 30% of max health. Example: max 20 gives a threshold of 6.0, and at exactly
        // 6.0 there is no effect.
        if (pet.m_21223_() < pet.m_21233_() * 0.3F) {
            // 40-tick effects renewed every 20 ticks stay continuous while the pet remains under
            // the threshold.
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40, 0, true, false));
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, true, false));
        }
    }

    // ── WITHERED_BAT: speed while the owner is in combat (within 5s of hurting or
    //    being hurt by a mob) and the pet is within 10 blocks.
    private static void tickWitheredBat(LivingEntity pet, ServerPlayer owner) {
        // A value of 0 means never set. A difference under 100 ticks means within the last 5
        // seconds.
        boolean inCombat = owner.m_21213_() != 0
                && owner.f_19797_ - owner.m_21213_() < 100;
        boolean recentlyAttacked = owner.m_21215_() != 0
                && owner.f_19797_ - owner.m_21215_() < 100;
        if ((inCombat || recentlyAttacked) && pet.m_20280_(owner) <= 10.0 * 10.0) {
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 0, true, false));
        }

        // Day-burn — 1 dmg every 10s under direct sunlight.
        BlockPos pos = pet.m_20183_();
        boolean inSun = pet.m_9236_().m_45527_(pos)
                && pet.m_9236_().m_45517_(LightLayer.SKY, pos) >= 14
                && !pet.m_9236_().m_46471_()
                && pet.m_9236_().m_46461_();
        // 200 is a multiple of TICK_INTERVAL, so this is true on every tenth sample: one damage
        // per 10 seconds in sun.
        if (inSun && (pet.f_19797_ % 200) == 0) {
            pet.m_6469_(pet.m_269291_().m_269549_(), 1.0F);
        }
    }

    // ── PHANTOM_PUP: LAST BREATH — when the owner is at 3 hearts or less, teleport
    //    them to a nearby safe spot.
    private static void tickPhantomPup(LivingEntity pet, ServerPlayer owner) {
        // 6.0 health is 3 hearts.
        if (owner.m_21223_() <= 6.0F) {
            // Pick a random lit spot within 10 blocks of the owner with no hostile mobs nearby.
            long now = pet.m_9236_().m_46467_();
            long lastTp = pet.getPersistentData().m_128454_("PhantomPupLastTp");
            // 1200 ticks is 60 seconds. The timestamp is stored on the pet, so each pup has its
            // own cooldown.
            if (now - lastTp > 1200L) {    // 1 minute cooldown
                BlockPos safe = findSafeSpot(owner);
                // When no spot is found, the timestamp is not written, so the search repeats on
                // the next sample.
                if (safe != null) {
                    owner.m_6021_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5);
                    owner.m_9236_().m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(),
                            SoundEvents.f_11852_, SoundSource.PLAYERS, 0.5F, 1.2F);
                    // Written only after a successful teleport.
                    pet.getPersistentData().m_128356_("PhantomPupLastTp", now);
                }
            }
        }
    }

    /** Returns a nearby lit, mob-free surface spot, or null if none found in 16 tries. */
    private static BlockPos findSafeSpot(ServerPlayer owner) {
        ServerLevel level = owner.m_284548_();
        BlockPos origin = owner.m_20183_();
        for (int attempt = 0; attempt < 16; attempt++) {
            // nextInt(20) - 10 gives offsets from -10 to 9, so the square is one block short on
            // the positive side.
            int dx = level.m_213780_().m_188503_(20) - 10;
            int dz = level.m_213780_().m_188503_(20) - 10;
            BlockPos candidate = origin.m_7918_(dx, 0, dz);
            // The top motion-blocking surface ignoring leaves is used, so the height can differ
            // greatly from the owner's.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    candidate.m_123341_(), candidate.m_123343_());
            candidate = new BlockPos(candidate.m_123341_(), y, candidate.m_123343_());
            // Either block light or sky light of 4 or more passes.
            if (level.m_45517_(LightLayer.BLOCK, candidate) >= 4
                    || level.m_45517_(LightLayer.SKY, candidate) >= 4) {
                // Lit enough — check for hostiles within 4 blocks.
                boolean hostileNear = !level.m_45976_(Monster.class,
                        new AABB(candidate).m_82400_(4.0)).isEmpty();
                if (!hostileNear) return candidate;
            }
        }
        return null;
    }

    // ── DECAYED_TOAD: constant weakness on the owner; a hungry owner may also
    //    be struck with nausea.
    private static void tickDecayedToad(LivingEntity pet, ServerPlayer owner) {
        // The 40-tick duration renewed every 20 ticks keeps weakness constant while bound in the
        // same dimension.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0, true, false));
        // 15% chance per sample while the owner's food level is under 6.
        if (owner.m_36324_().m_38702_() < 6
                && pet.m_9236_().m_213780_().m_188501_() < 0.15F) {
            owner.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, true, false));
        }
    }

    // ── HOLLOW_OWL: audio ping every 10s via custom packet while within 16 blocks;
    //    nausea on the owner while the owl hoots.
    private static void tickHollowOwl(LivingEntity pet, ServerPlayer owner) {
        // Same 200-tick rule as day-burn: every tenth sample, only while within 16 blocks.
        if (pet.f_19797_ % 200 == 0 && pet.m_20280_(owner) <= 16.0 * 16.0) {
            ModNetworking.sendToPlayer(new CursedPetEffectPacket(
                            "audio_ping", pet.m_20185_(), pet.m_20186_(), pet.m_20189_(), 32.0f, 0),
                    owner);
        }
        if (pet instanceof TamableAnimal ta
                && CuriousHootGoal.isHootActive(ta)) {
            // Hoot in progress: 1 second of nausea.
            owner.m_7292_(new MobEffectInstance(
                    MobEffects.f_19604_, 20, 0, true, false));
        }
    }

    // ── ROTTEN_FERRET: every 5s while within 16 blocks of the owner.
    private static void tickRottenFerret(LivingEntity pet, ServerPlayer owner) {
        // 100 is a multiple of TICK_INTERVAL, so this checks every fifth sample.
        if (pet.f_19797_ % 100 == 0 && pet.m_20280_(owner) <= 16.0 * 16.0) {
            pet.m_146915_(true);
        }
    }

    // ── CURSED_RAVEN: spectral sense — the owner glows while the raven's
    //    audience is active.
    private static void tickCursedRaven(LivingEntity pet, ServerPlayer owner) {
        if (pet instanceof TamableAnimal ta
                && SpectralSenseGoal.isAudienceActive(ta)) {
            // 40 ticks covers two samples, so the glow persists while the audience stays active.
            owner.m_7292_(new MobEffectInstance(
                    MobEffects.f_19619_, 40, 0, true, false));
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  BIND-TIME announcement — LORE journal + poetic line
    // ══════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onCursedPetBound(CursedPetBoundEvent event) {
        var entry = CursedCompanionJournalRegistry.get(event.getVariant());
        // Variants without a journal entry produce no message.
        if (entry == null) return;

        Component header = Component.m_237113_("§4§l[" + entry.title() + "]§r §7logged in your journal.");
        event.getPlayer().m_5661_(header, false);
        // Each line is sent as a separate message, so the gray prefix is repeated per line.
        for (String line : entry.body().split("\n")) {
            event.getPlayer().m_5661_(Component.m_237113_("§7" + line), false);
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  OnDeath — queue the pet's variant for respawn.
    // ══════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onCursedPetDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().m_5776_()) return;
        // Any entity carrying a variant is queued, whether or not it is currently bound.
        CursedPetVariant variant = CursedPetBinding.getVariant(dead);
        if (variant == null) return;

        ServerLevel level = (ServerLevel) dead.m_9236_();
        CursedPetRespawnData respawn = CursedPetRespawnData.get(level);
        // Death position and game time are recorded for the respawn sweep.
        respawn.queueRespawn(variant, dead.m_20183_(), level.m_46467_(), level.m_213780_());
    }

    @SubscribeEvent
    public static void onServerTickRespawnSweep(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        // Sweep once per 20 sec
        if ((sl.m_46467_() % 400L) != 0L) return;

        CursedPetRespawnData data = CursedPetRespawnData.get(sl);
        // Each queued variant is mapped to its entity type by ModEntities.
        data.tick(sl, variant -> ModEntities.cursedTypeFor(variant));
    }
}
