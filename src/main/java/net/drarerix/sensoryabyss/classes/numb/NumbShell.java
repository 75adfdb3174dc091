package net.drarerix.sensoryabyss.classes.numb;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Numb shell — the HP pool granted by the absorbed block(s).
 *
 * <p>This class owns the numbers: how much max HP a block is worth, how much
 * damage it soaks, and how the shell mends once the player stops striking.
 */
public final class NumbShell {

    private NumbShell() {}

    /** Shell max HP bonus for a mastered type. */
    public static final float MASTERY_SHELL_BONUS = 1.25f;

    /** Seconds for base mend to refill an empty shell. */
    public static final float MEND_FULL_REFILL_SECONDS = 150f;
    /** Fraction of max HP regained per mend step. */
    public static final float MEND_PER_SECOND = 1f / MEND_FULL_REFILL_SECONDS;

    /**
     * How long the shell holds back its mend after the player last struck
     * (ticks; 20t = 1s).
     */
    public static final int MEND_COMBAT_DELAY_TICKS = 200;

    /** PersistentData key holding the game time at which mending may resume. */
    private static final String NBT_MEND_READY_AT = "NumbShellMendAt";

    /**
     * Max shell HP granted by wearing {@code blockId}. 0 for blocks that cannot
     * be absorbed.
     *
     * <p>All shell-bonus multipliers are added together first and the sum is
     * applied once to the base.
     */
    public static float maxHp(IPlayerClassData data, String blockId, Level level) {
        BlockProfile p = BlockProfile.of(blockId);
        // Blocks that cannot be absorbed return before the mastery lookup and the multipliers are
        // applied.
        if (!p.absorbable()) return 0f;

        boolean mastered = NumbTypeProgression.isMastered(data, blockId, level);
        float base = p.shellMaxHp(mastered);

        // The bonuses are added together, not multiplied. With all three active, mul is 1.55
        // rather than 1.25 × 1.10 × 1.20 = 1.65, so a base of 20 becomes 31.
        float mul = 1f;
        if (data != null) {
            if (data.getSubclass() == IPlayerClassData.Subclass.MONOLITH
                    && data.getSubclassPassiveChoice() == 0) {
                mul += 0.25f; // Monolith passive choice 0
            }
            if (SubclassAugmentEffectHandler
                    .hasAugment(data, SubclassAugment.MONOLITH_THICK_SHELL)) {
                mul += 0.10f; // Thick Shell augment
            }
            // Numb ability modifier choice 1
            if (data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_NUMB
                    && data.getAbilityModifierChoice() == 1) {
                mul += 0.20f;
            }
        }
        return base * mul;
    }

    /**
     * Total shell capacity — the primary block's shell plus, when a secondary
     * material is worn, the secondary block's shell.
     */
    public static float totalMaxHp(IPlayerClassData data, Level level) {
        if (data == null) return 0f;
        float total = maxHp(data, data.getAbsorbedMaterial(), level);
        // The two slots' capacities add up, but bodySoak takes only the stronger slot's soak.
        if (data.hasSecondaryMaterial()) total += maxHp(data, data.getSecondaryMaterial(), level);
        return total;
    }

    /** Flat damage soaked by {@code blockId}; 0 for blocks that cannot be absorbed. */
    public static float soak(String blockId) {
        BlockProfile p = BlockProfile.of(blockId);
        return p.absorbable() ? p.soak() : 0f;
    }

    /** The stronger soak of the two worn slots. */
    public static float bodySoak(IPlayerClassData data) {
        if (data == null) return 0f;
        float best = soak(data.getAbsorbedMaterial());
        if (data.hasSecondaryMaterial()) best = Math.max(best, soak(data.getSecondaryMaterial()));
        return best;
    }

    /** True while the player has any shell to hide behind. */
    public static boolean isUp(IPlayerClassData data) {
        // Current HP must be positive. A shell at 0 is never mended or restored here, so something
        // else has to refill it.
        return data != null
                && data.getAbsorbedMaterial() != null
                && !data.getAbsorbedMaterial().isEmpty()
                && data.getCurrentMaterialHp() > 0f;
    }

    /**
     * Records that {@code player} just struck: the shell holds back its mend
     * until {@link #MEND_COMBAT_DELAY_TICKS} from now.
     */
    public static void markStruck(Player player) {
        if (player == null) return;
        // This stores an absolute game time. Each new strike overwrites it, pushing the ready time
        // forward rather than stacking delays.
        player.getPersistentData().m_128356_(NBT_MEND_READY_AT,
                player.m_9236_().m_46467_() + MEND_COMBAT_DELAY_TICKS);
    }

    /**
     * Mends the shell by {@link #MEND_PER_SECOND} × max, reduced by ROT's
     * published penalty and scaled by {@link BlockGifts#mendMultiplier}.
     * Does nothing while the strike delay is still running.
     */
    public static void tickMend(ServerPlayer player, IPlayerClassData data) {
        if (!isUp(data)) return;
        // A missing key reads as 0, so a player who has never struck mends at once.
        if (player.m_9236_().m_46467_() < player.getPersistentData().m_128454_(NBT_MEND_READY_AT)) return;

        float max = data.getCurrentMaterialMaxHp();
        float cur = data.getCurrentMaterialHp();
        if (max <= 0f || cur >= max) return;

        float rate = MEND_PER_SECOND;
        float rot = NumbStress.publishedOf(player, BlockType.OverStress.ROT);
        if (rot > 0f) {
            // ROT slows the mend, by at most 90%.
            rate *= 1f - Math.min(0.9f, rot);
        }
        rate *= BlockGifts.mendMultiplier(player, data);
        // A zero or negative multiplier stops the mend, so it can never lower HP.
        if (rate <= 0f) return;

        data.setCurrentMaterialHp(Math.min(max, cur + max * rate));
    }

    /** Restores flat shell HP, capped at the current max. */
    public static void restore(IPlayerClassData data, float amount) {
        if (!isUp(data) || amount <= 0f) return;
        data.setCurrentMaterialHp(Math.min(data.getCurrentMaterialMaxHp(), data.getCurrentMaterialHp() + amount));
    }

    /** Restores {@code frac} × the current max. */
    public static void restoreFraction(IPlayerClassData data, float frac) {
        if (!isUp(data)) return;
        // A negative or zero frac gives a non-positive amount, which restore ignores.
        restore(data, data.getCurrentMaterialMaxHp() * frac);
    }
}
