package net.drarerix.sensoryabyss.wound;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.util.RandomSource;

/**
 * Decay of a corpse, modelled as rot wounds: a first wound on the chest, then
 * a bite at a random existing wound each stage, growing with the stage.
 */
public final class CorpseDecay {

    private CorpseDecay() {}

    /** Ticks per decay stage. */
    public static final int STAGE_TICKS = 600;      // 30 s

    /** Stage at which bites reach full size. */
    public static final int MAX_STAGE = 12;

    /** Radius of the first wound and of the earliest bites. */
    private static final float BITE_MIN = 1.6f;
    /** By the last stage the newest bite has grown to this. */
    private static final float BITE_MAX = 3.2f;

    /** The opening rot wound, at chest height and set back behind the front. */
    private static Wound seed() {
        float r = BITE_MIN;
        // With r = 1.6 the setback is 0.56, putting the centre at z = -2.56, beyond the chest
        // box's z = -2 face. y = 3.5 lies within the chest's 0 to 6.
        float back = r * 0.35f;
        return new Wound(0f, 3.5f, -2.0f - back,
                0f, 3.5f,
                0.20000005f,
                r, Wound.Kind.ROT);
    }

    /**
     * Advance one corpse by one stage.
     *
     * @return whether its wounds changed; false only for a null id
     */
    public static boolean advance(UUID id, RandomSource rand, int stage) {
        if (id == null) return false;

        // Works on a copy, and setAll then installs it in place of the stored list.
        List<Wound> list = new ArrayList<>(BodyWoundServerState.get(id));
        if (list.isEmpty()) {
            list.add(seed());
            BodyWoundServerState.setAll(id, list);
            return true;
        }

        // Bite at a random existing wound, not always the newest.
        Wound from = list.get(rand.m_188503_(list.size()));

        // Stage 0 gives 1.6, stage 6 gives 2.4, and stage 12 or later caps at 3.2. Only the top is
        // capped, so a negative stage gives a bite below BITE_MIN.
        float t = stage / (float) MAX_STAGE;
        float r = BITE_MIN + (BITE_MAX - BITE_MIN) * Math.min(1f, t);

        Wound bite = Wound.at(from.centreX(), from.centreY(), from.centreZ(), r, Wound.Kind.ROT);

        Wound.merge(list, bite, BodyWoundServerState.MAX_VISIBLE);
        // setAll trims to MAX_VISIBLE from the front, so the oldest wounds fall away once the
        // corpse holds ten.
        BodyWoundServerState.setAll(id, list);
        return true;
    }
}
