/*
 * Runs the stored infused-land patches on the server. On every tenth level tick, onLevelTick walks
 * a copy of the level's patch list. For each patch whose staggered phase lines up with the pulse
 * period, it finds the online Sporeweaver owner and recomputes tier and radius. It then applies
 * venom and slowing to hostiles, heals the owner and possibly allies, may advance plant growth,
 * and sends edge and owner-only visuals. Hostiles carry a last-pulse tick in their persistent
 * data, so the first pulse after a gap counts as entering. A death listener adds fertilizer to the
 * patch where a monster dies, and public helpers classify blocks as living matter.
 */
package net.drarerix.sensoryabyss.world.land;

import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.anosmiac.ScarManager;
import net.drarerix.sensoryabyss.classes.anosmiac.mix.MixReactions;
import net.drarerix.sensoryabyss.classes.subclasses.smell.SporeweaverSubclass;
import net.drarerix.sensoryabyss.entity.plant.ToxicPlantEntity;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BigDripleafBlock;
import net.minecraft.world.level.block.BigDripleafStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the Sporeweaver's infused land: every patch of a server level pulses
 * its effects on hostiles inside it and a small heal for its owner, at periods
 * from {@link SporeweaverSubclass#landPulsePeriodTicks()}. Patches only pulse
 * while their owner is online, alive and still a Sporeweaver.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class InfusedLandManager {

    /**
     * Key in each hostile's persistent data holding the level time of the last pulse that touched
     * it; entering is judged from the gap since this value.
     */
    private static final String NBT_LAST_PATCH_TICK = "SA_LandLastTick";

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase runs, so each level is handled at most once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Work happens only on ticks divisible by 10, so a patch pulses only when such a tick also
        // makes (now + phase) a multiple of the pulse period.
        if (level.m_46467_() % 10L != 0) return;
        if (!Config.COMMON.enableSubclassSystem.get()) return;

        InfusedLandSavedData data = InfusedLandSavedData.get(level);
        // Returning early on an empty list avoids the copy and the player lookups on levels
        // without patches.
        if (data.all().isEmpty()) return;

        long now = level.m_46467_();
        // Each patch keeps its own cadence phase so patches do not pulse in lockstep.
        for (InfusedLandSavedData.Patch patch : List.copyOf(data.all())) {
            // The low two bits of the packed center pick an offset of 0, 10, 20 or 30 ticks; e.g.
            // bits 0b10 give 20, so with a period of 40 that patch fires at now = 20, 60, 100.
            long phase = (patch.center.m_121878_() & 3L) * 10L;
            if ((now + phase) % SporeweaverSubclass.landPulsePeriodTicks() != 0) continue;

            // Looks the owner up by UUID among online players; a null result is turned into null
            // data by resolveSporeweaver.
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(patch.owner);
            IPlayerClassData ownerData = resolveSporeweaver(owner);
            if (ownerData == null) {
                // Owner offline, dead or no longer a Sporeweaver: no pulse, only occasional edge motes.
                if (level.f_46441_.m_188503_(4) == 0) emitEdgeMotes(level, patch, patch.radius, 2);
                continue;
            }

            // Tier and radius are derived on every pulse from patch age and the owner's current
            // choices, so a changed choice takes effect at the next pulse without touching the
            // stored patch.
            int tier = effectiveTier(patch, ownerData, now);
            double radius = effectiveRadius(patch, ownerData, now);

            pulseHostiles(level, patch, owner, ownerData, tier, radius, now);
            pulseOwner(level, patch, owner, ownerData, tier, radius);
            // Rich Soil (passive 0): advances growth of plants in the patch.
            if (ownerData.getSubclassPassiveChoice() == 0) pulseRichSoil(level, patch, radius);
            // Active patches show five edge motes per pulse; inactive ones show two, and only on
            // one pulse in four.
            emitEdgeMotes(level, patch, radius, 5);
            emitOwnerMark(level, patch, owner, radius);
        }
    }

    /**
     * Owner-only rim marking: points near the perimeter plus a sparse scatter
     * inside, sent only while the owner is in the same level and within 80
     * blocks of the patch center.
     */
    private static void emitOwnerMark(ServerLevel level, InfusedLandSavedData.Patch patch,
            ServerPlayer owner, double radius) {
        // The mark goes only to the owner, so it is skipped when the owner is in another level.
        if (owner.m_9236_() != level) return;
        // Compares squared distance against 80 squared to avoid a square root.
        if (patch.center.m_123331_(owner.m_20183_()) > 80 * 80) return;
        RandomSource r = level.f_46441_;
        int pts = 13;
        for (int i = 0; i < pts; i++) {
            double angle = r.m_188500_() * Math.PI * 2;
            // The first nine points sit at 86 to 100 percent of the radius to trace the rim. The
            // last four use the square root of a uniform value, which spreads them evenly by area
            // within 80 percent. E.g. radius 10 puts rim points 8.6 to 10 blocks out.
            double rr = i < pts - 4 ? radius * (0.86 + r.m_188500_() * 0.14)
                    : radius * Math.sqrt(r.m_188500_()) * 0.8;
            VfxTrigger.playFor(owner, VfxEffects.SPORE_PATCH_MARK,
                    surfacePoint(level, patch.center, Math.cos(angle) * rr, Math.sin(angle) * rr),
                    new Vec3(0, 0, 1), 1.0f);
        }
    }

    /** Surface point at a column offset (heightmap-sampled). */
    private static Vec3 surfacePoint(ServerLevel level, BlockPos center, double dx, double dz) {
        // Offsets are rounded to whole blocks, so different angles can land on the same column.
        int x = center.m_123341_() + (int) Math.round(dx);
        int z = center.m_123343_() + (int) Math.round(dz);
        // The heightmap gives the first Y above the top motion-blocking block, so the effect sits
        // 0.15 above the surface in the middle of the column.
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        return new Vec3(x + 0.5, surface + 0.15, z + 0.5);
    }

    /** Patch tier, plus one for mastery 2 once the patch is old enough (halved by Rapid Grow), capped at 3. */
    public static int effectiveTier(InfusedLandSavedData.Patch patch, IPlayerClassData ownerData, long now) {
        int tier = patch.tier;
        // A patch needs 12000 ticks of age for the mastery bonus; Rapid Grow halves this to 6000.
        int ageReq = 12000;
        if (SubclassAugmentEffectHandler.hasAugment(ownerData, SubclassAugment.SPORE_RAPID_GROW)) ageReq /= 2;
        // E.g. a tier 2 patch created at 1000 with mastery 2 becomes tier 3 once now reaches
        // 13000, or 7000 with Rapid Grow; a tier 3 patch gains nothing because of the cap.
        if (ownerData.getMasteryChoice() == 2 && now - patch.createdGameTime >= ageReq) tier += 1;
        return Math.min(3, tier);
    }

    /** Territory creep: passive/transcendence radius multipliers applied at pulse time. */
    public static double effectiveRadius(InfusedLandSavedData.Patch patch, IPlayerClassData ownerData, long now) {
        double r = patch.radius;
        // Passive 2 scales the stored radius by 1.25 before any creep.
        if (ownerData.getSubclassPassiveChoice() == 2) r *= 1.25;
        if (ownerData.getTranscendenceChoice() == 0) {
            int creep = 24000;
            if (SubclassAugmentEffectHandler.hasAugment(ownerData, SubclassAugment.SPORE_RAPID_GROW)) creep /= 2;
            // The age fraction rises linearly to 1 over 24000 ticks (12000 with Rapid Grow). E.g.
            // radius 8 with passive 2 at age 12000 gives 8 × 1.25 = 10, then 10 × 1.25 = 12.5.
            double ageFrac = Math.min(1.0, (double) (now - patch.createdGameTime) / creep);
            r *= 1.0d + 0.5d * ageFrac;                                // territory grows up to +50% with age
        }
        return r;
    }

    /** The owner's class data if the owner is online, alive and a Sporeweaver, or null. */
    public static IPlayerClassData resolveSporeweaver(ServerPlayer owner) {
        // A missing or dead owner yields null before any capability lookup.
        if (owner == null || !owner.m_6084_()) return null;
        // A missing capability and a different subclass both end as null, which callers treat as
        // an inactive patch.
        return owner.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve()
                .filter(d -> d.getSubclass() == IPlayerClassData.Subclass.SPOREWEAVER)
                .orElse(null);
    }

    private static void pulseHostiles(ServerLevel level, InfusedLandSavedData.Patch patch,
                                      ServerPlayer owner, IPlayerClassData ownerData, int tier, double radius, long now) {
        // A box of radius by 24 by radius around the center is only a coarse prefilter;
        // patch.contains then applies the circle and height rules.
        AABB box = new AABB(patch.center).m_82377_(radius, 24, radius);
        List<LivingEntity> hostiles = level.m_6443_(LivingEntity.class, box, e ->
                e.m_6084_() && e != owner && !(e instanceof ToxicPlantEntity)
                        && SpellTargetFilter.isHostile(owner, e)
                        && patch.contains(level, e.m_20183_(), radius));
        if (hostiles.isEmpty()) return;

        // The venom amplifier is the tier minus one, floored at 0, so tier 1 gives amplifier 0 and
        // tier 3 gives 2; spec 2 adds one more.
        int venomAmp = Math.max(0, tier - 1);
        int passive = ownerData.getSubclassPassiveChoice();
        int spec = ownerData.getSpecPathChoice();
        int mastery = ownerData.getMasteryChoice();
        // Spec path 2: stronger venom amplifier.
        if (spec == 2) venomAmp += 1;

        for (LivingEntity hostile : hostiles) {
            CompoundTag data = hostile.getPersistentData();
            long lastTick = data.m_128454_(NBT_LAST_PATCH_TICK);
            // A hostile counts as entering when more than two pulse periods have passed since its
            // recorded pulse. A missing key reads as 0, so a newly seen hostile enters once the
            // level time exceeds two periods.
            boolean entering = (now - lastTick) > SporeweaverSubclass.landPulsePeriodTicks() * 2L;
            // The timestamp is written before the effects, so a second patch pulsing this hostile
            // on the same tick sees a gap of 0 and does not count it as entering.
            data.m_128356_(NBT_LAST_PATCH_TICK, now);

            // Passive 1: a one-time hit and a stronger effect when a hostile enters the patch.
            if (entering && passive == 1) {
                // The entry hit deals 4 damage from the owner's damage sources, then adds a
                // 40-tick effect at amplifier 2.
                hostile.m_6469_(owner.m_269291_().m_269425_(), 4.0f);
                hostile.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
            }

            // The duration is the pulse period plus 20 ticks, so the effect overlaps the next
            // pulse and stays unbroken while the hostile remains inside.
            hostile.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SporeweaverSubclass.landPulsePeriodTicks() + 20, 0, false, true));
            // At tier 3, 1 bonus damage follows the venom.
            applyVenom(owner, hostile, patch.venomKey, venomAmp, SporeweaverSubclass.landPulsePeriodTicks() + 20, tier >= 3 ? 1.0f : 0.0f);
            // Mastery 0: every pulse nudges hostiles more than 1.5 blocks (horizontally) away toward the center.
            if (mastery == 0) {
                Vec3 toCenter = Vec3.m_82512_(patch.center).m_82546_(hostile.m_20182_());
                double dist = toCenter.m_165924_();
                if (dist > 1.5) {
                    // Only the horizontal part is normalized and scaled to 0.06 per pulse, so
                    // vertical motion is left as it was.
                    Vec3 pull = new Vec3(toCenter.f_82479_, 0, toCenter.f_82481_).m_82541_().m_82490_(0.06);
                    hostile.m_20256_(hostile.m_20184_().m_82549_(pull));
                }
            }
            // Thorned Aura (augment): an extra effect on hostiles inside the patch.
            if (SubclassAugmentEffectHandler.hasAugment(ownerData, SubclassAugment.SPORE_THORNED_AURA)) {
                hostile.m_7292_(new MobEffectInstance(MobEffects.f_19619_, SporeweaverSubclass.landPulsePeriodTicks() + 20, 0, false, false));
            }

            if (entering) {
                // Sound and particles play only on the entering pulse.
                level.m_5594_(null, hostile.m_20183_(), SoundEvents.f_144191_, SoundSource.BLOCKS, 0.7f, 0.6f);
                level.m_8767_(ParticleTypes.f_175833_,
                        hostile.m_20185_(), hostile.m_20186_() + 0.3, hostile.m_20189_(),
                        6, 0.3, 0.2, 0.3, 0.01);
            }
        }
    }

    /** Applies the recorded venom (an effect description id, an env key, or {@code mix:<id>}), or a mundane fallback hit. */
    public static void applyVenom(ServerPlayer owner, LivingEntity target, String venomKey, int amplifier, int durationTicks, float bonusDot) {
        // A mix: key resolves to a reaction, and the first base from each side is applied; an
        // unknown reaction id falls back to 1 damage.
        if (venomKey != null && venomKey.startsWith("mix:")) {
            MixReactions.Reaction reaction = MixReactions.byId(venomKey.substring("mix:".length()));
            if (reaction != null) {
                // firstOf takes whatever the set's iterator yields first; an empty or null set
                // gives an empty key, which applyVenomKey skips.
                applyVenomKey(owner, target, firstOf(reaction.basesA()), amplifier, durationTicks);
                applyVenomKey(owner, target, firstOf(reaction.basesB()), amplifier, durationTicks);
            } else {
                target.m_6469_(owner.m_269291_().m_269425_(), 1.0f);
            }
        } else if (venomKey == null || venomKey.isEmpty()) {
            // The Patch constructor replaces a null venom with an empty string, so those patches
            // land here.
            target.m_6469_(owner.m_269291_().m_269425_(), 1.0f);
        } else {
            applyVenomKey(owner, target, venomKey, amplifier, durationTicks);
        }
        // bonusDot is added on every path, including the fallback hits.
        if (bonusDot > 0) target.m_6469_(owner.m_269291_().m_269425_(), bonusDot);
    }

    private static String firstOf(Set<String> set) {
        return set == null || set.isEmpty() ? "" : set.iterator().next();
    }

    private static void applyVenomKey(ServerPlayer owner, LivingEntity target, String key, int amplifier, int durationTicks) {
        if (key == null || key.isEmpty()) return;
        // Keys are first tried as effect description ids. Effects for which m_19486_ is true are
        // not applied as timed effects and fall through to the env checks and then the fallback.
        MobEffect fx = ScarManager.effectByDescriptionId(key);
        if (fx != null && !fx.m_19486_()) {
            // One specific effect is swapped for another when m_21222_ holds for the target,
            // keeping the same duration and amplifier.
            if (fx == MobEffects.f_19614_ && target.m_21222_()) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, durationTicks, amplifier, false, true));
            } else {
                target.m_7292_(new MobEffectInstance(fx, durationTicks, amplifier, false, true));
            }
        } else if ("sensoryabyss:env_fire".equals(key)) {
            // Burn time grows with the amplifier: 2 at amplifier 0, 4 at amplifier 2.
            target.m_20254_(2 + amplifier);
        } else if ("sensoryabyss:env_freeze".equals(key)) {
            // Freeze time is raised to 140 + 60 × amplifier, e.g. 260 at amplifier 2, but is never
            // lowered if the target is already frozen longer.
            target.m_146917_(Math.max(target.m_146888_(), 140 + amplifier * 60));
        } else {
            target.m_6469_(owner.m_269291_().m_269425_(), 1.0f);
        }
    }

    private static void pulseOwner(ServerLevel level, InfusedLandSavedData.Patch patch,
                                   ServerPlayer owner, IPlayerClassData ownerData, int tier, double radius) {
        // Rich Soil raises the heal tier by one.
        boolean richSoil = ownerData.getSubclassPassiveChoice() == 0;
        // E.g. tier 1 with Rich Soil heals 0.5 and tier 2 with Rich Soil heals 1.0; tier 1 without
        // it heals nothing.
        int healTier = tier + (richSoil ? 1 : 0);
        if (healTier < 2) return;
        float heal = healTier >= 3 ? 1.0f : 0.5f;
        // The owner is healed only while inside the footprint and below max health.
        boolean inside = patch.contains(level, owner.m_20183_(), radius);
        if (inside && owner.m_21223_() < owner.m_21233_()) owner.m_5634_(heal);
        // Shared Roots (augment): the heal also reaches other players standing in the patch.
        if (SubclassAugmentEffectHandler.hasAugment(ownerData, SubclassAugment.SPORE_SHARED_ROOTS)) {
            // Allies are found with the same box and footprint as hostiles, with no hostility
            // check. They are healed even when the owner stands outside.
            List<Player> allies = level.m_6443_(Player.class,
                    new AABB(patch.center).m_82377_(radius, 24, radius),
                    pl -> pl != owner && pl.m_6084_() && patch.contains(level, pl.m_20183_(), radius));
            for (Player ally : allies) {
                if (ally.m_21223_() < ally.m_21233_()) ally.m_5634_(heal);
            }
        }
    }

    /** Rich Soil pulse: a few random spots in the patch give a bonemealable block (not grass blocks) a random tick. */
    private static void pulseRichSoil(ServerLevel level, InfusedLandSavedData.Patch patch, double radius) {
        RandomSource random = level.f_46441_;
        int attempts = 3;
        // Three random spots per pulse; because the distance is drawn uniformly, spots cluster
        // toward the center.
        for (int i = 0; i < attempts; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double dist = random.m_188500_() * radius;
            BlockPos pos = patch.center.m_7918_((int) Math.round(Math.cos(angle) * dist), 0,
                    (int) Math.round(Math.sin(angle) * dist));
            // Scans from two below to two above the center's Y in that column and stops at the
            // first growable block, so each spot ticks at most one block.
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos here = pos.m_6630_(dy);
                BlockState state = level.m_8055_(here);
                // Grass blocks are skipped even though they are bonemealable, and the block must
                // report itself as a valid growth target.
                if (state.m_60734_() instanceof BonemealableBlock grow
                        && !state.m_60713_(Blocks.f_50440_)
                        && grow.m_7370_(level, here, state, false)) {
                    // A random tick rather than a full bonemeal, so growth follows each block's
                    // own random-tick rules.
                    state.m_222972_(level, here, random);
                    if (random.m_188499_()) {
                        level.m_8767_(ParticleTypes.f_123749_, here.m_123341_() + 0.5, here.m_123342_() + 0.5, here.m_123343_() + 0.5, 3, 0.25, 0.25, 0.25, 0.02);
                    }
                    break;
                }
            }
        }
    }

    /** Ambient motes along the patch edge. */
    private static void emitEdgeMotes(ServerLevel level, InfusedLandSavedData.Patch patch, double radius, int count) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < count; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            // Motes sit at 80 to 100 percent of the radius; radius 10 gives 8 to 10 blocks from
            // the center.
            double r = radius * (0.8 + random.m_188500_() * 0.2);
            VfxTrigger.play(level, VfxEffects.SPORE_PATCH_AMBIENT,
                    surfacePoint(level, patch.center, Math.cos(angle) * r, Math.sin(angle) * r),
                    new Vec3(0, 0, 1), null, 48, 1.0f);
        }
    }

    /** Transcendence choice 2: a monster dying inside a patch adds +1 fertilizer to it, up to 3. */
    @SubscribeEvent
    public static void onHostileDeath(LivingDeathEvent event) {
        // Only Monster instances count, so other hostiles dying in a patch add nothing.
        if (!(event.getEntity() instanceof Monster killed)) return;
        if (!(killed.m_9236_() instanceof ServerLevel level)) return;
        InfusedLandSavedData data = InfusedLandSavedData.get(level);
        if (data.all().isEmpty()) return;
        // patchAt uses the stored radius, not the effective one, so kills in creep-expanded or
        // passive-widened ground do not count.
        InfusedLandSavedData.Patch patch = data.patchAt(level, killed.m_20183_());
        if (patch == null) return;
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(patch.owner);
        IPlayerClassData ownerData = resolveSporeweaver(owner);
        // The owner must be online, alive, a Sporeweaver and on transcendence 2 at the moment of
        // the kill.
        if (ownerData == null || ownerData.getTranscendenceChoice() != 2) return;
        // Fertilizer is capped at 3; a kill at the cap changes nothing and marks nothing for
        // saving.
        if (patch.fertilizer < 3) {
            patch.fertilizer++;
            // Marks the saved data dirty so the new count is written out.
            data.m_77762_();
            level.m_8767_(ParticleTypes.f_123749_, killed.m_20185_(), killed.m_20186_() + 0.3, killed.m_20189_(),
                    10, 0.4, 0.2, 0.4, 0.03);
        }
    }

    /** Whether the block at the position counts as living matter. */
    public static boolean isLivingGround(ServerLevel level, BlockPos pos) {
        return isLivingMatter(level.m_8055_(pos));
    }

    /** The material test shared by patch rules: listed ground and plant blocks, plant tags, and plant block types. */
    public static boolean isLivingMatter(BlockState state) {
        // Air is never living matter.
        if (state.m_60795_()) return false;
        // Specific blocks are matched first, then block tags, then block classes.
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_152549_) || state.m_60713_(Blocks.f_50599_)
                || state.m_60713_(Blocks.f_50195_) || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_152543_)
                || state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_220834_)
                || state.m_60713_(Blocks.f_50699_) || state.m_60713_(Blocks.f_50690_)) return true;
        if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13104_) || state.m_204336_(BlockTags.f_13041_)
                || state.m_204336_(BlockTags.f_13073_)
                || state.m_204336_(BlockTags.f_13078_)) return true;
        // Plant block types not covered by the lists above.
        Block block = state.m_60734_();
        // BonemealableBlock is broad, so any bonemealable block counts even if no earlier check
        // matched it.
        return block instanceof BushBlock
                || block instanceof GrowingPlantBlock
                || block instanceof VineBlock
                || block instanceof BambooStalkBlock
                || block instanceof CactusBlock
                || block instanceof SugarCaneBlock
                || block instanceof BigDripleafBlock
                || block instanceof BigDripleafStemBlock
                || block instanceof BonemealableBlock;
    }

    /** Living matter anywhere in the 3x3 columns at feet level or one block below. */
    public static boolean isLivingMatterNear(ServerLevel level, BlockPos feet) {
        // Checks nine columns at feet level and one below, 18 blocks in all, and returns on the
        // first match.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (isLivingMatter(level.m_8055_(feet.m_7918_(dx, 0, dz)))
                        || isLivingMatter(level.m_8055_(feet.m_7918_(dx, -1, dz)))) return true;
            }
        }
        return false;
    }
}
