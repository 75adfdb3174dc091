package net.drarerix.sensoryabyss.classes.deafened.shrine;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.drarerix.sensoryabyss.vfx.VfxTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * What a Deafened player learns from shrines: granting a solved shrine's reward,
 * and counting what of the teachable vocabulary she already owns.
 */
public final class ShrineLearning {

    private ShrineLearning() {}

    /**
     * Give her the puzzle's reward glyph and tell her what it means.
     * Returns {@code true} if it was new.
     */
    public static boolean teach(ServerPlayer player, IPlayerClassData data, ShrinePuzzle puzzle) {
        if (player == null || data == null || puzzle == null) return false;

        // Copy, add, then write the whole set back.
        Set<String> owned = new LinkedHashSet<>(data.getOwnedGlyphs());
        // A duplicate makes add return false, so a glyph she already owns sends no message, no
        // sync and no effect.
        if (!owned.add(puzzle.teaches())) return false;
        data.setOwnedGlyphs(owned);
        // Sync runs after the write-back, so the client gets the set that holds the new glyph.
        InstrumentSync.sync(player, data);

        player.m_213846_(Component.m_237113_("§5◈ The stone gives up its note."));
        player.m_213846_(Component.m_237113_("  §d" + puzzle.rewardName()));
        String desc = puzzle.rewardDescription();
        // A reward that is neither a glyph nor an opening has an empty description, so its line is
        // skipped.
        if (!desc.isEmpty()) player.m_213846_(Component.m_237113_("  §7" + desc));
        String mark = puzzle.rewardMark();
        if (!mark.isEmpty()) {
            // The articulation this glyph grants, via ArticulationVocabulary.grantedBy.
            player.m_213846_(Component.m_237113_("  §f→ you can now write §d" + mark + "§f on a note."));
        }
        player.m_213846_(Component.m_237113_("  §8what it wanted:"));
        for (String row : ShrinePuzzle.figureOf(puzzle.call())) {
            player.m_213846_(Component.m_237113_("    " + row));
        }
        // The action bar shows the articulation mark and falls back to the reward name only when
        // there is none.
        player.m_5661_(Component.m_237113_("§5◈ learned §d" + (mark.isEmpty() ? puzzle.rewardName() : mark)), true);
        return true;
    }

    /** Plays the chorale effect at the shrine. */
    public static void celebrate(ServerLevel level, BlockPos pos) {
        if (level == null || pos == null) return;
        VfxTrigger.play(level, VfxEffects.SONG_CHORALE,
                Vec3.m_82512_(pos), new Vec3(0, 0, 1), null, 48.0, 1.0f);
    }

    /**
     * The first teachable entry she does not own yet, with its index in the
     * teachable vocabulary as its depth; {@code null} if she owns them all.
     */
    public static Next nextUnlearned(IPlayerClassData data) {
        if (data == null) return null;
        Set<String> owned = data.getOwnedGlyphs();
        // The vocabulary's order is the teaching order: an entry's index is the depth reported, so
        // the first unowned entry at index 0 is depth 0.
        List<String> order = NoteGrammar.teachableVocabulary();
        for (int i = 0; i < order.size(); i++) {
            if (!owned.contains(order.get(i))) return new Next(order.get(i), i);
        }
        return null;
    }

    /** The next thing she has to go and find, and how deep in the vocabulary it lies. */
    public record Next(String glyph, int depth) {}

    /** How much of the teachable vocabulary she owns. */
    public static int learnedCount(IPlayerClassData data) {
        if (data == null) return 0;
        int n = 0;
        // Only teachable entries count, so owned glyphs outside the vocabulary never raise the
        // total.
        for (String s : NoteGrammar.teachableVocabulary()) {
            if (data.getOwnedGlyphs().contains(s)) n++;
        }
        return n;
    }

    public static int teachableCount() {
        return NoteGrammar.teachableVocabulary().size();
    }
}
