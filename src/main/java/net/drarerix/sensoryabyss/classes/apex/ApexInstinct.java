package net.drarerix.sensoryabyss.classes.apex;

import java.util.List;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.subclasses.taste.CorpseEaterSubclass;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;

/**
 * Contextual auto-slotting: the live mutation per body part follows the current
 * situation, and after a shift it holds for a dwell period before shifting again.
 * Only unlocked mutations in unlocked parts are slotted.
 */
public final class ApexInstinct {
    private ApexInstinct() {}

    private static final String NBT_DWELL_UNTIL = "Apex_InstinctDwell";
    private static final int DWELL_TICKS = 100; // 5s

    /**
     * Checks the situation and slots the preferred mutations. Does nothing while the dwell window
     * from the last shift is still open.
     */
    public static void evaluate(ServerPlayer sp, IPlayerClassData data) {
        long now = sp.m_9236_().m_46467_();
        CompoundTag pd = sp.getPersistentData();
        // Dwell gate: a shift at game time 1000 blocks re-evaluation until 1100.
        if (now < pd.m_128454_(NBT_DWELL_UNTIL)) return;

        List<Mob> hostiles = sp.m_9236_().m_6443_(
                Mob.class, sp.m_20191_().m_82400_(8),
                m -> m.m_6084_() && m instanceof Monster);
        int crowd = hostiles.size();
        boolean rangedThreat = !sp.m_9236_().m_6443_(Mob.class,
                sp.m_20191_().m_82400_(20), m -> m.m_6084_()
                && m instanceof Monster
                && (m.m_21205_().m_41720_() instanceof BowItem
                || m.m_21205_().m_41720_() instanceof CrossbowItem)).isEmpty();
        boolean rivalHere = ApexRival.getRival(sp) != null;
        float hpFrac = sp.m_21223_() / sp.m_21233_();

        // Branch order is the priority. Low health beats the Rival, which beats a crowd of four or
        // more, which beats archers nearby.
        boolean changed = false;
        // The first matching situation decides which mutations to slot.
        if (hpFrac < 0.4f) {
            // Wounded: sustain and defence.
            changed |= want(data, ApexMutation.SECOND_STOMACH);
            changed |= want(data, ApexMutation.BRACE);
        } else if (rivalHere) {
            changed |= want(data, ApexMutation.FEAST); // doubled against the Rival
            changed |= want(data, ApexMutation.BLOOD_SCENT);
        } else if (crowd >= 4) {
            changed |= want(data, ApexMutation.HUSK);
            changed |= want(data, ApexMutation.BELLOW);
        } else if (rangedThreat) {
            changed |= want(data, ApexMutation.ACRID_BILE);
            changed |= want(data, ApexMutation.LUNGE);
        } else {
            changed |= want(data, ApexMutation.POUNCE);
            // Both claw wishes share one slot; the first one slotted there is kept.
            if (ApexMutation.REND.part != ApexMutation.POUNCE.part
                    || !ApexMutation.POUNCE.id.equals(data.getLiveMutation(ApexMutation.POUNCE.part.ordinal()))) {
                changed |= want(data, ApexMutation.REND);
            }
            changed |= want(data, ApexMutation.RUN_DOWN);
        }
        // The dwell starts only on an actual change. Wishes blocked by locks, or already live,
        // leave the check free to run again next time.
        if (changed) {
            pd.m_128356_(NBT_DWELL_UNTIL, now + DWELL_TICKS);
            sp.m_5661_(Component.m_237113_("§8Instinct shifts."), true);
        }
    }

    /**
     * Shift one part's live slot to the preferred mutation, but only if the mutation
     * and its part are unlocked. Returns whether anything changed.
     */
    private static boolean want(IPlayerClassData data, ApexMutation m) {
        if (!data.isMutationUnlocked(m.id)) return false;
        if (!data.isApexPartUnlocked(m.part.ordinal())) return false;
        if (m.id.equals(data.getLiveMutation(m.part.ordinal()))) return false;
        data.setLiveMutation(m.part.ordinal(), m.id);
        return true;
    }

    @SuppressWarnings("unused")
    private static boolean canTouch(CorpseEaterSubclass.BodyPart part) {
        // Per-part permission check; every part is currently allowed.
        return true;
    }
}
