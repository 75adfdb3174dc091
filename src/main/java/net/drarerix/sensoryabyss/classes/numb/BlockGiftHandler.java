package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.numb.BlockGifts.Gift;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Numb block gifts granted by the absorbed shell the player is wearing.
 *
 * <p>Every effect method is gated on *this* player's worn absorbed shell,
 * so one listener services all materials. This class covers the
 * event/aura/on-hit/counter/interaction gifts.</p>
 */
@EventBusSubscriber(modid = "sensoryabyss")
public final class BlockGiftHandler {
    private BlockGiftHandler() { }

    /**
     * Returns the class data only for a player with the Numb affliction, and null otherwise.
     */
    private static IPlayerClassData numbData(Entity entity) {
        if (!(entity instanceof Player player)) return null;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return null;
        return ForsakenHelper.hasNumb(data.getAfflictionClass()) ? data : null;
    }

    private static Gift giftOf(Entity entity) {
        IPlayerClassData data = numbData(entity);
        // Gives NONE for non-players and non-Numb players, so callers can compare without null
        // checks.
        return data == null ? Gift.NONE : BlockGifts.worn(data);
    }

    // ===================== incoming damage (run first) =====================

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        IPlayerClassData data = numbData(event.getEntity());
        if (data == null) return;
        // The cast cannot fail because numbData returns non-null only for a Player.
        Player player = (Player) event.getEntity();
        Gift primary = BlockGifts.worn(data);
        if (primary == Gift.NONE) return;
        DamageSource src = event.getSource();
        boolean fire = src.is(DamageTypeTags.IS_FIRE);
        boolean blast = src.is(DamageTypeTags.IS_EXPLOSION);

        // --- pre-absorb damage shaping ---
        switch (primary) {
            // Cancelling returns at once, so fully blocked damage never triggers the thorns below.
            case UNBREAKABLE_WILL -> { if (blast) { event.setCanceled(true); return; } }
            case IMMORTAL_ALLOY -> { if (fire || blast || src.is(DamageTypeTags.BURNS_ARMOR_STANDS)) { event.setCanceled(true); return; } }
            case MOLTEN_BLOOD -> { if (fire) { event.setCanceled(true); return; } }
            // Fire damage still lands at full amount; only a flag is left in the entity's
            // persistent data.
            case HEATWORN -> { if (fire) event.getEntity().getPersistentData().putBoolean("NumbGiftSkipShell", true); }
            case FACET_HARD -> {
                if (src.getDirectEntity() instanceof Player attacker && attacker.fallDistance > 0) {
                    // Damage from a falling player is divided by 1.5, so a 9-point hit becomes 6.
                    event.setAmount(event.getAmount() / 1.5f);
                }
            }
            // The discount is written only while crouching, and the flag is never cleared here.
            case BRACED -> { if (player.isCrouching()) event.getEntity().getPersistentData().putFloat("NumbGiftShellDiscount", 0.25f); }
            default -> { }
        }

