/*
 * Enforces element-forging rules on the server by reacting to Forge events for equipment changes,
 * death drops, tosses, pickups, attacks and player ticks. An equipment change either re-runs
 * ElementForgingManager.apply with the player's capability or pushes a rejected stack out of its
 * slot. The dual strike spans three methods that share state only through the player's persistent
 * NBT. An attack arms a pending flag and a window counter, a second attack inside the window
 * cancels the vanilla hit and runs applyOffhandHit, and the END-phase tick counts the window and a
 * swing delay down.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.item.armor.MonolithArmorItem;
import net.drarerix.sensoryabyss.item.weapon.ShardbornSword;
import net.drarerix.sensoryabyss.progression.ElementForgingManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event bus handler for element forging.
 *
 *   - MonolithArmor and ShardbornSword stacks are bound items: they are kept
 *     through death, cannot be tossed, and cannot be equipped by a player
 *     other than their owner.
 *   - Monolith players cannot wear armor other than MonolithArmor.
 *   - Shardborn players cannot pick up other swords.
 *   - Shardborn players wielding two ShardbornSwords land an extra offhand
 *     strike on the second attack within a short commit window.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ElementForgingEventHandler {

    /**
     * These keys live in the player's persistent NBT. Pending and window are set together by
     * onShardbornAttack and cleared together, while the swing delay is set by applyOffhandHit and
     * consumed by the tick handler.
     */
    private static final String NBT_SHARD_OFFHAND_PENDING = "SA_ShardOffhandPending";
    private static final String NBT_SHARD_OFFHAND_WINDOW  = "SA_ShardOffhandWindow";
    private static final String NBT_SHARD_OFFHAND_SWING_DELAY = "SA_ShardOffhandSwingDelay";
    /**
     * Counted down once per END tick. It steps 15→14…→1 over 14 ticks, and on the 15th tick the
     * pending flag is cleared, so a second attack has about 15 ticks to land.
     */
    private static final int SHARD_COMMIT_WINDOW_TICKS = 15;

    /**
     * Private, so this holder of static handlers is not instantiated from outside.
     */
    private ElementForgingEventHandler() {}

    // ── 1. Equipment change — bind armor + reforge swords ─────────────────────

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Non-server players and all other living entities are ignored, so every rule below runs
        // only for a server player.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        EquipmentSlot slot   = event.getSlot();
        ItemStack     newItem = event.getTo();

        // When the capability is absent nothing happens; each return inside the lambda ends only
        // the lambda.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            var sub = cap.getSubclass();

            // ── Shardborn main-hand change → reforge elemental shard ──────────
            if (sub == IPlayerClassData.Subclass.SHARDBORN
                    && slot == EquipmentSlot.MAINHAND) {
                // This runs before the binding checks, so a main-hand change re-forges even when
                // the new stack is then pulled out of the slot below.
                ElementForgingManager.apply(player, cap);
            }

            // ── MonolithArmor binding lock ─────────────────────────────────────
            if (newItem.m_41720_() instanceof MonolithArmorItem
                    && MonolithArmorItem.isBoundToOtherPlayer(newItem, player)) {
                // A copy is offered to the inventory first, and it is passed to m_36176_ only when
                // m_36054_ returns false. The slot is then set to ItemStack.f_41583_, and the
                // return skips every later check.
                if (!player.m_150109_().m_36054_(newItem.m_41777_())) {
                    player.m_36176_(newItem.m_41777_(), false);
                }
                player.m_8061_(slot, ItemStack.f_41583_);
                player.m_5661_(
                        Component.m_237113_("§cThis armor is bound to another player."),
                        true);
                return;
            }

            // ── Shardborn blade binding lock ───────────────────────────────────
            if (newItem.m_41720_() instanceof ShardbornSword
                    && ShardbornSword.isBoundToOtherPlayer(newItem, player)) {
                // Same handling as the armor lock, applied to any slot holding a ShardbornSword
                // bound to someone else.
                if (!player.m_150109_().m_36054_(newItem.m_41777_())) {
                    player.m_36176_(newItem.m_41777_(), false);
                }
                player.m_8061_(slot, ItemStack.f_41583_);
                player.m_5661_(
                        Component.m_237113_("§cThis blade is bound to another player."),
                        true);
                return;
            }

            // ── Monolith: prevent third-party armor from being worn ────────────
            if (sub == IPlayerClassData.Subclass.MONOLITH && isArmorSlot(slot)
                    && !newItem.m_41619_()
                    && !(newItem.m_41720_() instanceof MonolithArmorItem)) {
                // Reached only when both binding checks passed. The m_41619_ test lets an emptied
                // slot through, so a Monolith player can still take armor off. Any other
                // non-MonolithArmorItem stack in an armor slot is copied out and the slot cleared.
                ItemStack rejected = newItem.m_41777_();
                if (!player.m_150109_().m_36054_(rejected)) {
                    player.m_36176_(rejected, false);
                }
                player.m_8061_(slot, ItemStack.f_41583_);
                player.m_5661_(
                        Component.m_237113_("§7Your stone-skin rejects foreign armor."),
                        true);
                return;
            }

            // ── Non-Monolith player wearing MonolithArmor → reforge ───────────
            if (sub != IPlayerClassData.Subclass.MONOLITH && isArmorSlot(slot)
                    && player.m_6844_(slot).m_41720_() instanceof MonolithArmorItem) {
                // Reads the slot through m_6844_ rather than newItem. MONOLITH players never reach
                // this branch, while any other subclass re-forges when a MonolithArmorItem sits in
                // an armor slot.
                ElementForgingManager.apply(player, cap);
            }
        });
    }

    // ── 2. Death drops ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // An explicit iterator lets matching entries be removed while walking the drop list. Each
        // bound stack is stashed through ElementForgingManager before removal, so it leaves the
        // drops instead of falling into the world.
        var it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemStack stack = it.next().m_32055_();
            if (!isBoundItem(stack)) continue;
            ElementForgingManager.stashBoundItemForRespawn(player, stack);
            it.remove();
        }
    }

    // ── 3. Item toss — deny for bound stacks ────────────────────────────────

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getEntity().m_32055_();
        if (!isBoundItem(stack)) return;

        // The toss is canceled only when the stack fits back into the inventory; if m_36054_
        // returns false, the toss goes ahead.
        if (player.m_150109_().m_36054_(stack)) {
            event.setCanceled(true);
        }
    }

    // ── 4. Shardborn sword pickup reject ──────────────────────────────────────

    @SubscribeEvent
    public static void onShardbornSwordPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        // Non-sword items return here. Only other SwordItem stacks reach the subclass check, which
        // cancels the pickup for Shardborn players and allows it for everyone else or when the
        // capability is absent.
        if (!(stack.m_41720_() instanceof SwordItem))       return;
        // ShardbornSword pickups are always allowed.
        if (stack.m_41720_() instanceof ShardbornSword)     return;

        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(cap -> {
            if (cap.hasSubclass()
                    && cap.getSubclass() == IPlayerClassData.Subclass.SHARDBORN) {
                event.setCanceled(true);
                player.m_5661_(
                        Component.m_237113_("§7Your bound blades reject this weapon."),
                        true);
            }
        });
    }

    // ── 5. Track which mob the Shardborn player last attacked ────────────────
    //
    // HIGHEST priority ensures this fires before the main handler.

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onShardbornAttackMarker(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        // Acts only while the ShardMaterialStrikeActive boolean is set. It then records the
        // target's m_19879_ value and the level's m_46467_ value under two keys, overwriting any
        // earlier mark.
        CompoundTag pd = player.getPersistentData();
        // Only mark while the shard material strike tag is active.
        if (!pd.m_128471_("ShardMaterialStrikeActive")) return;

        pd.m_128405_("ShardStrikeTargetId",     target.m_19879_());
        pd.m_128356_("ShardStrikeTargetTick",  player.m_9236_().m_46467_());
    }

    @SubscribeEvent
    public static void onShardbornAttack(AttackEntityEvent event) {
        // If an earlier handler canceled the event, this returns before arming anything, so a
        // canceled attack never opens a window.
        if (event.isCanceled()) return;

        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) return;

        if (!(player instanceof ServerPlayer sp)) return;

        // Both hands must hold a ShardbornSword and the subclass must be SHARDBORN; in any other
        // case the pending state is left unchanged.
        if (!(player.m_21205_().m_41720_() instanceof ShardbornSword)) return;
        if (!(player.m_21206_().m_41720_() instanceof ShardbornSword)) return;

        if (!(event.getTarget() instanceof LivingEntity target)) return;

        var capOpt = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
        if (capOpt.isEmpty()) return;
        var cap = capOpt.get();
        if (!cap.hasSubclass()) return;
        if (cap.getSubclass() != IPlayerClassData.Subclass.SHARDBORN) return;

        CompoundTag pd = sp.getPersistentData();
        boolean pending = pd.m_128471_(NBT_SHARD_OFFHAND_PENDING);

        // Example: attack A sets pending true and window 15. Attack B, 5 ticks later with the
        // window at 10, finds pending set, cancels the vanilla hit and strikes. A third attack
        // arms a fresh window, so strikes alternate between arming and firing.
        if (pending) {
            // Second resolved strike in the same commit window: cancel vanilla and
            // execute the offhand strike on this exact target.
            event.setCanceled(true);
            applyOffhandHit(sp, target);

            // Clearing both keys here, rather than waiting for the tick handler, lets the very
            // next attack arm a new window.
            pd.m_128379_(NBT_SHARD_OFFHAND_PENDING, false);
            pd.m_128405_(NBT_SHARD_OFFHAND_WINDOW, 0);
            sp.m_5661_(Component.m_237113_("§6⚔ Dual strike!"), true);
        } else {
            // First strike in a new resolved hit window.
            pd.m_128379_(NBT_SHARD_OFFHAND_PENDING, true);
            pd.m_128405_(NBT_SHARD_OFFHAND_WINDOW, SHARD_COMMIT_WINDOW_TICKS);
        }
    }

    private static void applyOffhandHit(
            ServerPlayer player,
            LivingEntity target) {
        ItemStack offhand = player.m_21206_();
        if (!(offhand.m_41720_() instanceof ShardbornSword)) return;

        // Damage is the sword's bonus plus one, plus the enchantment value for the target's
        // m_6336_. For example, a bonus of 6 and an enchantment value of 2 give 9, and a critical
        // hit turns that into 13.5.
        float base = (float) ShardbornSword.getDamageBonus(offhand) + 1.0F;
        float magic = EnchantmentHelper
                .m_44833_(offhand, target.m_6336_());
        float damage = base + magic;

        // A critical hit needs f_19789_ above zero and all six following checks false.
        boolean crit = player.f_19789_ > 0.0F
                && !player.m_20096_()
                && !player.m_6147_()
                && !player.m_20069_()
                && !player.m_21023_(MobEffects.f_19610_)
                && !player.m_20159_()
                && !player.m_20142_();
        if (crit) {
            damage *= 1.5F;
        }

        // Force this as an explicit separate hit to vanilla invulnerability rules.
        target.f_19802_ = 0;
        // Zeroing f_19802_ right before the damage call keeps the main-hand hit's timer from
        // blocking this one. If the damage call returns false, the method stops, and no knockback,
        // fire, particles, sound, swing delay or exhaustion follow.
        boolean landed = target.m_6469_(player.m_269291_().m_269075_(player), damage);
        if (!landed) return;

        // The knockback level comes from the offhand stack, plus one when m_20142_ is true, and
        // the strength passed is half of that total. For example, level 2 plus the bonus gives
        // 1.5. After a knockback, the player's velocity is scaled by 0.6 on both horizontal axes.
        int knockback = EnchantmentHelper
                .m_44843_(Enchantments.f_44980_, offhand);
        if (player.m_20142_()) {
            knockback += 1;
        }
        if (knockback > 0) {
            target.m_147240_(knockback * 0.5F,
                    Mth.m_14031_(player.m_146908_() * 0.017453292f),
                    -Mth.m_14089_(player.m_146908_() * 0.017453292f));
            player.m_20256_(player.m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
            player.m_6858_(false);
        }

        // Each fire level adds 4, so level 2 passes 8.
        int fireAspect = EnchantmentHelper
                .m_44843_(Enchantments.f_44981_, offhand);
        if (fireAspect > 0) {
            target.m_20254_(fireAspect * 4);
        }

        // Particles appear only on critical hits in a ServerLevel: 10 of them, centred at half the
        // target's height.
        if (crit && player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    10, 0.1, 0.1, 0.1, 0.2);
        }
        player.m_9236_().m_5594_(null, target.m_20183_(),
                crit ? SoundEvents.f_12313_
                     : SoundEvents.f_12316_,
                SoundSource.PLAYERS, 1.0F, 1.0F);

        // Use a tiny stagger so primary/off-hand swings do not cancel each other.
        player.getPersistentData().m_128405_(NBT_SHARD_OFFHAND_SWING_DELAY, 4);
        // Small exhaustion cost for the extra strike.
        player.m_36399_(0.1F);
    }

    /**
     * Runs at END phase for server players only. Both counters follow one pattern: a value above 1
     * is decremented, exactly 1 triggers the expiry action, and zero does nothing.
     */
    @SubscribeEvent
    public static void onShardbornCommitWindowTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        CompoundTag pd = player.getPersistentData();

        int window = pd.m_128451_(NBT_SHARD_OFFHAND_WINDOW);
        if (window > 0) {
            // At 1 the window expires and pending is reset, so the next attack counts as a first
            // strike again.
            if (window <= 1) {
                pd.m_128379_(NBT_SHARD_OFFHAND_PENDING, false);
                pd.m_128405_(NBT_SHARD_OFFHAND_WINDOW, 0);
            } else {
                pd.m_128405_(NBT_SHARD_OFFHAND_WINDOW, window - 1);
            }
        }

        int swingDelay = pd.m_128451_(NBT_SHARD_OFFHAND_SWING_DELAY);
        if (swingDelay > 0) {
            if (swingDelay <= 1) {
                // The delay is set to 4 and fires on the fourth END tick after it (4→3→2→1, then
                // trigger). The key is removed even if the swing is skipped because m_6084_ is
                // false or the offhand no longer holds a ShardbornSword.
                pd.m_128473_(NBT_SHARD_OFFHAND_SWING_DELAY);

                // Trigger native-offhand animation after main-hand swing arm time.
                if (player.m_6084_() && player.m_21206_().m_41720_() instanceof ShardbornSword) {
                    player.f_20911_ = false;
                    player.m_21011_(InteractionHand.OFF_HAND, true);
                }
            } else {
                pd.m_128405_(NBT_SHARD_OFFHAND_SWING_DELAY, swingDelay - 1);
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean isArmorSlot(EquipmentSlot slot) {
        // Hand slots return false, so the Monolith armor rules ignore main-hand and offhand
        // changes.
        return slot == EquipmentSlot.HEAD
            || slot == EquipmentSlot.CHEST
            || slot == EquipmentSlot.LEGS
            || slot == EquipmentSlot.FEET;
    }

    /**
     * Binding is judged by item type only, and no owner stored on the stack is read here. So every
     * MonolithArmorItem or ShardbornSword is stashed on death and held back from tossing, whoever
     * owns it.
     */
    private static boolean isBoundItem(ItemStack stack) {
        Item item = stack.m_41720_();
        return item instanceof MonolithArmorItem || item instanceof ShardbornSword;
    }
}
