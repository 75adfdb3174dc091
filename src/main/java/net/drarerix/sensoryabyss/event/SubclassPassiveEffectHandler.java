/*
 * Hosts subclass passive hooks selected by the player's subclass and passive choice index, plus
 * static queries that ability code calls to test which passive is active. The damage, hurt and
 * kill handlers each resolve the capability, stop when no passive is chosen (index below 0), and
 * switch on the subclass, and every subclass currently takes the default return. The tick handler
 * decrements three NBT cooldown counters once per tick and removes the speed or armor modifiers
 * for SHADE and MONOLITH by their fixed UUIDs. clearTransientModifiers removes all three UUID
 * modifiers and six NBT keys managed here.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Optional;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subclass passive hooks (outgoing damage, incoming damage, kills, per-tick upkeep)
 * and passive-choice queries for ability executors.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class SubclassPassiveEffectHandler {

    // ================================================================
    //  Cached UUIDs for passive attribute modifiers
    //  (stable UUIDs let us add/remove modifiers without duplicating)
    // ================================================================

    private static final UUID UUID_DARK_EMPATHY = UUID.fromString("5a000001-0001-0001-0001-000000000001"); // Speed
    private static final UUID UUID_IRON_GROUND  = UUID.fromString("5a000002-0001-0001-0001-000000000001"); // Armor
    /**
     * Of the three modifiers, UUID_CRUSHING is only ever removed, in clearTransientModifiers.
     */
    private static final UUID UUID_CRUSHING     = UUID.fromString("5a000003-0001-0001-0001-000000000001"); // AttackDamage

    // ================================================================
    //  NBT keys
    // ================================================================

    private static final String NBT_BONE_CRUNCH   = "SA_BoneCrunchTicks";
    /**
     * Only the three cooldown keys are counted down by tickCooldowns. NBT_BONE_CRUNCH,
     * NBT_VOID_SHROUD and NBT_IRON_GROUND are only cleared by clearTransientModifiers.
     */
    private static final String NBT_STONE_SKIN_CD = "SA_StoneSkinCD";
    private static final String NBT_ANTIGRAV_CD   = "SA_AntigravCD";
    private static final String NBT_DARK_BOND_CD  = "SA_DarkBondCD";
    private static final String NBT_VOID_SHROUD   = "SA_VoidShroud";
    private static final String NBT_IRON_GROUND   = "SA_IronGroundMod";

    // ================================================================
    //  Outgoing damage — fired when a player deals damage to anything
    // ================================================================

    @SubscribeEvent
    public static void onPlayerDealsOutgoing(LivingDamageEvent event) {
        // Matching ServerPlayer directly excludes client-side player objects before the capability
        // lookup.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.getSubclassPassiveChoice() < 0) return; // no passive chosen

            // The subclass is read only after a passive choice is confirmed, and the switch below
            // returns for every value.
            IPlayerClassData.Subclass sub = data.getSubclass();

            // No subclass has an outgoing-damage passive yet
            switch (sub) {
                default:
                    return;
            }
        });
    }

    // ================================================================
    //  Incoming damage — fired when a player receives damage
    // ================================================================

    @SubscribeEvent
    public static void onPlayerReceivesDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.getSubclassPassiveChoice() < 0) return;

            IPlayerClassData.Subclass sub = data.getSubclass();

            // No subclass has an incoming-damage passive yet
            switch (sub) {
                default:
                    return;
            }
        });
    }

    // ================================================================
    //  Kill — fired when a player kills a LivingEntity
    // ================================================================

    @SubscribeEvent
    public static void onPlayerKills(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.getSubclassPassiveChoice() < 0) return;

            IPlayerClassData.Subclass sub = data.getSubclass();

            // No subclass has an on-kill passive yet
            switch (sub) {
                default:
                    return;
            }
        });
    }

    // ================================================================
    //  Periodic passive tick — attribute modifiers and precondition checks
    // ================================================================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Filtering on END makes the cooldowns drop by exactly one per tick, not by two.
        if (event.phase != TickEvent.Phase.END) return;
        // The ServerPlayer test alone selects the players here. There is no separate m_5776_ check
        // as in the damage hooks.
        if (!(event.player instanceof ServerPlayer player)) return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // A player with no passive chosen skips the countdown, so their cooldown values stay
            // frozen until a choice exists.
            if (data.getSubclassPassiveChoice() < 0) return;

            IPlayerClassData.Subclass sub = data.getSubclass();

            // Tick down cooldowns stored in NBT
            tickCooldowns(player);

            // Strip leftover passive attribute modifiers
            switch (sub) {
                // The modifier is removed whenever it is present, so a SHADE player never keeps
                // UUID_DARK_EMPATHY past the end of a tick.
                case SHADE -> {
                    AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
                    if (speedAttr != null && speedAttr.m_22111_(UUID_DARK_EMPATHY) != null) {
                        speedAttr.m_22120_(UUID_DARK_EMPATHY);
                    }
                }
                // The same applies to the armor modifier under UUID_IRON_GROUND for MONOLITH
                // players.
                case MONOLITH -> {
                    AttributeInstance armorAttr = player.m_21051_(Attributes.f_22284_);
                    if (armorAttr != null && armorAttr.m_22111_(UUID_IRON_GROUND) != null) {
                        armorAttr.m_22120_(UUID_IRON_GROUND);
                    }
                }
                // Other subclasses have no modifiers to strip.
                default -> {
                }
            }
        });
    }

    // ================================================================
    //  Public helpers for ability executors to read passive flags
    // ================================================================

    public static boolean hasWidePulse(Player player)      { return false; }
    /**
     * These queries ignore the player and always return false.
     */
    public static boolean hasEchosight(Player player)      { return false; }
    public static boolean hasDeepTremor(Player player)     { return false; }

    /**
     * Fault Line and Stone Skin share FREQUENCY_RIDER with indices 0 and 1. Because the choice is
     * a single index, at most one of them is true for a player.
     */
    public static boolean hasFaultLine(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.FREQUENCY_RIDER, 0);
    }
    public static boolean hasStoneSkin(Player player)      {
        return hasPassive(player, IPlayerClassData.Subclass.FREQUENCY_RIDER, 1);
    }
