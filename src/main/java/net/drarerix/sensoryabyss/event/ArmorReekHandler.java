package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.sense.ScentManager;
import net.drarerix.sensoryabyss.sense.SmellTier;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Armor-reek accumulation. Worn armor builds up a scent residual while the
 * wearer reeks, which adds to the wearer's base odor, and airs out slowly
 * otherwise. Driven by the Config toggles {@code enableScentSystem} +
 * {@code enableArmorReek}.
 *
 * <ul>
 *   <li>Residual is committed every {@value #RESIDUAL_WRITE_INTERVAL} ticks
 *       rather than every tick.</li>
 *   <li>Cleaning is handled in {@link ArmorWashHandler}.</li>
 *   <li>{@link #onTooltip} shows a percent bar + descriptor on armor.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class ArmorReekHandler {

    /** Per-piece residual odor (0..50). Persisted on the ItemStack. */
    public static final String NBT_RESIDUAL_SCENT = "SaResidualScent";

    /** The cap of residual level per armor piece. */
    public static final float RESIDUAL_MAX_PER_PIECE = 50f;
    /** Per-tick increment while reeking — one piece reaches cap after (max / gain) ticks. */
    public static final float RESIDUAL_GAIN_PER_TICK = 0.008f;
    /** Commit/decay in chunks every N ticks, not every single tick. */
    public static final int RESIDUAL_WRITE_INTERVAL = 20;
    /** Per-tick decay when not reeking — slow airing-out. */
    public static final float RESIDUAL_AIR_PER_TICK = 0.01f;
    /** Floor below which an item shows no percent bar at all. */
    public static final float RESIDUAL_DISPLAY_FLOOR = 1.0f;

    /** Ambient odor added per point of worn residual per tick. */
    public static final float RESIDUAL_EMIT_RATE = 5e-05f;

    private ArmorReekHandler() {}

    private static final EquipmentSlot[] ARMOR_SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // -------------------------------------------------------------------------
    // Player tick — commit residual and emit ambient odor
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;

        if (player.m_9236_().m_5776_()) return;
        if (!Config.COMMON.enableScentSystem.get()) return;
        if (!Config.COMMON.enableArmorReek.get()) return;

        // Throttle: residual is only written once every RESIDUAL_WRITE_INTERVAL ticks.
        boolean commitTick = (player.f_19797_ % RESIDUAL_WRITE_INTERVAL) == 0;

        SmellTier tier = ScentManager.getSmellTier(player);
        // Only REEK or a more severe tier builds residual; every milder tier airs it out.
        boolean atReekPlus = tier.atLeastAsSevereAs(SmellTier.REEK);
        float totalResidual = 0f;

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = player.m_6844_(slot);
            // Items in an armor slot that are not ArmorItem are neither charged nor counted.
            if (armor.m_41619_() || !(armor.m_41720_() instanceof ArmorItem)) continue;

            float current = getResidual(armor);
            if (commitTick) {
                // A piece already at the cap is not rewritten.
                if (atReekPlus && current < RESIDUAL_MAX_PER_PIECE) {
                    current = Math.min(RESIDUAL_MAX_PER_PIECE,
                            current + RESIDUAL_GAIN_PER_TICK * RESIDUAL_WRITE_INTERVAL);
                    setResidual(armor, current);
                } else if (!atReekPlus && current > 0f) {
                    current = Math.max(0f, current - RESIDUAL_AIR_PER_TICK * RESIDUAL_WRITE_INTERVAL);
                    setResidual(armor, current);
                }
            }
            // Every worn piece counts on every tick, not only on commit ticks, so odor is emitted
            // each tick. Four capped pieces give 200 × 5e-05 = 0.01 base odor per tick.
            totalResidual += current;
        }

        if (totalResidual > 0f) {
            ScentManager.addBaseOdor(player, totalResidual * RESIDUAL_EMIT_RATE);
        }
    }

    // -------------------------------------------------------------------------
    // Tooltip — percent bar + descriptor for armor
    // -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ArmorItem)) return;
        float r = getResidual(stack);
        // Below the floor no lines are added at all, including the two hint lines.
        if (r < RESIDUAL_DISPLAY_FLOOR) return;

        float frac = Math.min(1f, r / RESIDUAL_MAX_PER_PIECE);
        // At least one block is filled once past the floor. For example, r = 1 gives frac 0.02,
        // which rounds to 0 blocks but shows 1, while the text reads 2%.
        int filled = Math.max(1, Math.round(frac * 10));
        StringBuilder bar = new StringBuilder(10);
        for (int i = 0; i < 10; i++) bar.append(i < filled ? '\u2588' : '\u2591'); // full/light shade block pair
        // The color bands use the same 40/25/10 cut-offs as describeResidual.
        ChatFormatting col = r >= 40f ? ChatFormatting.RED
                : r >= 25f ? ChatFormatting.GOLD
                : r >= 10f ? ChatFormatting.YELLOW
                : ChatFormatting.GRAY;

        event.getToolTip().add(Component.m_237113_(
                "Scent " + bar + " " + (Math.round(frac * 100f)) + "%  " + describeResidual(r))
                .m_130940_(col));
        event.getToolTip().add(Component.m_237113_("Airs out slowly when you're not reeking")
                .m_130940_(ChatFormatting.DARK_GRAY));
        event.getToolTip().add(Component.m_237113_("Drop it in a soapy water cauldron to clean it fast")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    // -------------------------------------------------------------------------
    // NBT helpers (any consumer can read back the residual level)
    // -------------------------------------------------------------------------

    public static float getResidual(ItemStack stack) {
        if (stack.m_41619_()) return 0f;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return 0f;
        return tag.m_128457_(NBT_RESIDUAL_SCENT);
    }

    public static void setResidual(ItemStack stack, float value) {
        if (stack.m_41619_()) return;
        // A value of zero or less never writes the key; this branch always returns before the
        // store below.
        if (value <= 0f) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_(NBT_RESIDUAL_SCENT)) {
                tag.m_128473_(NBT_RESIDUAL_SCENT);
                if (tag.m_128456_()) stack.m_41751_(null);
            }
            return;
        }
        // No upper clamp is applied here; onPlayerTick clamps to RESIDUAL_MAX_PER_PIECE before
        // calling.
        stack.m_41784_().m_128350_(NBT_RESIDUAL_SCENT, value);
    }

    private static String describeResidual(float r) {
        if (r >= 40f) return "Reeks";
        if (r >= 25f) return "Smells sour";
        if (r >= 10f) return "Faint odor";
        return "Whiffs of odor";
    }
}
