package net.drarerix.sensoryabyss.item.cursed;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Surface shared by every cursed item. The optional lifecycle hooks
 * ({@link #onBound}, {@link #onSevered}) let each cursed item apply/remove
 * per-type effects when the curse takes hold or breaks.
 *
 * <p>Underlying binding state lives in {@link net.drarerix.sensoryabyss.capability.player.IPlayerCorruptionData#hasCursedBinding}.
 */
public interface CursedItem {
    /**
     * Keys both the registry and the player's binding state. It is called from the
     * AbstractCursedItem constructor, so it must return a value that is ready before subclass
     * fields are set.
     */
    ResourceLocation getCurseId();

    /** Short human-readable name. */
    String getDisplayName();

    /** Short reward description. */
    String getRewardSummary();

    /** Short curse description. */
    String getCurseSummary();

    /** Items that must be deposited into a shrine to sever (for the rhyme). */
    String getSeveringSummary();

    /**
     * Hook fired when the curse is bound to the player. Default no-op.
     */
    default void onBound(ServerPlayer player) {}

    /**
     * Hook fired when the curse is severed. Paired with {@link #onBound} above.
     */
    default void onSevered(ServerPlayer player) {}
}