public static boolean hasDissonanceAura(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.HARMONIC, 0);
    }

    /**
     * Sporeweaver choices 0, 1 and 2 are mutually exclusive, like the Miasma Walker set below.
     */
    public static boolean hasPhotosynthesis(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.SPOREWEAVER, 0);
    }
    public static boolean hasPollinator(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.SPOREWEAVER, 1);
    }
    public static boolean hasDeepRoots(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.SPOREWEAVER, 2);
    }

    public static boolean hasFesteringBreath(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.MIASMA_WALKER, 0);
    }
    public static boolean hasSharedBreath(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.MIASMA_WALKER, 1);
    }
    public static boolean hasTwinLungs(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.MIASMA_WALKER, 2);
    }

    /** Shardborn passive choice 0. */
    public static boolean hasGravityWellPassive(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.SHARDBORN, 0);
    }

    /** Necromancer passive choice 0. */
    public static boolean hasMassGrave(Player player) {
        return hasPassive(player, IPlayerClassData.Subclass.NECROMANCER, 0);
    }

    // ================================================================
    //  Internal helpers
    // ================================================================

    /**
     * Check whether a player has a specific subclass + passive choice index.
     * Centralises the capability lookup so callers don't repeat it.
     */
    private static boolean hasPassive(Player player,
                                       IPlayerClassData.Subclass subclass,
                                       int choiceIndex) {
        // resolve() turns the LazyOptional into an Optional, so a player without the capability
        // yields false instead of failing.
        Optional<IPlayerClassData> cap =
            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (cap.isEmpty()) return false;
        IPlayerClassData data = cap.get();
        // Both the subclass and the index must match. A choice of -1, meaning none chosen, never
        // matches the non-negative indices the callers pass.
        return data.getSubclass() == subclass
            && data.getSubclassPassiveChoice() == choiceIndex;
    }

    /**
     * Each key is counted down on its own, so the order of these calls has no effect.
     */
    private static void tickCooldowns(ServerPlayer player) {
        // Decrement known NBT cooldown keys once per tick
        tickDown(player, NBT_ANTIGRAV_CD);
        tickDown(player, NBT_DARK_BOND_CD);
        tickDown(player, NBT_STONE_SKIN_CD);
    }

    private static void tickDown(ServerPlayer player, String key) {
        int v = player.getPersistentData().m_128451_(key);
        // Only positive values are decremented, so a counter stops at 0 and is never written below
        // it.
        if (v > 0) player.getPersistentData().m_128405_(key, v - 1);
    }

    /**
     * An empty main hand also counts as ranged, alongside any BowItem or CrossbowItem.
     */
    private static boolean isRangedAttack(Player player) {
        // Simple check: main hand is empty or holds a projectile weapon.
        ItemStack main = player.m_21205_();
        return main.m_41619_()
            || main.m_41720_() instanceof BowItem
            || main.m_41720_() instanceof CrossbowItem;
    }

    /**
     * Heuristic: outgoing damage came from a ground slam.
     */
    private static boolean isGroundSlam(Player player, DamageSource source) {
        // Reads the SA_IsSlam flag from persistent data.
        return player.getPersistentData().m_128471_("SA_IsSlam");
    }

    /**
     * Returns true if the block directly below the player's feet is a stone-tagged block
     * or one of a few specific stone blocks.
     */
    private static boolean isOnStoneLike(Player player) {
        // The block checked is at m_20183_().m_7495_(), the block under the player's feet per the
        // doc comment.
        BlockState below =
                player.m_9236_().m_8055_(player.m_20183_().m_7495_());
        // A match on the BlockTags.f_144266_ tag or on any of the four listed blocks is enough to
        // return true.
        return below.m_204336_(BlockTags.f_144266_)
            || below.m_60713_(Blocks.f_50069_)
            || below.m_60713_(Blocks.f_152550_)
            || below.m_60713_(Blocks.f_50652_)
            || below.m_60713_(Blocks.f_152551_);
    }

    /**
     * Clears all attribute modifiers and NBT state managed by this handler.
     */
    public static void clearTransientModifiers(ServerPlayer player) {
        // Removal is unconditional. The null checks only guard against a missing attribute, so
        // calling this when no modifier is present is harmless.
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(UUID_DARK_EMPATHY);

        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(UUID_IRON_GROUND);

        AttributeInstance dmg = player.m_21051_(Attributes.f_22281_);
        if (dmg != null) dmg.m_22120_(UUID_CRUSHING);

        // Clear NBT transient state
        CompoundTag pd = player.getPersistentData();
        // Removing the cooldown keys as well leaves tickDown nothing to decrement on later ticks.
        pd.m_128473_(NBT_BONE_CRUNCH);
        pd.m_128473_(NBT_STONE_SKIN_CD);
        pd.m_128473_(NBT_ANTIGRAV_CD);
        pd.m_128473_(NBT_DARK_BOND_CD);
        pd.m_128473_(NBT_VOID_SHROUD);
        pd.m_128473_(NBT_IRON_GROUND);
    }
}