        // --- thorns: retaliate against a melee LivingEntity attacker ---
        if (!(src.getDirectEntity() instanceof LivingEntity attacker)) return;
        if (src.is(DamageTypeTags.IS_PROJECTILE)) return;
        switch (primary) {
            case MAGMA_CLAD -> attacker.igniteForSeconds(4);
            case GRIPPED -> attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2, false, true));
            case SNARE -> {
                attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3, false, true));
                attacker.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 100, 1, false, true));
            }
            case THORNED -> attacker.hurt(player.damageSources().cactus(), 3f);
            case RESONANT -> attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 1, false, true));
            // Vanilla knockback pushes opposite to the given x/z vector. Passing player minus
            // attacker therefore shoves the attacker away from the player.
            case REBOUND -> attacker.knockback(1.2f,
                    player.getX() - attacker.getX(), player.getZ() - attacker.getZ());
            default -> { }
        }
    }

    /**
     * Runs at the same priority as onIncoming. A pearl landing counts as damage whose direct
     * entity is the pearl itself.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPearlFall(LivingIncomingDamageEvent event) {
        if (giftOf(event.getEntity()) != Gift.VOID_CALM) return;
        if (event.getSource().getDirectEntity() instanceof ThrownEnderpearl) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        Gift primary = giftOf(event.getEntity());
        if (primary == Gift.REBOUND) {
            event.setCanceled(true);
            Vec3 v = event.getEntity().getDeltaMovement();
            // REBOUND cancels the fall damage and turns it into an upward bounce of 0.12 per block
            // fallen, capped at 1.0. For example, a 5-block fall gives 0.6, and any fall past
            // about 8.3 blocks gives 1.0.
            event.getEntity().setDeltaMovement(v.x, Math.min(1.0d, event.getDistance() * 0.12d), v.z);
        } else if (primary == Gift.LEVITANT) {
            // Multiplies into any existing multiplier, so fall damage drops to 35% of what it
            // otherwise would be.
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
            event.setStrength(event.getStrength() * 0.25f);
            return; // Bulwark skips the Ponderous amplification below
        }
        // Ponderous overstress amplifies incoming knockback.
        float ponderous = NumbStress.publishedOf(player, BlockType.OverStress.PONDEROUS);
        // A published Ponderous value of 0.5 makes knockback 1.5 times as strong. A value of zero
        // or less leaves it unchanged.
        if (ponderous > 0f) event.setStrength(event.getStrength() * (1f + ponderous));
    }

    // ===================== ticking auras (every 20 ticks) =====================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Auras run once per second, server side only. The 40 and 60 tick effects below outlast
        // that interval, so they never lapse while the gift is worn.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        IPlayerClassData data = numbData(player); if (data == null) return;
        // Both the primary and secondary gift tick here. The damage, fall, knockback and event
        // handlers check only the primary gift.
        tickGift(player, data, BlockGifts.worn(data));
        tickGift(player, data, BlockGifts.wornSecondary(data));
    }

    private static void tickGift(ServerPlayer player, IPlayerClassData data, Gift gift) {
        if (gift == Gift.NONE) return;
        switch (gift) {
            // Night vision is refreshed every 20 ticks with 260 ticks, so it stays above the 200
            // ticks where vanilla starts flickering it.
            case INNER_LIGHT -> effect(player, MobEffects.NIGHT_VISION, 260, 0);
            case SPORELIGHT -> { effect(player, MobEffects.NIGHT_VISION, 260, 0); player.removeEffect(MobEffects.POISON); }
            case SPOREBORNE -> player.removeEffect(MobEffects.POISON);
            case RIMEWALK -> { player.setTicksFrozen(0); freezeSurface(player); }
            case TIDEBORNE -> { if (player.isInWater()) effect(player, MobEffects.DOLPHINS_GRACE, 40, 0); }
            case SURE_FOOTED -> effect(player, MobEffects.MOVEMENT_SPEED, 40, 0);
            case DRINKER -> {
                // Refund air while the eyes are under water.
                if (player.isEyeInFluid(net.minecraft.tags.FluidTags.WATER))
                    player.setAirSupply(Math.min(player.getMaxAirSupply(), player.getAirSupply() + 40));
            }
            // At -0.6 per second, this offsets roughly that much hunger drain each second.
            case FODDER -> player.causeFoodExhaustion(-0.6f); // negative exhaustion offsets hunger drain
            case MERCHANTS_SKIN -> effect(player, MobEffects.HERO_OF_THE_VILLAGE, 60, 0);
            case MAGNETIC -> pullItems(player);
            case CONDUCTOR -> {
                // Rare cosmetic strike during thunderstorms under open sky.
                if (player.level().isThundering() && player.level().canSeeSky(player.blockPosition())
                        && player.getRandom().nextFloat() < 0.02f) {
                    strike(player, data);
                }
            }
            default -> { }
        }
    }

    private static void effect(ServerPlayer player, net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> e, int ticks, int amp) {
        // The effect is not ambient and has no particles, but its icon still shows.
        player.addEffect(new MobEffectInstance(e, ticks, amp, false, false, true));
    }

    private static void freezeSurface(ServerPlayer player) {
        if (!player.onGround()) return; // only freeze while standing on the ground
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        net.minecraft.core.BlockPos base = player.blockPosition().below();
        // Checks the 5x5 layer directly under the feet, centred on the player's block.
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.betweenClosed(base.offset(-2, 0, -2), base.offset(2, 0, 2))) {
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            // Only still water sources with air above turn to ice, so flowing water and submerged
            // water are left alone.
            if (state.is(net.minecraft.world.level.block.Blocks.WATER) && state.getFluidState().isSource()
                    && level.getBlockState(pos.above()).isAir()) {
                level.setBlockAndUpdate(pos.immutable(), net.minecraft.world.level.block.Blocks.FROSTED_ICE.defaultBlockState());
                // Ice is finite -- it melts back so the trail only lingers while you're actively walking.
                level.scheduleTick(pos.immutable(), net.minecraft.world.level.block.Blocks.FROSTED_ICE, 60 + player.getRandom().nextInt(40));
            }
        }
    }

    private static void pullItems(ServerPlayer player) {
        for (net.minecraft.world.entity.item.ItemEntity item : player.serverLevel().getEntitiesOfClass(
                net.minecraft.world.entity.item.ItemEntity.class, player.getBoundingBox().inflate(7.0))) {
            // Items still under pickup delay are not pulled.
            if (item.hasPickUpDelay()) continue;
            Vec3 delta = player.position().subtract(item.position());
            // Items within one block are left alone. The rest gain 0.28 speed toward the player
            // each second, within 7 blocks of the bounding box.
            if (delta.lengthSqr() < 1.0) continue; // no close-range orbiting hover
            item.setDeltaMovement(item.getDeltaMovement().add(delta.normalize().scale(0.28)));
        }
    }

    private static void strike(ServerPlayer player, IPlayerClassData data) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) return;
        bolt.moveTo(player.position());
        bolt.setVisualOnly(true); // cosmetic only: no fire, no damage
        level.addFreshEntity(bolt);
        // A full-fraction shell restore happens on every strike, even though the bolt itself is
        // visual only.
        NumbShell.restoreFraction(data, 1.0f);
        level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.TRIDENT_THUNDER.value(), net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.2f);
    }

    // ===================== event gifts =====================

    @SubscribeEvent
    public static void onChangeTarget(net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent event) {
        if (!(event.getNewAboutToBeSetTarget() instanceof Player player)) return;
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
                // Counts as still below 0.01 blocks per tick of horizontal speed, since 1.0e-4 is
                // that speed squared. Vertical motion is ignored.
                boolean still = player.getDeltaMovement().horizontalDistanceSqr() < 1.0e-4;
                if (still && mob.getType().is(net.minecraft.tags.EntityTypeTags.UNDEAD)) event.setCanceled(true);
            }
            default -> { }
        }
    }

    @SubscribeEvent
    public static void onGameEvent(net.neoforged.neoforge.event.VanillaGameEvent event) {
        if (!(event.getCause() instanceof Player player)) return;
        IPlayerClassData data = numbData(player); if (data == null) return;
        Gift primary = BlockGifts.worn(data);
        // Vibration Damp cancels every vanilla game event the player causes.
        if (primary == Gift.VIBRATION_DAMP) { event.setCanceled(true); return; }
        // Muffled cancels only steps, landing, swimming and flapping.
        if (primary != Gift.MUFFLED) return;
        net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> ge = event.getVanillaEvent();
        if (ge == net.minecraft.world.level.gameevent.GameEvent.STEP || ge == net.minecraft.world.level.gameevent.GameEvent.HIT_GROUND
                || ge == net.minecraft.world.level.gameevent.GameEvent.SWIM || ge == net.minecraft.world.level.gameevent.GameEvent.FLAP) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSpawn(net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent event) {
        // Only monster-category spawns are considered. Of the players within 12 blocks, only the
        // nearest one's gift decides the outcome.
        if (event.getEntity().getType().getCategory() != net.minecraft.world.entity.MobCategory.MONSTER) return;
        net.minecraft.server.level.ServerLevel level = event.getLevel().getLevel();
        Player near = level.getNearestPlayer(event.getX(), event.getY(), event.getZ(), 12.0, false);
        if (near == null) return;
        Gift gift = giftOf(near);
        if (gift == Gift.INNER_LIGHT || gift == Gift.SPORELIGHT) event.setSpawnCancelled(true);
    }

    @SubscribeEvent
    public static void onXp(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp event) {
        if (giftOf(event.getEntity()) != Gift.SCHOLARS_DUST) return;
        net.minecraft.world.entity.ExperienceOrb orb = event.getOrb();
        // Adds 35% of the orb, rounded, but always at least 1. For example, an orb of 3 gets +1
        // (1.05 rounds down) and an orb of 10 gets +4 (3.5 rounds up).
        orb.value += Math.max(1, Math.round(orb.value * 0.35f));
    }

    // ===================== interaction =====================

    @SubscribeEvent
    public static void onRightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        // Runs only on the server, so the block change is not duplicated on the client.
        if (event.getLevel().isClientSide()) return;
        if (giftOf(event.getEntity()) != Gift.LIVE_CURRENT) return;
        net.minecraft.world.level.Level level = event.getLevel();
        net.minecraft.core.BlockPos pos = event.getPos();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof net.minecraft.world.level.block.DoorBlock door) {
            door.setOpen(event.getEntity(), level, state, pos, !state.getValue(net.minecraft.world.level.block.DoorBlock.OPEN));
        } else if (state.getBlock() instanceof net.minecraft.world.level.block.TrapDoorBlock) {
            // Flag 2 sends the change to clients without neighbour updates.
            level.setBlock(pos, state.cycle(net.minecraft.world.level.block.TrapDoorBlock.OPEN), 2);
        } else if (state.getBlock() instanceof net.minecraft.world.level.block.RedstoneLampBlock) {
            if (!state.getValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT)) {
                level.setBlock(pos, state.setValue(net.minecraft.world.level.block.RedstoneLampBlock.LIT, true), 2);
                // Brief pulse: schedule a tick so the lamp can turn itself back off.
                level.scheduleTick(pos, state.getBlock(), 100); // ~5s
            }
        } else return;
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.COPPER_BREAK, net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, 1.8f);
        // Cancelling stops vanilla's own use of the block, and SUCCESS reports the click as
        // handled.
        event.setCanceled(true);
        event.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
    }

    // ===================== death → respawn (Anchor) =====================

    @SubscribeEvent
    public static void onClone(net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone event) {
        // Only respawn after death is handled; returning from the End keeps data by other means.
        if (!event.isWasDeath()) return;
        IPlayerClassData old = event.getOriginal().getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        IPlayerClassData now = event.getEntity().getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        // The check reads the old body's class, since the new data may not be set up yet.
        if (old == null || now == null || !ForsakenHelper.hasNumb(old.getAfflictionClass())) return;
        String worn = old.getAbsorbedMaterial();
        if (worn == null || worn.isEmpty()) return;
        Gift primary = BlockGifts.of(worn);
        if (primary == Gift.ANCHOR_SOUL) {
            // Continuity: restore the worn shell across death.
            now.setAbsorbedMaterial(worn);
            // 20 * 36000 = 720000 ticks, which is ten hours at 20 ticks per second.
            now.setMaterialBuffTicks(20 * 36000);
            now.setCurrentMaterialMaxHp(old.getCurrentMaterialMaxHp());
            // Anchor keeps the absorbed wearing through death, with at least 1 shell HP.
            now.setCurrentMaterialHp(Math.max(1, old.getCurrentMaterialHp()));
        }
    }

    // ===================== shed shell (Shatter Ward) =====================

    /** Shatter Ward: damages and slows nearby entities when the shed shell breaks. */
    public static void onShellBroken(ServerPlayer player, IPlayerClassData data, String shedBlockId) {
        // The gift is read from the shed block id, not from what is worn now.
        if (BlockGifts.of(shedBlockId) != Gift.SHATTER_WARD) return;
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(4.5))) {
            // The player is excluded from their own burst.
            if (e == player) continue;
            e.hurt(player.damageSources().playerAttack(player), 6.0f);
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, true));
        }
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD, player.getX(), player.getY() + 1, player.getZ(), 60, 0.6, 0.6, 0.6, 0.25);
        level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.GLASS_BREAK, net.minecraft.sounds.SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    /** Ancient Patience: +25% to permanent stat growth while worn. */
    public static float wearGainMultiplier(IPlayerClassData data) {
        // For example, a growth of 4 becomes 5 while wearing Ancient Patience.
        return BlockGifts.wearing(data, Gift.ANCIENT_PATIENCE) ? 1.25f : 1f;
    }
}
