/*
 * Sends the shell of THE_NUMB and THE_SHATTERED players to the wearer and to tracking clients: the
 * absorbed block, HP fraction, guard, mastery and published stress. Absorb and shell-end hooks
 * push at once with an event code. The per-tick check sends a plain update when a coarse Snap
 * differs, a keepalive gap passes, or a shell that clients still show has gone. build creates the
 * packet and rewrites the Snap, so every push keeps the mirror matching the last send. New
 * trackers get a direct packet and force a resend on the next tick; logout drops the entry.
 */
package net.drarerix.sensoryabyss.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.numb.BlockShield;
import net.drarerix.sensoryabyss.classes.numb.BlockType;
import net.drarerix.sensoryabyss.classes.numb.NumbShell;
import net.drarerix.sensoryabyss.classes.numb.NumbStress;
import net.drarerix.sensoryabyss.classes.numb.NumbTypeProgression;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncNumbShellPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Broadcasts THE_NUMB / THE_SHATTERED shell state to nearby clients and the wearer.
 * Push hooks cover transitions (absorb / shell ended or broken); a per-player coarse snapshot covers the slow drift of
 * HP / stress, with a periodic keepalive.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbShellVisualSync {
    private NumbShellVisualSync() {}

    /**
     * A shell that is up is resent at most 100 ticks after the last send even when nothing
     * changed.
     */
    private static final int KEEPALIVE_TICKS = 100;

    /**
     * The HP fraction is compared in 1/32 steps: 0.50 gives step 16 and 0.52 gives round(16.64) =
     * 17, while 0.51 gives round(16.32) = 16, so that smaller drift alone sends nothing.
     */
    private static final float FRAC_STEPS = 32f;
    /**
     * Stress penalty is compared in 1/16 steps: 0.3 gives round(4.8) = 5.
     */
    private static final float PENALTY_STEPS = 16f;

    /** Per-player snapshot of the last-broadcast state — short-circuits most ticks so we don't ship a push every tick. */
    private static final class Snap {
        /**
         * An empty id means clients were last told no shell is up; it starts empty and is reset to
         * empty when a shell ends.
         */
        String blockId = "";
        int fracStep = -1;
        boolean braced = false;
        int stressKind = -1;
        int penaltyStep = -1;
        /**
         * Cached and recomputed only when the block id changes, so the mastery lookup does not run
         * every send.
         */
        boolean mastered = false;
        long lastSent = Long.MIN_VALUE;
    }

    private static final Map<UUID, Snap> SNAPS = new ConcurrentHashMap<>();

    public static void onAbsorbed(ServerPlayer player) {
        // Event code 1 is the absorb transition; 0 is a plain state update.
        push(player, (byte) 1, null);
    }

    public static void onShellEnded(ServerPlayer player, String lostBlockId, boolean broken) {
        // A broken shell sends 2 and any other ending sends 3; both carry the lost block id so
        // clients can show what went away.
        push(player, broken ? (byte) 2 : (byte) 3, lostBlockId);
    }

    /** Force a full broadcast of the player's current shell state instead of waiting for the dirty-check below. */
    public static void broadcastToTrackers(ServerPlayer target) {
        push(target, (byte) 0, null);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        // Null until build has run for this player, so a player who never had a shell sends
        // nothing here.
        Snap snap = SNAPS.get(sp.m_20148_());
        IPlayerClassData data = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        boolean wearsShell = data != null
                && usesShell(data)
                && NumbShell.isUp(data);

        if (!wearsShell) {
            // Shell is gone but clients were last told it was up — send one plain update to clear it.
            if (snap != null && !snap.blockId.isEmpty()) {
                push(sp, (byte) 0, null);
            }
            return;
        }

        String blockId = data.getAbsorbedMaterial();
        float frac = fractionOf(data);
        boolean braced = BlockShield.isGuardUp(sp);
        float penalty = NumbStress.published(sp);
        // The stress kind is only looked up when there is a penalty; otherwise it is compared as
        // -1, matching what build stores.
        BlockType.OverStress kind = penalty > 0f ? NumbStress.publishedKind(sp) : null;

        int fracStep = Math.round(frac * FRAC_STEPS);
        int penaltyStep = Math.round(penalty * PENALTY_STEPS);
        int kindOrdinal = kind != null ? kind.ordinal() : -1;

        // This check is the same in kind as the values build writes into the snap, so a send made
        // here makes the next identical tick report no change.
        boolean changed = snap == null
                || !snap.blockId.equals(blockId)
                || snap.fracStep != fracStep
                || snap.braced != braced
                || snap.stressKind != kindOrdinal
                || snap.penaltyStep != penaltyStep
                || sp.f_19797_ - snap.lastSent >= KEEPALIVE_TICKS
                || sp.f_19797_ < snap.lastSent;
        if (changed) push(sp, (byte) 0, null);
    }

    @SubscribeEvent
    public static void onStartTracking(
            net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!(event.getEntity() instanceof ServerPlayer watcher)) return;
        // Snapshot the current state so a new watcher sees the wearer correctly right away.
        SyncNumbShellPacket pkt = build(target, (byte) 0, null);
        if (pkt != null) ModNetworking.sendToPlayer(pkt, watcher);
        // Only this watcher got the packet, so let the next tick resend to everyone else.
        Snap snap = SNAPS.get(target.m_20148_());
        // build has just set lastSent to now. Moving it back 100 ticks makes the next tick's
        // keepalive check true, so the wearer and all other trackers are resent.
        if (snap != null) snap.lastSent = target.f_19797_ - KEEPALIVE_TICKS;
    }

    @SubscribeEvent
    public static void onLogout(
            net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        SNAPS.remove(event.getEntity().m_20148_());
    }

    private static void push(ServerPlayer player, byte event, String lostBlockId) {
        SyncNumbShellPacket pkt = build(player, event, lostBlockId);
        if (pkt == null) return;
        // The wearer is sent the packet separately from the trackers, so the wearer's own client
        // is updated too.
        ModNetworking.sendToTracking(pkt, player);
        ModNetworking.sendToPlayer(pkt, player);
    }

    private static SyncNumbShellPacket build(ServerPlayer player, byte event, String lostBlockId) {
        IPlayerClassData data = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .orElse(null);
        if (data == null) return null;
        // Created on first build; every field below is overwritten with what this packet carries.
        Snap snap = SNAPS.computeIfAbsent(player.m_20148_(), k -> new Snap());

        // Events 2 (broken) and 3 (ended) mark the shell going away.
        boolean ending = event == 2
                || event == 3;
        String blockId;
        float frac;
        if (ending) {
            // An ending uses the lost block id when one is given, else the still-absorbed
            // material. The fraction is 0 because the shell is gone.
            blockId = lostBlockId != null && !lostBlockId.isEmpty() ? lostBlockId : data.getAbsorbedMaterial();
            frac = 0f;
        } else if (usesShell(data) && NumbShell.isUp(data)) {
            blockId = data.getAbsorbedMaterial();
            frac = fractionOf(data);
        } else {
            // No shell and no ending gives an empty block id, which clients read as nothing to
            // show.
            blockId = "";
            frac = 0f;
        }

        // Guard counts only while a shell is present and not ending.
        boolean braced = !blockId.isEmpty()
                && !ending
                && BlockShield.isGuardUp(player);

        if (!blockId.equals(snap.blockId)) {
            snap.mastered = !blockId.isEmpty()
                    && NumbTypeProgression.isMastered(data, blockId, player.m_9236_());
        }

        // Without a shell the penalty is forced to 0, so stress kind is also none.
        float penalty = blockId.isEmpty() ? 0f : NumbStress.published(player);
        BlockType.OverStress kind = penalty > 0f ? NumbStress.publishedKind(player) : null;

        byte flags = 0;
        // Bit 1 marks the guard as up and bit 2 marks the block as mastered; for example both set
        // gives flags 3.
        if (braced) flags |= 1;
        if (snap.mastered) flags |= 2;

        // On an ending the snap stores an empty id even though the packet carries the lost one.
        // That makes the next tick see no shell to clear, and a later shell of the same block
        // counts as a change.
        snap.blockId = ending ? "" : blockId;
        snap.fracStep = Math.round(frac * FRAC_STEPS);
        snap.braced = braced;
        snap.stressKind = kind != null ? kind.ordinal() : -1;
        snap.penaltyStep = Math.round(penalty * PENALTY_STEPS);
        snap.lastSent = player.f_19797_;

        return new SyncNumbShellPacket(player.m_20148_(), blockId, data.getSecondaryMaterial(), frac, flags,
                (byte) (kind != null ? kind.ordinal() : -1), penalty, event);
    }

    private static float fractionOf(IPlayerClassData data) {
        float max = data.getCurrentMaterialMaxHp();
        // A zero or negative max HP gives a fraction of 0 rather than dividing by it.
        if (max <= 0f) return 0f;
        // Clamped to 0..1: 30 of 40 gives 0.75, and 50 of 40 gives 1.
        return Math.max(0f, Math.min(1f, data.getCurrentMaterialHp() / max));
    }

    private static boolean usesShell(IPlayerClassData data) {
        IPlayerClassData.AfflictionClass aff = data.getAfflictionClass();
        // Only these two affliction classes can wear a shell; any other class is treated as having
        // none.
        return aff == IPlayerClassData.AfflictionClass.THE_NUMB
                || aff == IPlayerClassData.AfflictionClass.THE_SHATTERED;
    }
}
