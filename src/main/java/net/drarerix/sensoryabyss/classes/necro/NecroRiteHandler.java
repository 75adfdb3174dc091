package net.drarerix.sensoryabyss.classes.necro;

import net.drarerix.sensoryabyss.block.BloodPoolBlock;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.NecromancerSubclass;
import net.drarerix.sensoryabyss.entity.MinionZombie;
import net.drarerix.sensoryabyss.entity.ModEntities;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.item.NecromancersVialItem;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.sense.SenseCorruption;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Necromancer's core loop:
 *
 *  1. SACRIFICE — bleed at a blood pool, filling it up to 4.
 *  2. PATTERN   — the pool is ringed with chalk marks of one color.
 *  3. OFFERING  — a filled vial dropped onto the pool starts the rite.
 *                 The pool must be filled deep enough for the vial's build.
 *
 * resolveBinding judges the build and raises the minion.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NecroRiteHandler {

    /** Hearts of blood per blood-pool fill level. */
    public static final float SACRIFICE_HEARTS_PER_FILL = 3.0F;

    /**
     * Static-only handler; never instantiated.
     */
    private NecroRiteHandler() {}

    // ══════════════════════════════════════════════════════════════════════════
    //  SACRIFICE
    // ══════════════════════════════════════════════════════════════════════════

    /** Raycast to the blood pool (or the ground) you face and bleed into it. */
    public static void sacrifice(ServerPlayer sp, IPlayerClassData data) {
        if (!data.hasSubclass() || data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;

        // Hit the pool itself, or the block it sits on.
        BlockHitResult hit = (BlockHitResult) sp.m_19907_(5.0, 0, false);
        BlockState hitState = sl.m_8055_(hit.m_82425_());
        net.minecraft.core.BlockPos poolPos;
        if (hitState.m_60713_(ModBlocks.BLOOD_POOL.get())) {
            poolPos = hit.m_82425_();
        } else {
            poolPos = hit.m_82425_().m_7494_();
            if (!sl.m_8055_(poolPos).m_60795_()
                    || !sl.m_8055_(hit.m_82425_()).m_60783_(sl, hit.m_82425_(), net.minecraft.core.Direction.UP)) {
                msg(sp, "§8The ground refuses your blood.");
                return;
            }
        }

        // The cost — flat, unless the player chose the discount path.
        float hearts = SACRIFICE_HEARTS_PER_FILL;
        if (data.getSubclassPassiveChoice() == 2) hearts *= 0.75F;     // -25%
        float hpCost = hearts * 2.0F;
        // The player must keep more than 1 HP after paying. The base cost is 3 hearts = 6 HP, so
        // more than 7 HP is needed. With the discount it is 2.25 hearts = 4.5 HP, so more than 5.5
        // HP.
        if (sp.m_21223_() <= hpCost + 1.0F) {
            msg(sp, "§8Not enough left in you to pour.");
            return;
        }
        // The pool's fill is read before the blood is taken, so bleeding at a full pool costs
        // nothing.
        BlockState current = sl.m_8055_(poolPos);
        if (current.m_60713_(ModBlocks.BLOOD_POOL.get()) && current.m_61143_(BloodPoolBlock.FILL) >= 4) {
            msg(sp, "§8The pool can hold no more.");
            return;
        }
        if (!sp.m_6469_(sp.m_269291_().m_269425_(), hpCost)) return;

        // Fill the pool.
        BlockState pool = sl.m_8055_(poolPos);
        if (pool.m_60713_(ModBlocks.BLOOD_POOL.get())) {
            int fill = pool.m_61143_(BloodPoolBlock.FILL);
            if (fill >= 4) {
                msg(sp, "§8The pool can hold no more.");
                return;
            }
            // NECRO_TIDE: one bleeding raises the pool by two levels.
            int measure = SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.NECRO_TIDE) ? 2 : 1;
            // Capped at 4: with NECRO_TIDE at fill 3 the pool goes to 4, not 5.
            sl.m_46597_(poolPos, pool.m_61124_(BloodPoolBlock.FILL, Math.min(4, fill + measure)));
        } else {
            // A new pool takes the block's default state. NECRO_TIDE does not apply to this first
            // placement.
            sl.m_46597_(poolPos, ModBlocks.BLOOD_POOL.get().m_49966_());
        }

        sl.m_5594_(null, poolPos, net.minecraft.sounds.SoundEvents.f_11970_,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.6F);
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123798_,
                poolPos.m_123341_() + 0.5, poolPos.m_123342_() + 0.3, poolPos.m_123343_() + 0.5,
                12, 0.3, 0.2, 0.3, 0.05);
        VfxTrigger.play(sl, VfxEffects.NECRO_SACRIFICE, sp.m_20182_().m_82520_(0, 1.0, 0),
                net.minecraft.world.phys.Vec3.m_82528_(poolPos).m_82546_(sp.m_20182_()).m_82541_(),
                null, 48.0);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  DEAD'S MARCH
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Raises a ring of short-lived shades around the player.
     * Returns how many were spawned.
     */
    public static int deadMarch(ServerPlayer sp, IPlayerClassData data) {
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return 0;
        int level = Math.max(1, data.getClassLevel());
        // Level 0 counts as 1. Shades are 5 below level 5, 7 at level 10, and 9 from level 20 up.
        int count = 5 + Math.min(4, level / 5);   // 5..9 shades by level
        int lifetime = 400;                        // 20s — it is a moment, not a servant
        // Transcendence choice 0: more shades, and they stay twice as long.
        if (data.getTranscendenceChoice() == 0) {
            // Rounding is half-up: 5 becomes 8 and 9 becomes 14.
            count = Math.round(count * 1.5F);
            lifetime *= 2;
        }
        // At level 10 a shade gets 20 HP and 5.5 damage.
        float hp = 12.0F + level * 0.8F;          // escort-shade, not minion
        float dmg = 3.0F + level * 0.25F;

        int spawned = 0;
        for (int i = 0; i < count; i++) {
            double ang = 2 * Math.PI * i / count;
            double r = 1.8 + sp.m_217043_().m_188500_() * 1.2;
            double x = sp.m_20185_() + Math.cos(ang) * r;
            double z = sp.m_20189_() + Math.sin(ang) * r;
            MinionZombie shade = new MinionZombie(ModEntities.MINION_ZOMBIE.get(), sl);
            shade.m_7678_(x, sp.m_20186_(), z, sp.m_146908_(), 0);
            shade.applyShade(sp, hp, dmg, lifetime);
            // Only shades the level accepts are counted, so the return value can be less than
            // count.
            if (sl.m_7967_(shade)) {
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                        x, sp.m_20186_() + 0.5, z, 12, 0.3, 0.5, 0.3, 0.02);
                spawned++;
            }
        }
        sl.m_5594_(null, sp.m_20183_(),
                net.minecraft.sounds.SoundEvents.f_12563_,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.7F, 1.4F);
        return spawned;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  PATTERN
    // ══════════════════════════════════════════════════════════════════════════

    /** The tier this ground currently supports: 0 = nothing, 1 = small ring, 2 = large ring. */
    public static int patternTierAt(ServerLevel sl, BlockPos center) {
        ChalkMarkBlock.ChalkColor t2Color = ringColor(sl, center, 2, 16);
        // Tier 2 needs the 16-cell ring at radius 2 and nothing on radius 1. A small ring inside a
        // large one fails here and falls through to the tier 1 check.
        if (t2Color != null && ringEmpty(sl, center, 1)) return 2;
        ChalkMarkBlock.ChalkColor t1Color = ringColor(sl, center, 1, 8);
        return t1Color != null ? 1 : 0;
    }

    /** Returns the ring's color if every cell at `radius` is a chalk mark of ONE color and count == expected. */
    private static ChalkMarkBlock.ChalkColor ringColor(ServerLevel sl, BlockPos center,
                                                       int radius, int expected) {
        ChalkMarkBlock.ChalkColor color = null;
        int found = 0;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Keeps only the square perimeter at this radius, which is 8 × radius cells: 8, 16
                // and 24 for radii 1, 2 and 3. Only the center's own height is checked.
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                BlockState state = sl.m_8055_(center.m_7918_(dx, 0, dz));
                if (!state.m_60713_(ModBlocks.CHALK_MARK.get())) return null;
                ChalkMarkBlock.ChalkColor c = state.m_61143_(ChalkMarkBlock.COLOR);
                if (color == null) color = c;
                else if (color != c) return null;
                found++;
            }
        }
        // Every perimeter cell has already been required to be chalk, so the count matches
        // whenever expected equals 8 × radius.
        return found == expected ? color : null;
    }

    /**
     * Altar consecration check: the full 24-cell ring at radius 3 must be
     * present and of one color, with no chalk on the rings at radius 2 and 1.
     */
    public static boolean consecratedRingAt(ServerLevel sl, BlockPos altarPos) {
        return ringColor(sl, altarPos, 3, 24) != null
                && ringEmpty(sl, altarPos, 2)
                && ringEmpty(sl, altarPos, 1);
    }

    private static boolean ringEmpty(ServerLevel sl, BlockPos center, int radius) {
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                if (sl.m_8055_(center.m_7918_(dx, 0, dz)).m_60713_(ModBlocks.CHALK_MARK.get()))
                    return false;
            }
        return true;
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  THE RITE — drop the vial on the pool
    // ══════════════════════════════════════════════════════════════════════════

    /** Per-tick driver: pattern particles, rite checks, soul burden and HUD sync. */
    public static void tickRites(ServerPlayer sp, IPlayerClassData data) {
        if (!(sp.m_9236_() instanceof ServerLevel sl)) return;

        // Pattern particles: the ring shows its tier.
        if (sp.f_19797_ % 20 == 0) {
            for (BlockPos pool : nearbyPools(sl, sp.m_20183_(), 20)) {
                int tier = patternTierAt(sl, pool);
                if (tier <= 0) continue;
                int radius = tier == 2 ? 2 : 1;
                // One particle per ring cell, once a second.
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                                pool.m_123341_() + dx + 0.5, pool.m_123342_() + 0.15, pool.m_123343_() + dz + 0.5,
                                1, 0.05, 0.02, 0.05, 0.0);
                    }
            }
        }

        // The rites: filled vials resting on the ground try a pool rite,
        // other items try a field rite.
        if (sp.f_19797_ % 5 == 0) {
            for (ItemEntity item : sl.m_6443_(ItemEntity.class, sp.m_20191_().m_82400_(24.0),
                    ie -> ie.m_20096_() && ie.m_32059_() > 5)) {
                // Any other item resting here is handed to the field rite every 5 ticks.
                if (!(item.m_32055_().m_41720_() instanceof NecromancersVialItem)) {
                    WorldAltarRites.tryFieldRite(sl, sp, data, item);
                    continue;
                }
                if (!NecromancersVialItem.isFilled(item.m_32055_())) continue;
                tryRite(sl, sp, data, item);
            }
        }

        // Soul Burden every two seconds — it walks the minion list.
        if (sp.f_19797_ % 40 == 0) tickSoulBurden(sp, data, sl);

        // Client HUD sync (every 4 ticks): vial state, replenish, dominion and burden.
        if (sp.f_19797_ % 4 == 0)
            sp.getCapability(ModCapabilities.PLAYER_ACCESSORY_DATA).ifPresent(acc -> {
                // Slot 7 of the accessory data is read as the vial slot.
                ItemStack vial = acc.getSlot(7);
                boolean present = !vial.m_41619_() && vial.m_41720_() instanceof NecromancersVialItem;
                net.drarerix.sensoryabyss.network.ModNetworking.sendToPlayer(
                        new net.drarerix.sensoryabyss.network.packet.SyncNecroStatePacket(
                                present,
                                present && NecromancersVialItem.isFilled(vial),
                                sp.getPersistentData().m_128451_("NE_VialReplenish"),
                                data.getDominion(),
                                sp.getPersistentData().m_128451_("NE_TotalWeight"),
                                sp.getPersistentData().m_128457_("NE_OverDominion")), sp);
            });
    }

    public static java.util.List<BlockPos> nearbyPools(ServerLevel sl, BlockPos around, int range) {
        java.util.List<BlockPos> pools = new java.util.ArrayList<>();
        // The vertical reach is fixed at ±3 whatever the range. At range 20 that is 41 × 7 × 41 =
        // 11,767 block reads per call.
        net.minecraft.core.BlockPos.m_121990_(around.m_7918_(-range, -3, -range),
                around.m_7918_(range, 3, range)).forEach(pos -> {
            if (sl.m_8055_(pos).m_60713_(ModBlocks.BLOOD_POOL.get()))
                pools.add(pos.m_7949_());
        });
        return pools;
    }

    private static void tryRite(ServerLevel sl, ServerPlayer sp, IPlayerClassData data, ItemEntity vialItem) {
        BlockPos vialPos = vialItem.m_20183_();
        // Find the nearest pool within 3 blocks of the vial.
        BlockPos pool = null;
        for (BlockPos candidate : nearbyPools(sl, vialPos, 3)) {
            if (pool == null
                    || candidate.m_123331_(vialPos) < pool.m_123331_(vialPos)) {
                pool = candidate;
            }
        }
        if (pool == null) return;                                 // no pool under the vial

        int patternTier = patternTierAt(sl, pool);
        if (patternTier <= 0) return;                             // no pattern arranged yet

        ItemStack vial = vialItem.m_32055_();
        CompoundTag build = NecromancersVialItem.getBuild(vial);
        if (build == null) return;

        // Hard tier gate: a build heavier than the circle is refused.
        if (build.m_128451_("tier") > patternTier) {
            // Builds above tier 2 get the altar message, since chalk supports at most tier 2.
            fizzle(sl, sp, vialItem, pool, build.m_128451_("tier") > 2
                    ? "§8Chalk alone cannot hold this one. It wants consecrated ground — an altar."
                    : "§8The circle is too small for what sleeps in the vial.");
            return;
        }

        float hearts = NecromancerSubclass.bloodCostHearts(build.m_128451_("weight"),
                false, data.getSubclassPassiveChoice() == 2);
        int requiredFill = Math.max(1, (int) Math.ceil(hearts / SACRIFICE_HEARTS_PER_FILL));
        BlockState poolState = sl.m_8055_(pool);
        int fill = poolState.m_61143_(BloodPoolBlock.FILL);
        // The cap means a full pool of 4 satisfies any build: a 7-heart build needs ceil(7 / 3) =
        // 3 levels, a 20-heart build needs 7 but is accepted at 4.
        if (fill < Math.min(requiredFill, 4)) {
            fizzle(sl, sp, vialItem, pool, "§8The pool is too shallow. It wants more of you.");
            return;
        }

        // A reagent dropped inside the circle sets the minion's charge.
        byte charge = 0;
        ItemEntity reagent = null;
        // Reagents are searched in the pool block's box grown by 2.5 or 1.5 sideways and 2
        // vertically. The first matching item ends the search.
        double circleRadius = patternTier == 2 ? 2.5 : 1.5;
        for (ItemEntity extra : sl.m_6443_(ItemEntity.class,
                new net.minecraft.world.phys.AABB(pool).m_82377_(circleRadius, 2.0, circleRadius),
                ie -> ie != vialItem && ie.m_6084_())) {
            ItemStack stack = extra.m_32055_();
            if (stack.m_41720_() instanceof net.minecraft.world.item.SwordItem
                    || stack.m_41720_() instanceof net.minecraft.world.item.AxeItem
                    || stack.m_41720_() instanceof net.minecraft.world.item.TridentItem) {
                // A weapon gives the same charge as no reagent at all, but it is still consumed.
                charge = 0; reagent = extra; break;
            } else if (stack.m_150930_(Items.f_42777_) || stack.m_150930_(Items.f_42500_)) {
                charge = 1; reagent = extra; break;
            } else if (stack.m_204117_(net.minecraft.tags.ItemTags.f_144319_)) {
                charge = 2; reagent = extra; break;
            }
        }

        // ── THE CONFIRM ──
        vialItem.m_146870_();                                     // the vial is spent
        sl.m_7471_(pool, false);                                  // the blood is spent
        consumeChalk(sl, pool, patternTier);                      // the circle is spent
        if (reagent != null) {
            reagent.m_32055_().m_41774_(1);
            if (reagent.m_32055_().m_41619_()) reagent.m_146870_();
        }
        resolveBinding(sl, sp, data, build, net.minecraft.world.phys.Vec3.m_82539_(pool), charge, false);
    }

    /**
     * Resolves a confirmed binding: judges the build via the shared math,
     * raises the minion (or an unbound zombie), grows Dominion, and notes the
     * base's preferred offering once. Reagent consumption and ring checks
     * happen in the caller.
     */
    public static void resolveBinding(ServerLevel sl, ServerPlayer sp, IPlayerClassData data,
                                      CompoundTag build, net.minecraft.world.phys.Vec3 riseAt,
                                      byte charge, boolean consecrated) {
        boolean steadyHand = data.getSubclassPassiveChoice() == 1
                || SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.NECRO_DEATH_LORD);
        NecroBuildMath.Verdict verdict = NecroBuildMath.judge(
                build.m_128451_("fuel"), build.m_128451_("budget"),
                build.m_128471_("offered"), !consecrated, steadyHand);

        // ── THE BINDING ──
        switch (verdict.outcome()) {
            case UNBOUND -> riseUnbound(sl, sp, build, riseAt);
            case CLEAN, HOLLOW, SURGE -> {
                MinionZombie minion = new MinionZombie(ModEntities.MINION_ZOMBIE.get(), sl);
                minion.m_7678_(riseAt.f_82479_, riseAt.f_82480_, riseAt.f_82481_, sp.m_146908_(), 0);
                float overshoot = verdict.outcome() == NecroBuildMath.Outcome.SURGE
                        ? Math.min(0.5F, verdict.off()) : 0F;
                minion.applyBuild(build, sp, charge,
                        verdict.outcome() == NecroBuildMath.Outcome.HOLLOW, overshoot);
                sl.m_7967_(minion);
                if (verdict.outcome() == NecroBuildMath.Outcome.SURGE) {
                    // backlash scales with the excess power
                    float lash = verdict.off() * 20.0F;
                    SenseCorruption.add(sp, SenseType.TASTE, lash);
                    msg(sp, "§d⚡ The overflow finds its way back into you.");
                } else if (verdict.outcome() == NecroBuildMath.Outcome.HOLLOW) {
                    msg(sp, "§7It rises... thin. The pyre was short.");
                } else {
                    msg(sp, "§5☠ It rises as designed.");
                }
            }
        }

        // Dominion grows on every binding, whatever the outcome.
        float gain = build.m_128451_("weight") * 0.5F;
        if (data.getSpecPathChoice() == 0) gain *= 1.5F;
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.NECRO_HORDE)) gain *= 1.33F;
        data.setDominion(data.getDominion() + gain);
        data.addRiteCompleted();

        // First binding of this base: the journal notes the preference, once.
        String baseId = build.m_128469_("base").m_128461_("mob_id");
        // One flag per base mob id in the player's persistent data, so the journal line appears
        // only on the first binding of each base.
        String boundKey = "NE_Bound_" + baseId;
        if (!sp.getPersistentData().m_128471_(boundKey)) {
            sp.getPersistentData().m_128379_(boundKey, true);
            String offering = NecroOfferings.preferredFor(baseId);
            sp.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§7The journal remembers: §f" + build.m_128469_("base").m_128461_("mob_name")
                    + " §7wants §d" + offering.substring(offering.indexOf(':') + 1).replace('_', ' ')
                    + "§7 on its pyre."), false);
        }

        sl.m_5594_(null, net.minecraft.core.BlockPos.m_274446_(riseAt),
                net.minecraft.sounds.SoundEvents.f_12563_, net.minecraft.sounds.SoundSource.PLAYERS, 0.4F, 1.6F);
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                riseAt.f_82479_, riseAt.f_82480_ + 0.5, riseAt.f_82481_, 30, 0.5, 0.8, 0.5, 0.03);
    }

    /**
     * Consume the chalk ring after a rite resolves, removing only the ring of
     * the tier that was used.
     */
    public static void consumeChalk(ServerLevel sl, BlockPos pool, int patternTier) {
        // Only the ring of the tier used is removed: a tier 1 rite leaves a radius 2 ring
        // standing. Cells that are not chalk are skipped.
        int radius = patternTier >= 2 ? 2 : 1;
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                net.minecraft.core.BlockPos cp = pool.m_7918_(dx, 0, dz);
                if (sl.m_8055_(cp).m_60713_(ModBlocks.CHALK_MARK.get())) {
                    sl.m_7471_(cp, false);
                    sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123783_,
                            cp.m_123341_() + 0.5, cp.m_123342_() + 0.15, cp.m_123343_() + 0.5,
                            3, 0.15, 0.05, 0.15, 0.01);
                }
            }
    }

    /** A broken binding: a hostile zombie rises and turns on the player. */
    private static void riseUnbound(ServerLevel sl, ServerPlayer sp,
                                    CompoundTag build, net.minecraft.world.phys.Vec3 at) {
        net.minecraft.world.entity.monster.Zombie unbound =
                new net.minecraft.world.entity.monster.Zombie(sl);
        unbound.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, sp.m_146908_(), 0);
        CompoundTag base = build.m_128469_("base");
        float co = 0.6F;
        net.minecraft.world.entity.ai.attributes.AttributeInstance hp = unbound.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        net.minecraft.world.entity.ai.attributes.AttributeInstance dmg = unbound.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        // 0.6 × 1.5 = 0.9 of the base stats, with floors of 10 HP and 3 damage. A 20-HP base rises
        // with 18.
        if (hp != null) hp.m_22100_(Math.max(10.0F, base.m_128457_("mob_hp") * co * 1.5F));
        if (dmg != null) dmg.m_22100_(Math.max(3.0F, base.m_128457_("mob_damage") * co * 1.5F));
        // Health is set after the max is raised, or the zombie would rise with its old health.
        unbound.m_21153_(unbound.m_21233_());
        unbound.m_6593_(net.minecraft.network.chat.Component.m_237113_(
                "§4☠ Unbound " + base.m_128461_("mob_name")));
        unbound.m_20340_(true);
        unbound.m_21530_();
        sl.m_7967_(unbound);
        // The target is set after the zombie enters the level.
        unbound.m_6710_(sp);
        sl.m_5594_(null, net.minecraft.core.BlockPos.m_274446_(at),
                net.minecraft.sounds.SoundEvents.f_12557_, net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.5F);
        msg(sp, "§4The binding SNAPS.");
    }

    /** The rite fails: the vial is tossed back up with its build intact. */
    private static void fizzle(ServerLevel sl, ServerPlayer sp, ItemEntity vialItem,
                               BlockPos pool, String reason) {
        // Tossed straight up. The impulse flag sends the new motion to clients, and the 20-tick
        // pickup delay stops it being grabbed at once. Once it lands, later scans try the rite
        // again. If nothing has changed, it fizzles again.
        vialItem.m_20334_(0, 0.4, 0);
        vialItem.f_19864_ = true;
        vialItem.m_32010_(20);
        sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                pool.m_123341_() + 0.5, pool.m_123342_() + 0.5, pool.m_123343_() + 0.5, 10, 0.2, 0.3, 0.2, 0.02);
        msg(sp, reason);
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  SOUL BURDEN — the tax is on the RETAINER
    // ══════════════════════════════════════════════════════════════════════════

    private static final java.util.UUID DOMINION_HP_UUID =
            java.util.UUID.fromString("de000002-0001-0001-0001-000000000001");

    private static void tickSoulBurden(ServerPlayer sp, IPlayerClassData data, ServerLevel sl) {
        int totalWeight = 0;
        int heaviest = 0;
        int standing = 0;
        // Choice 2 turns on minion regeneration and the owner's 1-HP tick below.
        boolean restlessDead = data.getTranscendenceChoice() == 2;
        // Living minions owned by this player within 200 blocks.
        for (MinionZombie minion : sl.m_6443_(MinionZombie.class,
                sp.m_20191_().m_82400_(200.0),
                m -> sp.m_20148_().equals(m.getOwnerUUID()) && m.m_6084_())) {
            totalWeight += minion.getWeight();
            heaviest = Math.max(heaviest, minion.getWeight());
            standing++;
            // Transcendence choice 2: wounded minions regenerate.
            if (restlessDead && minion.m_21223_() < minion.m_21233_())
                minion.m_5634_(minion.m_21233_() * 0.04F);
        }
        // Mastery choice 0: the heaviest minion does not count toward the total.
        if (data.getMasteryChoice() == 0) totalWeight -= heaviest;
        // Stored for the HUD sync.
        sp.getPersistentData().m_128405_("NE_TotalWeight", totalWeight);

        // Transcendence choice 2: one HP every two seconds while any minion stands.
        if (restlessDead && standing > 0 && sp.m_21223_() < sp.m_21233_())
            sp.m_5634_(1.0F);

        float effectiveDominion = data.getDominion()
                + (data.getTranscendenceChoice() == 1 ? 8 : 0);   // Transcendence choice 1: +8 Dominion
        float over = Math.max(0, totalWeight - effectiveDominion);
        sp.getPersistentData().m_128350_("NE_OverDominion", over);   // read by the damage hook and the HUD

        // The overdraw is taken from max health: the modifier is removed and
        // re-applied each time, never dropping max health below 1.
        net.minecraft.world.entity.ai.attributes.AttributeInstance hp =
                sp.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
        if (hp != null) {
            // The old modifier is always removed first, so reserves never stack across ticks and
            // drop to zero once the overdraw ends.
            hp.m_22120_(DOMINION_HP_UUID);
            if (over > 0) {
                float reserve = over * 1.0F;                 // one health point per point over
                // Over 10 reserves 10 HP, 5 with mastery choice 2, and 3.35 with NECRO_ETERNAL as
                // well.
                if (data.getMasteryChoice() == 2) reserve *= 0.5F;
                if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                        .hasAugment(data, net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_ETERNAL))
                    reserve *= 0.67F;                                       // NECRO_ETERNAL: −33%
                // Read after the removal, so this is max health without the reserve. The clamp
                // keeps max health at least 1.
                double baseMax = hp.m_22135_();
                reserve = (float) Math.min(reserve, baseMax - 1.0);
                if (reserve > 0) {
                    hp.m_22118_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                            DOMINION_HP_UUID, "necro_dominion_reserve", -reserve,
                            net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
                    // Current health is clamped down to the lowered maximum.
                    if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
                }
            }
        }

        // Taste corruption creeps in while overdrawn.
        if (over > 0) {
            // Applied every 40 ticks: over 12 adds 0.2 taste corruption per call, 0.1 with
            // NECRO_UNDEAD_BOND.
            float corr = over * 0.5F / 30.0F;
            if (SubclassAugmentEffectHandler.hasAugment(data,
                    net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_UNDEAD_BOND))
                corr *= 0.5F;
            SenseCorruption.add(sp, SenseType.TASTE, corr);
        }
    }

    /** Overdrawn necromancers take more damage: incoming damage scales with `over`. */
    @SubscribeEvent
    public static void onNecromancerHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        float over = sp.getPersistentData().m_128457_("NE_OverDominion");
        if (over <= 0) return;
        sp.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_CLASS_DATA)
                .ifPresent(data -> {
                    if (!data.hasSubclass()
                            || data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;
                    float ampPerPoint = 0.03F;                 // +3% per point over
                    if (net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler
                            .hasAugment(data, net.drarerix.sensoryabyss.progression.SubclassAugment.NECRO_LICH))
                        ampPerPoint *= 0.75F;                  // NECRO_LICH: −25%
                    // Over 10 multiplies damage by 1.3, or 1.225 with NECRO_LICH. The value is
                    // only as fresh as the last soul burden tick.
                    event.setAmount(event.getAmount() * (1.0F + over * ampPerPoint));
                });
    }

    // ══════════════════════════════════════════════════════════════════════════
    //  MINION MANAGEMENT
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Right-clicking your own persistent minion with chalk cycles it to the
     * next orders and spends one essence.
     */
    @SubscribeEvent
    public static void onTouchRite(
            net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!(event.getTarget() instanceof MinionZombie minion)) return;
        if (!sp.m_20148_().equals(minion.getOwnerUUID())) return;
        if (!minion.getPersistentData().m_128471_("NE_Persistent")) return;
        // Only chalk re-tasks a minion.
        if (!(event.getItemStack().m_41720_()
                instanceof net.drarerix.sensoryabyss.item.ChalkItem)) return;

        int paySlot = -1;
        // Scans the whole inventory container in slot order and pays from the first essence stack
        // found.
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++)
            if (sp.m_150109_().m_8020_(i).m_41720_()
                    instanceof net.drarerix.sensoryabyss.unfed.EssenceItem) { paySlot = i; break; }
        if (paySlot < 0) {
            msg(sp, "§8Re-tasking wants a small essence paid.");
            // The event is cancelled on both the refusal and the success path, so the chalk click
            // does nothing else to the minion.
            event.setCanceled(true);
            return;
        }
        sp.m_150109_().m_7407_(paySlot, 1);

        CompoundTag pd = minion.getPersistentData();
        // Cycles 0 → 1 → 2 → 0. Only Warden (1) gets command stance 1.
        byte next = (byte) ((pd.m_128445_("NE_Charge") + 1) % 3);
        pd.m_128344_("NE_Charge", next);
        // The home is the block the minion stands on when re-tasked.
        pd.m_128356_("NE_HomePos", minion.m_20183_().m_121878_());
        minion.setCommandStance(next == 1
                ? (byte) 1 : (byte) 0);
        msg(sp, "§5✎ Re-tasked: " + switch (next) {
            case 1 -> "§9Warden — it holds this ground";
            case 2 -> "§eVigil — it watches, it does not fight";
            default -> "§cEscort — it walks with you";
        });
        if (sp.m_9236_() instanceof ServerLevel sl)
            sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                    minion.m_20185_(), minion.m_20186_() + 1.2, minion.m_20189_(), 12, 0.3, 0.4, 0.3, 0.1);
        event.setCanceled(true);
    }

    /** When the owner dies, their persistent minions within 256 blocks crumble. */
    @SubscribeEvent
    public static void onOwnerDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_9236_().m_5776_()) return;
        sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (!data.hasSubclass()
                    || data.getSubclass() != IPlayerClassData.Subclass.NECROMANCER) return;
            if (data.getMasteryChoice() == 1) return;       // Mastery choice 1 keeps the minions
            Level level = sp.m_9236_();
            if (!(level instanceof ServerLevel sl)) return;
            for (MinionZombie minion : sl.m_6443_(MinionZombie.class,
                    sp.m_20191_().m_82400_(256.0),
                    m -> sp.m_20148_().equals(m.getOwnerUUID())
                            && m.getPersistentData().m_128471_("NE_Persistent"))) {
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123783_,
                        minion.m_20185_(), minion.m_20186_() + 1, minion.m_20189_(), 14, 0.3, 0.6, 0.3, 0.02);
                minion.m_146870_();
            }
        });
    }

    @SubscribeEvent
    public static void onLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Clear the health reserve on login; the next soul burden tick reapplies it.
            net.minecraft.world.entity.ai.attributes.AttributeInstance hp =
                    sp.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_);
            // Without this, a reserve and damage bonus saved from the last session would apply
            // until the next burden tick, up to 40 ticks later.
            if (hp != null) hp.m_22120_(DOMINION_HP_UUID);
            sp.getPersistentData().m_128350_("NE_OverDominion", 0.0F);
        }
    }

    private static void msg(ServerPlayer sp, String text) {
        sp.m_5661_(Component.m_237113_(text), true);
    }
}
