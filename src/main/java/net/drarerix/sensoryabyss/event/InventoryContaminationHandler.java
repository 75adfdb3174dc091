/*
 * Builds a contamination value on each player while their smell tier is at least as severe as
 * miasmic, and lets it decay otherwise, storing it as a float in the player's persistent data.
 * When such a player tosses a raw-food stack with no carry scent yet, a contamination of at least
 * 20 is copied onto the stack. Every 40 ticks, each item entity the server level lists whose carry
 * scent is at least 20 adds a lure node to one shared scent trail, with strength scaled into 0–1.
 * Raw-food stacks with a carry scent also get a severity word in their tooltip.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentNode;
import net.drarerix.sensoryabyss.entity.ai.sense.ScentTrailManager;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SmellTier;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class InventoryContaminationHandler {

    // ── Player contamination ──────────────────────────────────────────────────

    public static final String NBT_PLAYER_CONTAMINATION = "SaCarryContamination";
    /**
     * Contamination stays within 0–100. At 0.02 per tick, reaching the emit threshold of 20 from
     * zero takes 1000 ticks, and decaying from 100 to zero at 0.005 per tick takes 20000 ticks.
     */
    public static final float CONTAMINATION_MAX = 100.0F;
    public static final float CONTAMINATION_GAIN_PER_TICK = 0.02F;
    public static final float CONTAMINATION_DECAY_PER_TICK = 0.005F;

    // ── Item carry-scent ──────────────────────────────────────────────────────

    public static final String NBT_CARRY_SCENT = "SaCarryScent";
    /** Below this player contamination, the dropped item emits *nothing* — clean gear stays undetectable. */
    public static final float MIN_EMIT_THRESHOLD = 20.0F;

    // ── ScentTrailManager integration ─────────────────────────────────────────

    /** Re-emit cadence for dropped contaminated items. */
    public static final int ITEM_EMIT_INTERVAL_TICKS = 40;
    /** Lifespan of each lure node; outlasts several emit cycles. */
    public static final int LURE_NODE_DECAY_TICKS = 600;

    private InventoryContaminationHandler() {}

    /** Shared UUID so every item emits onto one trail; per-item positions still produce a cloud. */
    public static final UUID CONTAMINATION_UUID = UUID.fromString("5e7c8a1d-0000-7e7c-0000-7ec0a7a2e7a7");

    /**
     * Only these items are stamped on toss or shown in the tooltip. The level-tick emitter reads
     * the tag from any item entity.
     */
    private static final Set<Item> RAW_FOODS = Set.of(
            Items.f_42579_, Items.f_42485_, Items.f_42581_, Items.f_42658_,
            Items.f_42697_, Items.f_42526_, Items.f_42527_, Items.f_42528_,
            Items.f_42529_, Items.f_42583_
    );

    // ── Player tick: update contamination ────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enableScentSystem.get()) return;
        if (!Config.COMMON.enableInventoryContamination.get()) return;

        SmellTier tier = ScentManager.getSmellTier(player);
        float current = player.getPersistentData().m_128457_(NBT_PLAYER_CONTAMINATION);

        float next;
        // Gain and decay never happen on the same tick. Clamping means a player held at 100, or at
        // 0, gets next equal to current, so the early return below skips the write.
        if (tier.atLeastAsSevereAs(SmellTier.MIASMIC)) {
            next = Math.min(CONTAMINATION_MAX, current + CONTAMINATION_GAIN_PER_TICK);
        } else {
            next = Math.max(0.0F, current - CONTAMINATION_DECAY_PER_TICK);
        }

        if (next == current) return;
        // At zero the key is removed rather than stored, and an absent key reads back as 0 on the
        // next tick, so clean players carry no tag.
        if (next <= 0.0F) {
            player.getPersistentData().m_128473_(NBT_PLAYER_CONTAMINATION);
        } else {
            player.getPersistentData().m_128350_(NBT_PLAYER_CONTAMINATION, next);
        }
    }

    // ── Item toss: transfer contamination to the dropped stack ──────────────

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        Player p = event.getPlayer();
        if (p == null || p.m_9236_().m_5776_()) return;

        ItemEntity ie = event.getEntity();
        ItemStack stack = ie.m_32055_();
        if (stack.m_41619_()) return;
        if (!RAW_FOODS.contains(stack.m_41720_())) return;
        // A stack that already carries scent keeps its first value, so tossing it again does not
        // overwrite it with the player's current level.
        if (getCarryScent(stack) > 0.0F) return;

        float playerContam = p.getPersistentData().m_128457_(NBT_PLAYER_CONTAMINATION);
        // A player at 19.9 stamps nothing, so the dropped item stays unscented and never emits.
        if (playerContam < MIN_EMIT_THRESHOLD) return;

        setCarryScent(stack, playerContam);
    }

    // ── Level tick: push item-based lure nodes ───────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        // The modulo is taken on the level's absolute game time, so emits land on ticks 0, 40, 80
        // and so on. With the 600-tick node lifespan, a stack on the ground has about 15 live
        // nodes overlapping.
        if (sl.m_46467_() % ITEM_EMIT_INTERVAL_TICKS != 0L) return;

        long now = sl.m_46467_();
        ScentTrailManager mgr = ScentTrailManager.get(sl);

        for (Entity entity : sl.m_142646_().m_142273_()) {
            if (!(entity instanceof ItemEntity ie)) continue;
            ItemStack stack = ie.m_32055_();
            float carry = getCarryScent(stack);
            if (carry < MIN_EMIT_THRESHOLD) continue;

            // A carry of 60 gives strength 0.6. The min caps values above 100 that the public
            // setter would accept.
            float strength = Math.min(1.0F, carry / CONTAMINATION_MAX);
            // Every node uses the shared UUID with the item entity's current block position, so
            // many items form one cloud on a single trail.
            ScentNode lure = new ScentNode(ie.m_20183_(), CONTAMINATION_UUID,
                    now, strength, LURE_NODE_DECAY_TICKS);
            mgr.addLureNode(CONTAMINATION_UUID, lure);
        }
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;
        if (!RAW_FOODS.contains(stack.m_41720_())) return;
        float carry = getCarryScent(stack);
        if (carry <= 0.0F) return;
        event.getToolTip().add(Component.m_237113_(describeContamination(carry))
                .m_130940_(ChatFormatting.DARK_GREEN));
    }

    // ── NBT helpers ──────────────────────────────────────────────────────────

    public static float getCarryScent(ItemStack stack) {
        // Empty stacks, stacks with no tag, and stacks whose tag lacks the key all read as zero.
        if (stack.m_41619_()) return 0.0F;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0.0F;
        return tag.m_128457_(NBT_CARRY_SCENT);
    }

    public static void setCarryScent(ItemStack stack, float value) {
        if (stack.m_41619_()) return;
        // A non-positive value clears the key, and if that leaves the tag empty the tag itself is
        // removed, so a cleared stack ends with no tag rather than an empty one.
        if (value <= 0.0F) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_(NBT_CARRY_SCENT)) {
                tag.m_128473_(NBT_CARRY_SCENT);
                if (tag.m_128456_()) stack.m_41751_(null);
            }
            return;
        }
        // Positive values are written, creating the stack's tag when needed.
        stack.m_41784_().m_128350_(NBT_CARRY_SCENT, value);
    }

    private static String describeContamination(float c) {
        // A carry of 60 reads "Spoiling". Because tossing needs at least 20, a tossed item only
        // ever shows "Mildly off" for values from 20 to just under 25.
        if (c >= 75.0F) return "Putrid";
        if (c >= 50.0F) return "Spoiling";
        if (c >= 25.0F) return "Tainted";
        return "Mildly off";
    }
}
