package net.drarerix.sensoryabyss.classes.deafened.resonance;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentSync;
import net.drarerix.sensoryabyss.event.ClassProgressionHandler;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Practice and attunement credit for the Deafened, plus the lifetime tally: fractional credit is
 * carried in persistent data and added to {@code totalSoundsAbsorbed} in whole points.
 */
public final class ResonanceHarvest {
    private ResonanceHarvest() {}

    /** Persistent-data key: fractional progress toward the next whole tally point. */
    private static final String NBT_TALLY_CARRY = "SA_ResTallyCarry";

    /** Practice for one Echolocation Pulse. */
    public static final float PRACTICE_PER_PULSE = 1.0f;

    @Deprecated
    public static final float PRACTICE_PER_NOTE = 0.25f;

    @Deprecated
    public static final float ATTUNE_PER_NOTE = 0.6f;

    /**
     * Adds practice to an instrument role and shows the new practice level when it goes up.
     * Does nothing for a null player, data or role, or a non-positive amount.
     */
    public static void practice(ServerPlayer player, IPlayerClassData data, InstrumentRole role, float amount) {
        if (player == null || data == null || role == null || amount <= 0) return;
        ResonanceState state = data.getResonance();
        if (state == null) return;

        // Returns true only when the practice level rises, so the message shows once per level.
        if (state.addPracticeProgress(role, amount)) {
            player.m_5661_(Component.m_237113_(
                            "§d♪ " + role.displayName() + " §7— practice " + state.practice(role) + "§8/6"),
                    true);
        }
    }

    /**
     * Adds to the carried fraction and converts whole points into the lifetime-tally stat,
     * awarding class-loop XP when at least one point is added.
     */
    private static void tickLifetimeTally(ServerPlayer player, IPlayerClassData data, float amount) {
        if (amount <= 0f) return;
        CompoundTag tag = player.getPersistentData();
        // A missing key reads 0. For example, a carry of 0.7 plus 0.5 gives 1.2: one point is
        // added and 0.2 is kept.
        float carry = tag.m_128457_(NBT_TALLY_CARRY) + amount;
        int whole = (int) carry;
        if (whole > 0) {
            tag.m_128350_(NBT_TALLY_CARRY, carry - whole);
            data.setTotalSoundsAbsorbed(data.getTotalSoundsAbsorbed() + whole);
            // Class-loop XP is awarded once per call, however many whole points were added.
            ClassProgressionHandler.awardClassLoopXP(player);
        } else {
            tag.m_128350_(NBT_TALLY_CARRY, carry);
        }
    }

    /** Tells the player their new attunement level, and which band it opened, if any. */
    private static void announceAttunement(ServerPlayer player, ResonanceState state, ResonanceType type) {
        int level = state.attunement(type);
        StringBuilder msg = new StringBuilder("§5◈ ")
                .append(type.displayName()).append(" attunement ")
                .append(level).append("§8/").append(6);
        // Only bands 2 and 3 are announced, and only on the exact level that unlocks them.
        for (int band = 2; band <= 3; band++) {
            if (ResonanceTuning.bandUnlockLevel(band) == level) {
                msg.append(" §7— the ").append(band == 2 ? "rich" : "deep")
                        .append(" band rings for you now");
            }
        }
        msg.append(" §8(+1 resonance point)");
        player.m_5661_(Component.m_237113_(msg.toString()), false);
    }

    /**
     * Credits a performance: the lifetime tally grows by weight × accuracy², the role gains
     * 0.25 × accuracy² practice, and the rung type (if any) gains 0.6 × accuracy² attunement
     * scaled by its attunement rate.
     */
    public static void creditPerformance(ServerPlayer player, IPlayerClassData data,
                                         InstrumentRole role, ResonanceType rang, float weight, float accuracy) {
        if (player == null || data == null || role == null) return;
        // Non-positive accuracy or weight gives no credit of any kind, practice included.
        if (accuracy <= 0f || weight <= 0f) return;
        ResonanceState state = data.getResonance();
        if (state == null) return;
        // For example, accuracy 0.5 gives quality 0.25, which yields practice 0.0625 and
        // attunement 0.15 × rate.
        float quality = accuracy * accuracy; // squared accuracy: a near miss pays little

        tickLifetimeTally(player, data, weight * quality);

        if (state.addPracticeProgress(role, PRACTICE_PER_NOTE * quality)) {
            player.m_5661_(Component.m_237113_(
                    "§d♪ " + role.displayName() + " §7— practice " + state.practice(role) + "§8/6"), true);
        }

        // A null rang skips attunement only; the tally and practice are already credited above.
        if (rang != null && state.addAttunementProgress(rang, ATTUNE_PER_NOTE * quality * ResonanceTuning.attunementRate(rang))) {
            announceAttunement(player, state, rang);
        }
    }

    /** Push the player's instruments to their own client. */
    public static void sync(ServerPlayer player, IPlayerClassData data) {
        InstrumentSync.sync(player, data);
    }
}
