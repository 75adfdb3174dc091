/*
 * Handles a client request to start a ritual at an altar; the packet carries only the altar
 * position. On the server thread, handleServer checks that the altar is loaded, reachable, still
 * an altar and not already running a ritual. scanChalk then counts chalk colours in a box around
 * the altar, and scanPedestals collects pedestal block entities in a diamond around it. The chalk
 * counts and the filtered pedestal display items go to RitualRecipeLookup.match. A match starts
 * the ritual through RitualManager with the full pedestal list; no match sends the player an error
 * message.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.block.entity.RitualPedestalBlockEntity;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.drarerix.sensoryabyss.magic.ritual.RitualManager;
import net.drarerix.sensoryabyss.recipe.RitualRecipeLookup;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: requests a ritual start at a Ritual Altar block.
 * Scans the area around the altar for chalk marks and pedestals, builds the ingredient snapshot,
 * and starts a ritual if a matching recipe exists.
 */
public class StartRitualPacket {

    /**
     * The position comes from the client, so every check in handleServer runs against the live
     * server level.
     */
    private final BlockPos altarPos;

    /** Chalk-mark horizontal scan radius. */
    private static final int CHALK_R    = 3;
    /** Pedestal horizontal scan radius. */
    private static final int PEDESTAL_R = 5;

    public StartRitualPacket(BlockPos altarPos) { this.altarPos = altarPos; }

    // ── network plumbing ──────────────────────────────────────────────────────

    public static void encode(StartRitualPacket pkt, FriendlyByteBuf buf) {
        buf.m_130064_(pkt.altarPos);
    }

    /**
     * Decoding constructor that reads back the single position encode writes.
     */
    public StartRitualPacket(FriendlyByteBuf buf) {
        this.altarPos = buf.m_130135_();
    }

    public static void handle(StartRitualPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // Server logic runs only when the sender is non-null, and always inside the queued
            // task.
            pkt.handleServer(sp);
        });
        ctx.get().setPacketHandled(true);
    }

    // ── server logic ──────────────────────────────────────────────────────────

    private void handleServer(ServerPlayer sp) {
        ServerLevel level = sp.m_284548_();

        // The altar must be loaded and within the player's reach
        if (!level.m_46749_(altarPos) || !sp.canReach(altarPos, 1.5)) return;

        // Verify the altar block still exists
        if (!level.m_8055_(altarPos).m_60713_(ModBlocks.RITUAL_ALTAR.get())) return;

        // Prevent duplicate sessions
        if (RitualManager.hasActiveRitual(level, altarPos)) {
            // A busy altar is refused with a warning before any area scan happens.
            sp.m_5661_(Component.m_237113_(ChatFormatting.YELLOW + "⚠ A ritual is already in progress here."), true);
            return;
        }

        // ── scan the area ─────────────────────────────────────────────────────

        Map<ChalkMarkBlock.ChalkColor, Integer> chalk = scanChalk(level, altarPos);

        // The full pedestal list, including pedestals whose item fails the filter, is what
        // startRitual receives. Only the filtered display stacks are used for matching.
        List<RitualPedestalBlockEntity> pedestalBEs = scanPedestals(level, altarPos);
        List<ItemStack> items = pedestalBEs.stream()
            .map(RitualPedestalBlockEntity::getDisplayItem)
            .filter(s -> !s.m_41619_())
            .toList();

        // ── recipe match ──────────────────────────────────────────────────────

        Optional<RitualDefinition> match = RitualRecipeLookup.match(level, chalk, items);
        if (match.isEmpty()) {
            sp.m_5661_(Component.m_237113_(ChatFormatting.RED + "✗ Ritual conditions no longer match."), false);
            return;
        }

        RitualManager.startRitual(sp, altarPos, match.get(), pedestalBEs);
    }

    // ── scanning helpers ──────────────────────────────────────────────────────

    /**
     * Counts each chalk colour placed within ±CHALK_R blocks horizontally
     * and ±1 block vertically of the altar.
     */
    private static Map<ChalkMarkBlock.ChalkColor, Integer> scanChalk(ServerLevel level, BlockPos altarPos) {
        // Colours not found get no map entry rather than a zero. The box covers 7 × 7 × 3 = 147
        // positions and every chalk block adds to its colour, so three red marks give RED = 3.
        Map<ChalkMarkBlock.ChalkColor, Integer> counts = new EnumMap<>(ChalkMarkBlock.ChalkColor.class);
        for (int dx = -CHALK_R; dx <= CHALK_R; dx++) {
            for (int dz = -CHALK_R; dz <= CHALK_R; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos p = new BlockPos(
                        altarPos.m_123341_() + dx,
                        altarPos.m_123342_() + dy,
                        altarPos.m_123343_() + dz);
                    BlockState bs = level.m_8055_(p);
                    if (bs.m_60713_(ModBlocks.CHALK_MARK.get())) {
                        ChalkMarkBlock.ChalkColor c = bs.m_61143_(ChalkMarkBlock.COLOR);
                        counts.merge(c, 1, Integer::sum);
                    }
                }
            }
        }
        return counts;
    }

    /**
     * Returns all RitualPedestalBlockEntities within a horizontal Manhattan distance of PEDESTAL_R,
     * scanning vertically ±2.
     */
    private static List<RitualPedestalBlockEntity> scanPedestals(ServerLevel level, BlockPos altarPos) {
        List<RitualPedestalBlockEntity> found = new ArrayList<>();
        // Pedestals are searched in a diamond where |dx| + |dz| ≤ 5, across five layers. For
        // example, offset (3, 2) sums to 5 and is scanned, while (3, 3) sums to 6 and is skipped.
        // That is 61 columns per layer, 305 positions in all. Results are listed in x, then y,
        // then z scan order.
        int r = PEDESTAL_R;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) + Math.abs(dz) > r) continue;
                    BlockPos p = altarPos.m_7918_(dx, dy, dz);
                    // Both the block and its block entity must match; a pedestal block without the
                    // expected entity type is skipped.
                    if (level.m_8055_(p).m_60713_(ModBlocks.RITUAL_PEDESTAL.get())
                            && level.m_7702_(p) instanceof RitualPedestalBlockEntity be) {
                        found.add(be);
                    }
                }
            }
        }
        return found;
    }
}
