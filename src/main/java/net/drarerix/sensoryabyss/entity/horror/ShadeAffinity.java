package net.drarerix.sensoryabyss.entity.horror;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shade-subclass affinity: Shade players skip some Shadowchild stage ticks on
 * a random roll. Players who are not Shade simply return false.
 */
public final class ShadeAffinity {
    private ShadeAffinity() {}

    /**
     * A null player or one without the capability is not Shade.
     */
    public static boolean isShade(ServerPlayer player) {
        if (player == null) return false;
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(data -> {
            return data.hasSubclass() && data.getSubclass() == IPlayerClassData.Subclass.SHADE;
        }).orElse(false);
    }

    /**
     * Returns true if the current stage tick for this Shade should be skipped.
     * The skip chance depends on the stage.
     */
    public static boolean shouldSuppressTick(ServerPlayer player, int stageIndex) {
        if (!isShade(player)) return false;
        // Stage 1 skips about 4 of every 5 ticks, stage 3 about half, and every other stage never
        // skips.
        float suppression = suppressionFor(stageIndex);
        // Returning early here also skips the random roll for stages without suppression.
        if (suppression <= 0.0F) return false;
        return player.m_9236_().f_46441_.m_188501_() < suppression;
    }

    private static float suppressionFor(int stageIndex) {
        return switch (stageIndex) {
            case 1 -> 0.8f;
            case 3 -> 0.5f;
            default -> 0.0f;
        };
    }
}
