package net.drarerix.sensoryabyss.client.model.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Which pieces of the body can be detached, and along which chain of bones each
 * one hangs from a model root. Computed from {@link PlayerBodyLayout}, so it
 * always agrees with the body geometry.
 *
 * Pure functions over the layout: no client state.
 */
@OnlyIn(Dist.CLIENT)
public final class StuckPool {

    private StuckPool() {}

    /**
     * One piece: the bone, its geometry box, and the ordered chain of bones from
     * a model root down to and including that bone.
     */
    public record Piece(String bone, PlayerBodyLayout.BodyBox box, List<String> chain) {}

    /** Every bone that has a fleshed box and hangs under a model root, in layout order. */
    public static List<Piece> plan(boolean slim) {
        List<Piece> out = new ArrayList<>(16);
        // Layout order is kept, so pieces come out in the same order as the bones.
        for (String bone : PlayerBodyLayout.bones(slim)) {
            PlayerBodyLayout.BodyBox box = boxOf(slim, bone);
            if (box == null) continue;
            List<String> chain = chainOf(slim, bone);
            // a box with no chain to a root is skipped
            if (chain == null) continue;
            out.add(new Piece(bone, box, chain));
        }
        return out;
    }

    /**
     * The first fleshed box of a bone, or null. Overlays, joint plugs and boxes
     * with no faces are skipped.
     */
    @Nullable
    public static PlayerBodyLayout.BodyBox boxOf(boolean slim, String bone) {
        for (PlayerBodyLayout.BodyBox row : PlayerBodyLayout.cubesOf(slim, bone)) {
            // The first row that passes wins; later fleshed rows of the same bone are ignored.
            if (!row.overlay() && !row.jointPlug() && row.faces() != 0) return row;
        }
        return null;
    }

    /**
     * The ordered chain from a model root down to {@code bone}, or null when
     * {@code bone} is not under one of {@link #ROOTS} or the chain is longer than
     * eight bones.
     */
    @Nullable
    public static List<String> chainOf(boolean slim, String bone) {
        List<String> names = new ArrayList<>(4);
        // Walk parent links upward, prepending each name so the root ends up first; the walk stops
        // at a null or empty parent or at a bone with no boxes.
        for (String at = bone; at != null && !at.isEmpty();) {
            names.add(0, at);
            // The cap also ends a parent cycle, which would otherwise loop forever.
            if (names.size() > 8) return null;
            List<PlayerBodyLayout.BodyBox> rows = PlayerBodyLayout.cubesOf(slim, at);
            at = rows.isEmpty() ? null : rows.get(0).parent();
        }
        // A walk that stops short of a root, for example at a parent bone with no boxes, rejects
        // the whole chain.
        if (names.isEmpty() || !isRoot(names.get(0))) return null;
        return names;
    }

    /** The model roots a chain may start from. */
    public static final String[] ROOTS = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    public static boolean isRoot(String bone) {
        for (String root : ROOTS) if (root.equals(bone)) return true;
        return false;
    }
}
