package net.drarerix.sensoryabyss.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.block.entity.RitualAltarBlockEntity;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.classes.necro.NecroAltarRite;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.item.GrimoireItem;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.recipe.RitualRecipeLookup;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handler for the Ritual Altar system.
 *
 * Handles:
 *   - Chalk placement (right-clicking the top face of a block with a chalk item)
 *   - Ritual activation (right-clicking the altar with empty hand)
 *
 * Recipe ritual execution is delegated to {@link RitualManager}.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class RitualAltarHandler {

    /**
     * Pedestals are searched in a diamond of this Manhattan radius, on five layers from two below
     * to two above the altar.
     */
    private static final int PEDESTAL_SCAN_RADIUS = 5;
    /**
     * Chalk is searched in a square of this half-width, on three layers: one below the altar, the
     * altar's own layer and one above.
     */
    private static final int CHALK_SCAN_RADIUS    = 3;

    // -------------------------------------------------------------------------
    // Chalk placement
    // -------------------------------------------------------------------------

    private static boolean isGrimoireStack(ItemStack s) {
        // The emptiness test comes first, so an empty stack never counts as a Grimoire.
        return !s.m_41619_() && s.m_41720_() instanceof GrimoireItem;
    }

    /**
     * When a player right-clicks the top face of a block with a chalk item,
     * place a ChalkMarkBlock above it if that space is air.
     */
    @SubscribeEvent
    public static void onChalkUse(PlayerInteractEvent.RightClickBlock event) {
        // Only main-hand clicks are handled, so a second, off-hand event for the same click places
        // nothing.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
        // A null color means the held item is not chalk, and the event is left alone.
        ChalkMarkBlock.ChalkColor color = ChalkMarkBlock.ChalkColor.fromItem(held.m_41720_());
        if (color == null) return;   // Not a chalk item

        // Only place on UP faces
        if (event.getFace() != Direction.UP) return;

        BlockPos targetPos = event.getPos().m_7494_();
        ServerLevel level  = (ServerLevel) sp.m_9236_();

        // Chalk only fills the space described as air above the clicked face. It never replaces an
        // existing block.
        if (!level.m_8055_(targetPos).m_60795_()) return;

        // Place the chalk mark
        BlockState chalkState = ModBlocks.CHALK_MARK.get().m_49966_()
                .m_61124_(ChalkMarkBlock.COLOR, color);
        level.m_46597_(targetPos, chalkState);

        // Wear the chalk down by one use (unless creative)
        if (!sp.m_7500_()) {
            // Every placement outside creative costs one point of durability.
            held.m_41622_(1, sp, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }

        // The click is consumed here. Because onAltarInteract runs at LOW priority and skips
        // canceled events, a chalk click never starts a ritual.
        event.setCanceled(true);
    }

    // -------------------------------------------------------------------------
    // Altar interaction
    // -------------------------------------------------------------------------

    /**
     * When a player right-clicks a Ritual Altar with an empty main hand,
     * start a ritual if valid reagents (chalk + pedestals) are present.
     *
     * If no ritual matches, display a brief failure indicator.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAltarInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // This handler runs at LOW priority, so handlers at higher priority, including chalk
        // placement, get to cancel the click first.
        if (event.isCanceled()) return; // Another handler already consumed this

        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!Config.COMMON.enableRitualSystem.get()) return;

        Level level   = sp.m_9236_();
        BlockPos altarPos = event.getPos();

        if (!level.m_8055_(altarPos).m_60713_(ModBlocks.RITUAL_ALTAR.get())) return;

        // Require empty hand
        ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
        // This is read before the empty-hand check. It only matters when the hand is empty and the
        // altar already holds an item.
        boolean altarHasItem = level.m_7702_(altarPos) instanceof RitualAltarBlockEntity altarBE
                && altarBE.hasItem();
        if (!held.m_41619_()) return;
        // An occupied altar only starts a ritual on shift+right-click
        if (altarHasItem && !sp.m_6144_()) return;

        // The click is consumed before any ritual check. Even the "in progress", missing-Grimoire
        // and no-match outcomes never fall through to the block's own use.
        event.setCanceled(true);

        // Only one ritual may run per altar position at a time.
        if (RitualManager.hasActiveRitual(level, altarPos)) {
            sp.m_5661_(Component.m_237113_(
                    ChatFormatting.YELLOW + "✦ A ritual is already in progress."), true);
            return;
        }

        // The necromantic altar rite gets the first chance to handle this click.
        ServerLevel sl = (ServerLevel) level;
        // When the rite claims the click, no chalk or pedestal recipe is tried.
        if (NecroAltarRite.tryBegin(sl, sp, altarPos)) return;

        // Scan chalk and pedestals
        Map<ChalkMarkBlock.ChalkColor, Integer> chalkCounts = scanChalk(sl, altarPos);
        List<RitualPedestalBlockEntity> pedestals = scanPedestals(sl, altarPos);
        // Empty pedestals are left out of the reagent list but stay in the pedestals list that is
        // passed on to startRitual.
        List<ItemStack> pedestalItems = pedestals.stream()
                .map(RitualPedestalBlockEntity::getDisplayItem)
                .filter(s -> !s.m_41619_())
                .toList();

        // Attempt to match a ritual recipe
        Optional<RitualDefinition> match =
                RitualRecipeLookup.match(sl, chalkCounts, pedestalItems);

        if (match.isPresent()) {
            var def = match.get();
            // Spell-learning rituals require a Grimoire on the altar or a pedestal before proceeding.
            if (def.type() == RitualDefinition.RitualType.SPELL_LEARNING) {
                boolean grimoireFound = false;
                for (var pedestal : pedestals) {
                    if (pedestal.hasItem() && isGrimoireStack(pedestal.getDisplayItem())) {
                        grimoireFound = true;
                        break;
                    }
                }
                // The altar item is checked only when no pedestal holds a Grimoire.
                if (!grimoireFound && sl.m_7702_(altarPos) instanceof RitualAltarBlockEntity altarBE2
                        && isGrimoireStack(altarBE2.getAltarItem())) {
                    grimoireFound = true;
                }
                if (!grimoireFound) {
                    sp.m_5661_(Component.m_237113_(
                            ChatFormatting.RED + "✗ Place your Grimoire on the altar or a pedestal before beginning."), false);
                    sl.m_8767_(ModParticleTypes.VOID_SPARK.get(),
                            altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.0, altarPos.m_123343_() + 0.5,
                            6, 0.2, 0.2, 0.2, 0.01);
                    sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                            altarPos.m_123341_() + 0.5, altarPos.m_123342_() + 1.1, altarPos.m_123343_() + 0.5,
                            3, 0.25, 0.15, 0.25, 0.005);
                    return;
                }
            }
            // The full pedestal list is passed on, including empty pedestals.
            RitualManager.startRitual(sp, altarPos, def, pedestals);
        } else {
            // Reagents present but no match → void sparks + sound
            // Empty chalk counts + no items → simple shadow motes only
            double cx = altarPos.m_123341_() + 0.5;
            double cy = altarPos.m_123342_() + 1.0;
            double cz = altarPos.m_123343_() + 0.5;
            // An empty chalk map means no chalk at all, because the EnumMap only gains a key when
            // a mark is found. With no chalk and no pedestal items, only quiet motes are shown and
            // no sound is played.
            if (chalkCounts.isEmpty() && pedestalItems.isEmpty()) {
                sl.m_8767_(ModParticleTypes.SHADOW_MOTE.get(),
                        cx, cy + 0.3, cz, 3, 0.1, 0.1, 0.1, 0.01);
            } else {
                sl.m_8767_(ModParticleTypes.VOID_SPARK.get(),
                        cx, cy + 0.5, cz, 8, 0.3, 0.3, 0.3, 0.01);
                sl.m_8767_(ModParticleTypes.SHADOW_WISP.get(),
                        cx, cy + 0.8, cz, 5, 0.15, 0.2, 0.15, 0.01);
                sl.m_5594_(null, altarPos, SoundEvents.f_11887_,
                        SoundSource.BLOCKS, 0.3f, 0.5f);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Scans positions around the altar within {@value #CHALK_SCAN_RADIUS} radius
     * on the same Y level (±1) for chalk mark blocks.
     * Returns a map of ChalkColor → count.
     */
    static Map<ChalkMarkBlock.ChalkColor, Integer> scanChalk(ServerLevel level, BlockPos altarPos) {
        // Colors with no marks have no entry, rather than a count of zero.
        Map<ChalkMarkBlock.ChalkColor, Integer> counts = new EnumMap<>(ChalkMarkBlock.ChalkColor.class);
        // This covers 7 × 7 × 3 = 147 positions. The shape is a square, not the diamond used for
        // pedestals.
        for (int dx = -CHALK_SCAN_RADIUS; dx <= CHALK_SCAN_RADIUS; dx++) {
            for (int dz = -CHALK_SCAN_RADIUS; dz <= CHALK_SCAN_RADIUS; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos check = new BlockPos(
                            altarPos.m_123341_() + dx,
                            altarPos.m_123342_() + dy,
                            altarPos.m_123343_() + dz);
                    BlockState state = level.m_8055_(check);
                    if (state.m_60713_(ModBlocks.CHALK_MARK.get())) {
                        ChalkMarkBlock.ChalkColor color = state.m_61143_(ChalkMarkBlock.COLOR);
                        // A mark is counted whatever its height within the three layers. Two marks
                        // of the same color one above the other count as 2.
                        counts.merge(color, 1, Integer::sum);
                    }
                }
            }
        }
        return counts;
    }

    /**
     * Scans positions around the altar within {@value #PEDESTAL_SCAN_RADIUS} radius
     * for Ritual Pedestal blocks.
     */
    public static List<RitualPedestalBlockEntity> scanPedestals(ServerLevel level, BlockPos altarPos) {
        List<RitualPedestalBlockEntity> found = new ArrayList<>();
        int r = PEDESTAL_SCAN_RADIUS;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    // This keeps only cells with |dx| + |dz| ≤ 5: 61 columns × 5 layers = 305
                    // positions. For example, (3, 2) is kept and (3, 3) is skipped.
                    if (Math.abs(dx) + Math.abs(dz) > r) continue; // lozenge shape
                    BlockPos check = altarPos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(check).m_60713_(ModBlocks.RITUAL_PEDESTAL.get())) {
                        // The block must be a pedestal and also carry a pedestal block entity to
                        // be listed. List order follows the dx, dy, dz loop order.
                        if (level.m_7702_(check) instanceof RitualPedestalBlockEntity be) {
                            found.add(be);
                        }
                    }
                }
            }
        }
        return found;
    }
}
