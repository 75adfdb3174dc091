/*
 * Applies the gift of the absorbed shell worn by a Numb player, reacting to Forge events through
 * static handlers that the EventBusSubscriber annotation registers. Most handlers resolve the
 * player's capability through numbData or giftOf, return early for non-players or players without
 * Numb, and then switch on the gift. Damage shaping and retaliation run at highest priority, auras
 * run every 20 server ticks for both the worn and the secondary gift, and other handlers cancel
 * mob targeting, vibrations, monster spawns, boost XP, toggle blocks and carry the shell through
 * death. onShellBroken and wearGainMultiplier carry no SubscribeEvent annotation and are invoked
 * directly.
 */
package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.numb.BlockGifts.Gift;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Numb block gifts granted by the absorbed shell the player is wearing.
 *
 * <p>Every effect method is gated on *this* player's worn absorbed shell,
 * so one listener services all materials. This class covers the
 * event/aura/on-hit/counter/interaction gifts.</p>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class BlockGiftHandler {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private BlockGiftHandler() { }

    /**
     * Returns the data only when the entity is a Player, the capability resolves and
     * ForsakenHelper.hasNumb accepts its affliction class; any other case yields null, which
     * callers treat as nothing to do.
     */
    private static IPlayerClassData numbData(Entity entity) {
        if (!(entity instanceof Player player)) return null;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return null;
        return ForsakenHelper.hasNumb(data.getAfflictionClass()) ? data : null;
    }

    /**
     * Maps the null case of numbData to Gift.NONE so callers can compare gifts without a null
     * check; only the worn gift is read here, never the secondary one.
     */
    private static Gift giftOf(Entity entity) {
        IPlayerClassData data = numbData(entity);
        return data == null ? Gift.NONE : BlockGifts.worn(data);
    }

    // ===================== incoming damage (run first) =====================

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingHurtEvent event) {
        // numbData returns non-null only for a Player, so the cast below cannot fail.
        IPlayerClassData data = numbData(event.getEntity());
        if (data == null) return;
        Player player = (Player) event.getEntity();
        Gift primary = BlockGifts.worn(data);
        if (primary == Gift.NONE) return;
        DamageSource src = event.getSource();
        boolean fire = src.m_269533_(DamageTypeTags.f_268745_);
        boolean blast = src.m_269533_(DamageTypeTags.f_268415_);

        // --- pre-absorb damage shaping ---
        switch (primary) {
            // Cancelling the event drops the hit entirely, and the return also skips the
            // retaliation switch, so a cancelled hit never triggers thorns.
            case UNBREAKABLE_WILL -> { if (blast) { event.setCanceled(true); return; } }
            // Besides the two flags, this also cancels any source in the damage-type tag built at
            // runtime from the id burns_armor_stands.
            case IMMORTAL_ALLOY -> { if (fire || blast || src.m_269533_(TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("burns_armor_stands")))) { event.setCanceled(true); return; } }
            case MOLTEN_BLOOD -> { if (fire) { event.setCanceled(true); return; } }
            // HEATWORN does not cancel; it only writes a flag into the entity's persistent data
            // for other code to read.
            case HEATWORN -> { if (fire) event.getEntity().getPersistentData().m_128379_("NumbGiftSkipShell", true); }
            case FACET_HARD -> {
                // For example, 9 damage becomes 6 when the source entity is a Player whose
                // f_19789_ is positive.
                if (src.m_7640_() instanceof Player attacker && attacker.f_19789_ > 0) {
                    event.setAmount(event.getAmount() / 1.5f);
                }
            }
            // BRACED likewise only records a 0.25 value under NumbGiftShellDiscount while m_6047_
            // is true; the damage amount itself is unchanged here.
            case BRACED -> { if (player.m_6047_()) event.getEntity().getPersistentData().m_128350_("NumbGiftShellDiscount", 0.25f); }
            default -> { }
        }

        // --- thorns: retaliate against a melee LivingEntity attacker ---
        if (!(src.m_7640_() instanceof LivingEntity attacker)) return;
        // Sources in this tag never provoke retaliation, even from a living attacker.
        if (src.m_269533_(DamageTypeTags.f_268524_)) return;
        switch (primary) {
            case MAGMA_CLAD -> attacker.m_20254_(4);
            // Durations are in ticks and amplifiers are zero-based, so 60 ticks at amplifier 2 is
            // three seconds at level III.
            case GRIPPED -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, true));
            case SNARE -> {
                attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, true));
                attacker.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 1, false, true));
            }
            // A flat 3 damage, independent of how hard the player was hit.
            case THORNED -> attacker.m_6469_(player.m_269291_().m_269325_(), 3f);
            case RESONANT -> attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, true));
            // The horizontal offset from attacker to player is passed as the two direction
            // arguments, with strength 1.2.
            case REBOUND -> attacker.m_147240_(1.2f,
                    player.m_20185_() - attacker.m_20185_(), player.m_20189_() - attacker.m_20189_());
            default -> { }
        }
    }

    /**
     * Runs at the same priority as onIncoming. A pearl landing is dealt as plain fall damage with
     * no direct entity, so onPearlLand below sets that damage to zero.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPearlFall(LivingHurtEvent event) {
        // Only a ThrownEnderpearl source is cancelled; every other source, and every other gift,
        // passes through.
        if (giftOf(event.getEntity()) != Gift.VOID_CALM) return;
        if (event.getSource().m_7640_() instanceof ThrownEnderpearl) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPearlLand(net.minecraftforge.event.entity.EntityTeleportEvent.EnderPearl event) {
        // Zeroing the attack damage makes a VOID_CALM pearl teleport cost no health.
        if (giftOf(event.getPlayer()) == Gift.VOID_CALM) event.setAttackDamage(0f);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        Gift primary = giftOf(event.getEntity());
        // REBOUND turns the landing into a bounce: the fall is cancelled and the entity gets
        // upward speed of distance times 0.12, capped at 1.0, keeping its horizontal speed. A
        // 5-block fall gives 0.6; a 9-block fall gives 1.08, clamped to 1.0.
        if (primary == Gift.REBOUND) {
            event.setCanceled(true);
            Vec3 v = event.getEntity().m_20184_();
            event.getEntity().m_20334_(v.f_82479_, Math.min(1.0d, event.getDistance() * 0.12d), v.f_82481_);
        } else if (primary == Gift.LEVITANT) {
            // A multiplier of 1.0 becomes 0.35, so roughly a third of the usual fall damage.
            event.setDamageMultiplier(event.getDamageMultiplier() * 0.35f);
        }
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        IPlayerClassData data = numbData(event.getEntity());
        if (data == null) return;
        Player player = (Player) event.getEntity();
        // Bulwark: resist knockback only while the shell is up.
        if (BlockGifts.worn(data) == Gift.BULWARK && NumbShell.isUp(data)) {
            // A strength of 0.4 drops to 0.1.
            event.setStrength(event.getStrength() * 0.25f);
            return; // Bulwark skips the Ponderous amplification below
        }
        // Ponderous overstress amplifies incoming knockback.
        float ponderous = NumbStress.publishedOf(player, BlockType.OverStress.PONDEROUS);
        // A published PONDEROUS value of 0.5 multiplies strength by 1.5; zero or less leaves it
        // unchanged.
        if (ponderous > 0f) event.setStrength(event.getStrength() * (1f + ponderous));
    }

    // ===================== ticking auras (every 20 ticks) =====================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The ServerPlayer check keeps this to the server, and the modulo runs the auras one tick
        // in twenty; each effect duration below is at least 40 ticks, so effects stay active
        // between passes.
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0) return;
        IPlayerClassData data = numbData(player); if (data == null) return;
        tickGift(player, data, BlockGifts.worn(data));
        // Unlike the event handlers, which read only the worn gift, auras also run for the
        // secondary gift; the same gift in both slots applies twice per pass.
        tickGift(player, data, BlockGifts.wornSecondary(data));
    }

    private static void tickGift(ServerPlayer player, IPlayerClassData data, Gift gift) {
        if (gift == Gift.NONE) return;
        switch (gift) {
            // 260 ticks is thirteen seconds, reapplied every second.
            case INNER_LIGHT -> effect(player, MobEffects.f_19611_, 260, 0);
            case SPORELIGHT -> { effect(player, MobEffects.f_19611_, 260, 0); player.m_21195_(MobEffects.f_19614_); }
            case SPOREBORNE -> player.m_21195_(MobEffects.f_19614_);
            case RIMEWALK -> { player.m_146917_(0); freezeSurface(player); }
            case TIDEBORNE -> { if (player.m_20069_()) effect(player, MobEffects.f_19593_, 40, 0); }
            case SURE_FOOTED -> effect(player, MobEffects.f_19596_, 40, 0);
            case DRINKER -> {
                // Refund air while the eyes are under water.
                if (player.m_204029_(net.minecraft.tags.FluidTags.f_13131_))
                    player.m_20301_(Math.min(player.m_6062_(), player.m_20146_() + 40));
            }
            case FODDER -> player.m_36399_(-0.6f); // negative exhaustion offsets hunger drain
            case MERCHANTS_SKIN -> effect(player, MobEffects.f_19595_, 60, 0);
            case MAGNETIC -> pullItems(player);
            case CONDUCTOR -> {
                // Rare cosmetic strike during thunderstorms under open sky.
                if (player.m_9236_().m_46470_() && player.m_9236_().m_45527_(player.m_20183_())
                        && player.m_217043_().m_188501_() < 0.02f) {
                    strike(player, data);
                }
            }
            default -> { }
        }
    }

    private static void effect(ServerPlayer player, net.minecraft.world.effect.MobEffect e, int ticks, int amp) {
        // The six-argument constructor sets ambient and visible to false but showIcon to true, so
        // particles are hidden while the HUD icon remains.
        player.m_7292_(new MobEffectInstance(e, ticks, amp, false, false, true));
    }

    private static void freezeSurface(ServerPlayer player) {
        if (!player.m_20096_()) return; // only freeze while standing on the ground
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        // The scan covers a 5x5 square one block below the player's position, centred on it.
        net.minecraft.core.BlockPos base = player.m_20183_().m_7495_();
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.m_121940_(base.m_7918_(-2, 0, -2), base.m_7918_(2, 0, 2))) {
            net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
            // A block is converted only when all three checks pass: the state matches f_49990_,
            // its fluid passes m_76170_ and the block above passes m_60795_.
            if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_49990_) && state.m_60819_().m_76170_()
                    && level.m_8055_(pos.m_7494_()).m_60795_()) {
                // m_7949_ is applied because the position comes from the shared iteration cursor
                // of m_121940_, which moves on the next step.
                level.m_46597_(pos.m_7949_(), net.minecraft.world.level.block.Blocks.f_50449_.m_49966_());
                // Ice is finite -- it melts back so the trail only lingers while you're actively walking.
                level.m_186460_(pos.m_7949_(), net.minecraft.world.level.block.Blocks.f_50449_, 60 + player.m_217043_().m_188503_(40));
            }
        }
    }

    private static void pullItems(ServerPlayer player) {
        for (net.minecraft.world.entity.item.ItemEntity item : player.m_284548_().m_45976_(
                net.minecraft.world.entity.item.ItemEntity.class, player.m_20191_().m_82400_(7.0))) {
            // Items for which m_32063_ is true are skipped.
            if (item.m_32063_()) continue;
            Vec3 delta = player.m_20182_().m_82546_(item.m_20182_());
            if (delta.m_82556_() < 1.0) continue; // no close-range orbiting hover
            // The pull adds 0.28 along the unit direction to the existing velocity on each 20-tick
            // pass, so it accumulates with the item's motion rather than replacing it.
            item.m_20256_(item.m_20184_().m_82549_(delta.m_82541_().m_82490_(0.28)));
        }
    }

    private static void strike(ServerPlayer player, IPlayerClassData data) {
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(level);
        // Entity creation can return null, in which case neither the strike nor the shell restore
        // happens.
        if (bolt == null) return;
        bolt.m_146884_(player.m_20182_());
        bolt.m_20874_(true); // cosmetic only: no fire, no damage
        level.m_7967_(bolt);
        // Each strike also calls NumbShell.restoreFraction with 1.0 for this player's shell data.
        NumbShell.restoreFraction(data, 1.0f);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12521_, net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.2f);
    }

    // ===================== event gifts =====================

    @SubscribeEvent
    public static void onChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        // Cancelling this event stops the mob from taking the player as its new target; only the
        // worn gift is checked.
        if (!(event.getNewTarget() instanceof Player player)) return;
        IPlayerClassData data = numbData(player); if (data == null) return;
        Gift primary = BlockGifts.worn(data);
        LivingEntity mob = event.getEntity();
        switch (primary) {
            case GILDED_PEACE -> {
                if (mob instanceof net.minecraft.world.entity.monster.piglin.AbstractPiglin) event.setCanceled(true);
            }
            case VOID_CALM -> {
                if (mob instanceof net.minecraft.world.entity.monster.EnderMan) event.setCanceled(true);
            }
            case DEATHLY_STILL -> {
                // Counts as still when m_165925_ of the velocity is below 1.0e-4; only mobs whose
                // m_6336_ equals f_21641_ are ignored then.
                boolean still = player.m_20184_().m_165925_() < 1.0e-4;
                if (still && mob.m_6336_() == net.minecraft.world.entity.MobType.f_21641_) event.setCanceled(true);
            }
            default -> { }
        }
    }

    @SubscribeEvent
    public static void onGameEvent(net.minecraftforge.event.VanillaGameEvent event) {
        if (!(event.getCause() instanceof Player player)) return;
        IPlayerClassData data = numbData(player); if (data == null) return;
        Gift primary = BlockGifts.worn(data);
        // VIBRATION_DAMP cancels every vanilla game event the player causes, while MUFFLED below
        // cancels only the four listed ones.
        if (primary == Gift.VIBRATION_DAMP) { event.setCanceled(true); return; }
        if (primary != Gift.MUFFLED) return;
        net.minecraft.world.level.gameevent.GameEvent ge = event.getVanillaEvent();
        if (ge == net.minecraft.world.level.gameevent.GameEvent.f_157785_ || ge == net.minecraft.world.level.gameevent.GameEvent.f_157770_
                || ge == net.minecraft.world.level.gameevent.GameEvent.f_157786_ || ge == net.minecraft.world.level.gameevent.GameEvent.f_157815_) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSpawn(net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn event) {
        // Only spawns of the MONSTER category are considered.
        if (event.getEntity().m_6095_().m_20674_() != net.minecraft.world.entity.MobCategory.MONSTER) return;
        net.minecraft.server.level.ServerLevel level = event.getLevel().m_6018_();
        // Only the nearest player within 12 blocks is checked, so a gift holder standing behind a
        // closer player does not block the spawn.
        Player near = level.m_45924_(event.getX(), event.getY(), event.getZ(), 12.0, false);
        if (near == null) return;
        Gift gift = giftOf(near);
        if (gift == Gift.INNER_LIGHT || gift == Gift.SPORELIGHT) event.setSpawnCancelled(true);
    }

    @SubscribeEvent
    public static void onXp(net.minecraftforge.event.entity.player.PlayerXpEvent.PickupXp event) {
        if (giftOf(event.getEntity()) != Gift.SCHOLARS_DUST) return;
        net.minecraft.world.entity.ExperienceOrb orb = event.getOrb();
        // A 10-point orb gains round(3.5) = 4 for 14; a 1-point orb rounds to 0, so the floor of 1
        // makes it 2.
        orb.f_20770_ += Math.max(1, Math.round(orb.f_20770_ * 0.35f));
    }

    // ===================== interaction =====================

    @SubscribeEvent
    public static void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        // Only runs on the server, since m_5776_ is true on the client level.
        if (event.getLevel().m_5776_()) return;
        if (giftOf(event.getEntity()) != Gift.LIVE_CURRENT) return;
        net.minecraft.world.level.Level level = event.getLevel();
        net.minecraft.core.BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock door) {
            // The door's open state is set to the negation of its current f_52727_ value.
            door.m_153165_(event.getEntity(), level, state, pos, !state.m_61143_(net.minecraft.world.level.block.DoorBlock.f_52727_));
        } else if (state.m_60734_() instanceof net.minecraft.world.level.block.TrapDoorBlock) {
            // Flag 2 sends the change to clients without the neighbour update of flag 1.
            level.m_7731_(pos, state.m_61122_(net.minecraft.world.level.block.TrapDoorBlock.f_57514_), 2);
        } else if (state.m_60734_() instanceof net.minecraft.world.level.block.RedstoneLampBlock) {
            // A lamp whose f_55654_ property is already true is left alone, yet the sound and
            // cancellation below still run.
            if (!state.m_61143_(net.minecraft.world.level.block.RedstoneLampBlock.f_55654_)) {
                level.m_7731_(pos, state.m_61124_(net.minecraft.world.level.block.RedstoneLampBlock.f_55654_, true), 2);
                // Brief pulse: schedule a tick so the lamp can turn itself back off.
                level.m_186460_(pos, state.m_60734_(), 100); // ~5s
            }
        } else return;
        level.m_5594_(null, pos, net.minecraftforge.registries.ForgeRegistries.SOUND_EVENTS.getValue(new net.minecraft.resources.ResourceLocation("minecraft", "block.copper.break")), net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.8f);
        // Cancelling with SUCCESS stops the normal interaction and reports the click as handled.
        event.setCanceled(true);
        event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
    }

    // ===================== death → respawn (Anchor) =====================

    @SubscribeEvent
    public static void onClone(net.minecraftforge.event.entity.player.PlayerEvent.Clone event) {
        // Only deaths matter; returning from the End also clones the player and must not alter
        // anything.
        if (!event.isWasDeath()) return;
        // The dead player's capabilities are invalidated on death, so they are revived just long
        // enough to read the old data and invalidated again right after.
        event.getOriginal().reviveCaps();
        IPlayerClassData old = event.getOriginal().getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        event.getOriginal().invalidateCaps();
        IPlayerClassData now = event.getEntity().getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (old == null || now == null || !ForsakenHelper.hasNumb(old.getAfflictionClass())) return;
        // Only the worn material is read; its gift must be ANCHOR_SOUL for anything to carry over.
        String worn = old.getAbsorbedMaterial();
        if (worn == null || worn.isEmpty()) return;
        Gift primary = BlockGifts.of(worn);
        if (primary == Gift.ANCHOR_SOUL) {
            // Continuity: restore the worn shell across death.
            now.setAbsorbedMaterial(worn);
            // 20 * 36000 is 720000 ticks, ten hours at 20 ticks per second.
            now.setMaterialBuffTicks(20 * 36000);
            now.setCurrentMaterialMaxHp(old.getCurrentMaterialMaxHp());
            // Anchor keeps the absorbed wearing through death, with at least 1 shell HP.
            now.setCurrentMaterialHp(Math.max(1, old.getCurrentMaterialHp()));
        }
    }

    // ===================== shed shell (Shatter Ward) =====================

    /** Shatter Ward: damages and slows nearby entities when the shed shell breaks. */
    public static void onShellBroken(ServerPlayer player, IPlayerClassData data, String shedBlockId) {
        // Keyed on the shed block's gift rather than the worn gift, so it works even after the
        // shell is gone.
        if (BlockGifts.of(shedBlockId) != Gift.SHATTER_WARD) return;
        net.minecraft.server.level.ServerLevel level = player.m_284548_();
        for (LivingEntity e : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(4.5))) {
            if (e == player) continue;
            // Each other living entity within 4.5 blocks of the player's bounding box takes 6
            // damage attributed to the player and three seconds of level II of the f_19597_
            // effect.
            e.m_6469_(player.m_269291_().m_269075_(player), 6.0f);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, true));
        }
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 60, 0.6, 0.6, 0.6, 0.25);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11983_, net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    /** Ancient Patience: +25% to permanent stat growth while worn. */
    public static float wearGainMultiplier(IPlayerClassData data) {
        // A gain of 8 becomes 10 while ANCIENT_PATIENCE is worn; otherwise the multiplier is 1.
        return BlockGifts.wearing(data, Gift.ANCIENT_PATIENCE) ? 1.25f : 1f;
    }
}
