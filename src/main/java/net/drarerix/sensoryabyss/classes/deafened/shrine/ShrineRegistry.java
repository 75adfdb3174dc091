package net.drarerix.sensoryabyss.classes.deafened.shrine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.block.entity.ResonanceShrineBlockEntity;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.spell.SpellForm;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Where the loaded Deafened shrines are, and which of them hear a performance.
 */
public final class ShrineRegistry {

    private ShrineRegistry() {}

    /** Hearing range, blocks. */
    public static final double HEARING_RANGE = 12.0;

    /**
     * Every shrine that is <em>currently loaded</em>. A shrine in an unloaded chunk is
     * not heard.
     */
    private static final Set<GlobalPos> LOADED = new LinkedHashSet<>();

    public static void add(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) return;
        // The position is stored immutable so that a mutable BlockPos changed later cannot alter a
        // key already in the set. remove builds the same dimension-and-position key.
        LOADED.add(GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()));
    }

    public static void remove(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) return;
        LOADED.remove(GlobalPos.m_122643_(level.m_46472_(), pos.m_7949_()));
    }

    public static int loadedCount() {
        return LOADED.size();
    }

    /** Shrines in loaded chunks near {@code at}, nearest first. */
    public static List<BlockPos> near(ServerLevel level, Vec3 at, double range) {
        List<BlockPos> out = new ArrayList<>();
        if (level == null || at == null) return out;
        // Squared distances avoid a square root. The range is inclusive and measured from the
        // block's centre.
        double rangeSq = range * range;
        for (GlobalPos g : LOADED) {
            // Shrines in other dimensions are never heard, whatever their coordinates.
            if (!g.m_122640_().equals(level.m_46472_())) continue;
            if (Vec3.m_82512_(g.m_122646_()).m_82557_(at) <= rangeSq) out.add(g.m_122646_());
        }
        out.sort((a, b) -> Double.compare(
                Vec3.m_82512_(a).m_82557_(at),
                Vec3.m_82512_(b).m_82557_(at)));
        return out;
    }

    /**
     * Offer every shrine in hearing range the performance, nearest first. Returns
     * whether one of them taught her something; the first that does ends the search.
     */
    public static boolean onPerformance(ServerLevel level, ServerPlayer player,
                                        IPlayerClassData data, SpellForm form) {
        if (data == null || level == null || form == null) return false;
        for (BlockPos pos : near(level, player.m_20182_(), HEARING_RANGE)) {
            // Registered positions whose block entity is not a shrine are passed over.
            if (!(level.m_7702_(pos) instanceof ResonanceShrineBlockEntity shrine)) continue;

            ShrinePuzzle puzzle = shrine.puzzleFor(data);
            if (puzzle == null) continue;

            if (!puzzle.matches(form)) {
                int got = puzzle.matchedNotes(form);
                int wanted = puzzle.call().size();
                // The shut message is reached only by an empty song, or by one whose notes all
                // match but whose length or Ask does not. Any other miss is echoed, if only by its
                // first note.
                if (got > 0 && got < wanted) {
                    // She is part-way there: the stone sings back the run she got right.
                    shrine.sing(puzzle.call().subList(0, got));
                    player.m_5661_(
                            Component.m_237113_(
                                    "§8The stone answers §7" + got + "§8 of §7" + wanted + "§8, then stops."), true);
                } else {
                    player.m_5661_(
                            Component.m_237113_(
                                    "§8The stone hears the song and stays shut."), true);
                }
                continue;
            }

            // teach returns false for a reward she already owns, and the search then moves on to
            // farther shrines instead of stopping.
            if (ShrineLearning.teach(player, data, puzzle)) {
                ShrineLearning.celebrate(level, pos);
                return true;
            }
        }
        return false;
    }
}
