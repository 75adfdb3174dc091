package net.drarerix.sensoryabyss.classes.numb;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.TickEvent;

/**
 * Numb tool handling.
 *
 * <p>{@link #grade(IPlayerClassData)} maps the absorbed block's profile to a {@link MiningGrade}; events cap
 * harvest, scale break speed, and neutralise additive armor/weapon stats from equipment.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbToolHandler {

    private NumbToolHandler() {}

    /** Mining tier for the absorbed material. */
    public static MiningGrade grade(IPlayerClassData data) {
        // Null data, a lowered shell and a non-absorbable material all fall back to HAND, so
        // callers always get a usable grade.
        if (data == null) return MiningGrade.HAND;
        if (!NumbShell.isUp(data)) return MiningGrade.HAND; // shell down: bare hands
        BlockProfile p = BlockProfile.of(data.getAbsorbedMaterial());
        return p.absorbable() ? p.miningGrade() : MiningGrade.HAND;
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Internal helpers
    // ────────────────────────────────────────────────────────────────────────

    private static IPlayerClassData numbData(Player player) {
        if (player == null) return null;
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve().orElse(null);
        if (data == null) return null;
        // Returns null both when the capability is missing and when the affliction class lacks
        // numb. Every handler reads null as "leave vanilla behaviour alone".
        return ForsakenHelper.hasNumb(data.getAfflictionClass()) ? data : null;
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Block harvest
    // ────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        IPlayerClassData data = numbData(event.getEntity());
        if (data == null) return;
        // Overrides the harvest verdict outright: the grade alone decides, whatever tool is held.
        event.setCanHarvest(grade(data).canHarvest(event.getTargetBlock()));
    }

    /**
     * LOWEST priority so the ratio sees every other handler's change to the new speed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        IPlayerClassData data = numbData(event.getEntity());
        if (data == null) return;
        MiningGrade g = grade(data);
        // Keep the ratio other modifiers applied to the original speed, on top of the grade's speed.
        float toolless = event.getOriginalSpeed() <= 0f ? 1f : event.getOriginalSpeed();
        // For example, original 2 and new 3 give a ratio of 1.5, so a grade speed of 4 becomes 6.
        // An original of zero or less is treated as 1 so the division cannot blow up.
        float ratio = event.getNewSpeed() / toolless;
        // The 0.05 floor keeps breaking possible even when other modifiers push the ratio to zero.
        event.setNewSpeed(Math.max(0.05f, g.speed() * ratio));
    }

    /**
     * Sneak-break: when the grade can harvest the block and the silk cost can be paid, the block is broken with
     * a silk-touch stand-in tool of the current grade. LOW so protection handlers can cancel first.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSneakBreakSilks(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || !player.m_6144_() || player.m_7500_() || player.m_5833_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        IPlayerClassData data = numbData(player);
        if (data == null) return;
        MiningGrade g = grade(data);
        BlockState state = event.getState();
        // Returning here without cancelling lets the normal break go ahead.
        if (!g.canHarvest(state)) return; // the tier can't take this block

        BlockProfile profile = BlockProfile.of(state);
        // If the silk cost cannot be paid, the break also falls through to vanilla handling
        // untouched.
        if (!NumbStress.chargeSilk(player, data, profile)) return;

        BlockPos pos = event.getPos().m_7949_();
        // Loot + tool-forward calls must run BEFORE the block is destroyed.
        ItemStack silk = silkStandIn(g, level);
        List<ItemStack> drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), player, silk);
        // Cancelling stops the event's own break so the block is not removed and dropped twice.
        event.setCanceled(true);
        level.m_46953_(pos, false, player); // no vanilla drops; the silk drops are popped below
        for (ItemStack drop : drops) Block.m_49840_(level, pos, drop);
        state.m_222967_(level, pos, silk, true);
        player.m_36246_(Stats.f_12949_.m_12902_(state.m_60734_()));
        player.m_36399_(0.005f);
    }

    /** A representative tool for the tier, enchanted with silk touch, for drop resolution + afterBreak hooks. */
    private static ItemStack silkStandIn(MiningGrade g, Level level) {
        // The switch expression must cover every MiningGrade. WOOD and HAND share one item because
        // both map to the lowest tool.
        Item item = switch (g) {
            case NETHERITE -> Items.f_42395_;
            case DIAMOND -> Items.f_42390_;
            case GOLD -> Items.f_42432_;
            case IRON -> Items.f_42385_;
            case STONE -> Items.f_42427_;
            case WOOD, HAND -> Items.f_42422_;
        };
        ItemStack stack = new ItemStack(item);
        // Silk touch at level 1 is enough for drop resolution to treat the tool as silk.
        stack.m_41663_(Enchantments.f_44985_, 1);
        return stack;
    }

    // ────────────────────────────────────────────────────────────────────────
    //  Neutralisation – keeps armor/weapons as inventory but zeroed stats
    // ────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 10 != 0) return; // 2 Hz is plenty

        IPlayerClassData data = numbData(player);
        // Leaving the class must strip any counters added earlier, or the equipment stats would
        // stay cancelled.
        if (data == null) {
            clearNeutralisation(player);
            return;
        }

        applyNeutralisation(player);
    }

    private static void applyNeutralisation(ServerPlayer player) {
        double armor = 0, toughness = 0, damage = 0, speed = 0;

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) continue;

            // [armor, toughness, damage, speed] additive totals from this one slot. The lambda can't
            // modify captured locals, so accumulate in an array.
            final double[] acc = new double[4];
            // Only ADDITION modifiers are summed, so multiplicative modifiers from equipment still
            // take effect.
            stack.m_41638_(slot).forEach((attr, mod) -> {
                if (mod.m_22217_() != AttributeModifier.Operation.ADDITION) return;
                if (attr == Attributes.f_22284_) acc[0] += mod.m_22218_();
                else if (attr == Attributes.f_22285_) acc[1] += mod.m_22218_();
                else if (attr == Attributes.f_22281_) acc[2] += mod.m_22218_();
                else if (attr == Attributes.f_22283_) acc[3] += mod.m_22218_();
            });
            armor += acc[0];
            toughness += acc[1];
            damage += acc[2];
            speed += acc[3];
        }

        // Each call adds a modifier equal to minus the slot totals, so equipment's additive
        // contribution nets to zero. For example, pieces giving 3+8+6+3 produce a single -20
        // modifier.
        cancel(player, Attributes.f_22284_, NEUTRALISE_ARMOR, "numb_no_armor", armor);
        cancel(player, Attributes.f_22285_, NEUTRALISE_TOUGHNESS, "numb_no_toughness", toughness);
        cancel(player, Attributes.f_22281_, NEUTRALISE_DAMAGE, "numb_no_weapon", damage);
        cancel(player, Attributes.f_22283_, NEUTRALISE_SPEED, "numb_no_swing", speed);
    }

    /** Sum ADDITION amounts from a modifier collection. */
    private static double sumAddition(Collection<AttributeModifier> mods) {
        if (mods == null || mods.isEmpty()) return 0;
        double sum = 0;
        for (AttributeModifier m : mods) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) sum += m.m_22218_();
        }
        return sum;
    }

    /**
     * Keeps at most one counter modifier per attribute, found by its fixed UUID, so repeated ticks
     * replace it instead of stacking.
     */
    private static void cancel(Player player, Attribute holder, UUID uuid, String name, double amount) {
        AttributeInstance inst = player.m_21051_(holder);
        if (inst == null) return;

        AttributeModifier existing = inst.m_22111_(uuid);
        // A total of zero or less means nothing to cancel, so any old counter is removed and
        // negative totals are never offset.
        if (amount <= 0) {
            if (existing != null) inst.m_22120_(uuid);
            return;
        }

        if (existing != null) {
            // recreate only when the cancelled amount changed
            if (Math.abs(existing.m_22218_() + amount) < 1e-6) return; // unchanged
            inst.m_22120_(uuid);
        }
        inst.m_22118_(new AttributeModifier(uuid, name, -amount, AttributeModifier.Operation.ADDITION));
    }

    private static void clearNeutralisation(Player player) {
        removeIfPresent(player, Attributes.f_22284_, NEUTRALISE_ARMOR);
        removeIfPresent(player, Attributes.f_22285_, NEUTRALISE_TOUGHNESS);
        removeIfPresent(player, Attributes.f_22281_, NEUTRALISE_DAMAGE);
        removeIfPresent(player, Attributes.f_22283_, NEUTRALISE_SPEED);
    }

    private static void removeIfPresent(Player player, Attribute holder, UUID uuid) {
        AttributeInstance inst = player.m_21051_(holder);
        if (inst != null && inst.m_22111_(uuid) != null) {
            inst.m_22120_(uuid);
        }
    }

    /**
     * Fixed UUIDs let cancel and removeIfPresent find the same modifier across ticks and sessions.
     */
    private static final UUID NEUTRALISE_ARMOR     = UUID.fromString("f4000000-0000-0001-0000-000000000001");
    private static final UUID NEUTRALISE_TOUGHNESS = UUID.fromString("f4000000-0000-0002-0000-000000000001");
    private static final UUID NEUTRALISE_DAMAGE    = UUID.fromString("f4000000-0000-0003-0000-000000000001");
    private static final UUID NEUTRALISE_SPEED     = UUID.fromString("f4000000-0000-0004-0000-000000000001");
}
