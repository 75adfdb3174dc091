package net.drarerix.sensoryabyss.client.animation;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.resources.ResourceLocation;

/**
 * Standard trigger-name + controller-name constants for player animations.
 *
 * <p>Pattern: {@code SensoryAbyss.id("player.<pose>")} for triggers; controllers are plain strings.
 */
public final class PlayerAnimPoses {

    /**
     * Constants only; never instantiated.
     */
    private PlayerAnimPoses() {}

    private static ResourceLocation t(String pose) {
        // Every pose shares the "player." prefix, e.g. t("idle_bob") gives "player.idle_bob".
        return SensoryAbyss.id("player." + pose);
    }

    /** Controller names — main hand, off hand, full body. */
    public static final class Controllers {
        /**
         * Any string is accepted as a controller key. A misspelt name quietly creates a separate
         * slot instead of replacing this one.
         */
        public static final String MAIN_HAND = "main_hand";
        public static final String OFF_HAND  = "off_hand";
        public static final String BODY      = "body";
        private Controllers() {}
    }

    /* ── IDLE POSES ────────────────────────────────────────────────────────── */
    public static final class Idle {
        public static final ResourceLocation BOB         = t("idle_bob");
        public static final ResourceLocation SWING       = t("swing");
        /**
         * The constant is BLOCK, but the id path is "player.block_pose". Match animation files
         * against the string.
         */
        public static final ResourceLocation BLOCK       = t("block_pose");
        private Idle() {}
    }
}
