/*
 * Manages the eye sockets of a blinded player, all held in IPlayerClassData: three timed sockets
 * (indexes 0 to 2), six permanent slots, and a cooldown per eye. wearPair, wearSingle,
 * setPermanentSlot and the unequip methods first check the request, then change the socket state,
 * then call sync so the client gets a fresh SyncEyeStatePacket. tick expires sockets, counts
 * cooldowns down and fills the light and dark bars. When f_19797_ is a multiple of 20, tick also
 * sends overlay and block-cue packets. Bearing packets go out when an eye is worn and are cleared
 * once no active copy of that eye remains.
 */
package net.drarerix.sensoryabyss.classes.blinded;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.BlindedClass;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.EyeBearingPacket;
import net.drarerix.sensoryabyss.network.packet.EyeBlockCuePacket;
import net.drarerix.sensoryabyss.network.packet.EyeOverlayPacket;
import net.drarerix.sensoryabyss.network.packet.SyncClassDataPacket;
import net.drarerix.sensoryabyss.network.packet.SyncEyeStatePacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;

/**
 * Runs the eye rig of the blinded: pair and single-eye wear keyed by
 * mob type, rooted permanent eyes, socket timers and cooldowns, and
 * the per-second channel pushes (overlays, block cues, bearings) to
 * the client.
 */
public final class EyeChannelManager {

    /** Channels that point the player toward a place in the world. */
    private static final Set<String> BEARING_CHANNELS = Set.of(
            "pearl_residue", "treasure_song", "relic_nose", "mirage_cut",
            "homeward", "what_it_was", "crossfire", "grudge_line",
            "tide_eye", "heat_vision", "gold_lust", "warp_scar",
            "vertigo", "rare_find", "lingering_brew", "frost_glare",
            "old_grudge", "out_of_place");

    /**
     * Private constructor so the class cannot be instantiated; every member is static and reads or
     * writes state only through the IPlayerClassData passed in.
     */
    private EyeChannelManager() {
    }

    /**
     * Both eyes at once for the mob's duration. Re-wearing the same
     * pair takes them off instead; the first two sockets are cleared
     * first.
     */
    public static String wearPair(ServerPlayer sp, IPlayerClassData cd, String mobId) {
        // Returns null on success or an error string for the caller to show the player.
        // validateWear also guarantees that channel below is non-null.
        String err = validateWear(sp, cd, mobId);
        if (err != null) return err;
        EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);

        // Toggle case: if the pair is already worn, every socket holding this id is cleared,
        // socket 2 included. The loop passes message=false because the single message below covers
        // all copies.
        if (EyeWear.isPairWorn(cd, mobId)) {
            for (int i = 0; i < 3; i++)
                if (mobId.equals(cd.getEyeSocket(i))) unequipSocket(sp, cd, i, false);
            sp.m_5661_(Component.m_237113_("§8The stolen sight settles. " + channel.displayName()), true);
            sync(sp, cd);
            return null;
        }

        // Cooldowns are in ticks and shown in whole seconds by integer division, so 45 ticks left
        // reads as "2s".
        int cd2 = cd.getEyeCooldown(mobId);
        if (cd2 > 0) return channel.displayName() + " is still dark (" + cd2 / 20 + "s).";

        // Sockets 0 and 1 are emptied first, which starts cooldowns for whatever eyes they held.
        // Socket 2 is cleared only if it holds this same id, so the eye never sits in all three
        // sockets at once.
        unequipSocket(sp, cd, 0, false);
        unequipSocket(sp, cd, 1, false);
        for (int i = 2; i < 3; i++)
            if (mobId.equals(cd.getEyeSocket(i))) unequipSocket(sp, cd, i, false);

        // Both sockets get the same duration, so they normally expire on the same tick and the
        // eye's cooldown starts once, from the second removal.
        int duration = EyeAttunement.channelDurationTicks(sp.m_9236_(), cd, mobId);
        cd.setEyeSocket(0, mobId);
        cd.setEyeSocketTicksLeft(0, duration);
        cd.setEyeSocket(1, mobId);
        cd.setEyeSocketTicksLeft(1, duration);
        // The clearing above can start this eye's own cooldown when it was sitting alone in socket
        // 0 or 1; resetting it to 0 keeps that from darkening the pair just worn.
        cd.setEyeCooldown(mobId, 0);
        cd.markEyeWorn(mobId);
        sp.m_5661_(Component.m_237113_("§7You look through stolen eyes. §8" + channel.displayName()
                + " — the pair"), true);
        sync(sp, cd);
        // sendBearing ignores channels outside BEARING_CHANNELS, so calling it for every eye is
        // harmless.
        sendBearing(sp, channel.channelId());
        return null;
    }

    /**
     * One eye in the first free usable socket, or in place of the one
     * ending soonest. Re-wearing the same single eye takes it off.
     */
    public static String wearSingle(ServerPlayer sp, IPlayerClassData cd, String mobId) {
        // Same checks as wearPair; after a null result, channel is known to be non-null.
        String err = validateWear(sp, cd, mobId);
        if (err != null) return err;
        EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);

        // Same eye already socketed → take it off
        for (int i = 3 - 1; i >= 0; i--) {
            // Scans from socket 2 down to 0 and removes only the first copy found. Removing it
            // with message=true makes unequipSocket announce the change if that was the last copy.
            if (mobId.equals(cd.getEyeSocket(i))) {
                unequipSocket(sp, cd, i, true);
                sync(sp, cd);
                return null;
            }
        }

        // The cooldown check comes after the take-off branch, so removing an eye is possible even
        // while it is dark.
        int cd2 = cd.getEyeCooldown(mobId);
        if (cd2 > 0) return channel.displayName() + " is still dark (" + cd2 / 20 + "s).";

        // First free usable socket; full → swap the one ending soonest
        int usable = EyeWear.availableSockets(cd);
        // Only the first EyeWear.availableSockets(cd) sockets are candidates, so a closed third
        // socket is never filled here.
        int idx = -1;
        for (int i = 0; i < usable; i++) if (cd.getEyeSocket(i).isEmpty()) { idx = i; break; }
        // With no free socket, the socket with the fewest ticks left is replaced. The strict <
        // keeps the lowest index on ties: ticks 300, 120, 120 pick socket 1.
        if (idx < 0) {
            idx = 0;
            for (int i = 1; i < usable; i++)
                if (cd.getEyeSocketTicksLeft(i) < cd.getEyeSocketTicksLeft(idx)) idx = i;
            // The replaced eye is unequipped normally, so its cooldown starts if this was its last
            // copy.
            unequipSocket(sp, cd, idx, false);
        }

        cd.setEyeSocket(idx, mobId);
        // Single-eye duration comes from EyeAttunement.singleEyeDurationTicks, which is a separate
        // call from the pair's channelDurationTicks.
        cd.setEyeSocketTicksLeft(idx, EyeAttunement.singleEyeDurationTicks(sp.m_9236_(), cd, mobId));
        cd.markEyeWorn(mobId);
        sp.m_5661_(Component.m_237113_("§7One eye, one sight — half as bright. §8"
                + channel.displayName()), true);
        sync(sp, cd);
        sendBearing(sp, channel.channelId());
        return null;
    }

    /** Shared preconditions for both wear modes. */
    private static String validateWear(ServerPlayer sp, IPlayerClassData cd, String mobId) {
        // The checks run in a fixed order and the first failure wins: class, known channel, owned
        // count, then not already rooted. A rooted eye can therefore never also be worn in a timed
        // socket.
        if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass()))
            return "Only a blind body can wear a stolen eye.";
        EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);
        if (channel == null) return "That creature has no eyes to wear.";
        if (cd.getEyeCount(mobId) <= 0) return "You hold no eyes of " + mobId + ".";
        if (EyeWear.permanentSlotOf(cd, mobId) >= 0)
            return channel.displayName() + " is rooted — its sight never leaves you.";
        return null;
    }

    /** Clear one socket; the cooldown starts once the last copy is gone. */
    public static void unequipSocket(ServerPlayer sp, IPlayerClassData cd, int idx, boolean message) {
        // Returns quietly on an empty socket, so unequipAll and the tick loop can call this for
        // every index.
        String mobId = cd.getEyeSocket(idx);
        if (mobId.isEmpty()) return;  // empty socket
        // The eye is recorded as worn before the socket is cleared, so even a removal marks it.
        cd.markEyeWorn(mobId);
        cd.setEyeSocket(idx, "");
        cd.setEyeSocketTicksLeft(idx, 0);
        // The cooldown, the bearing clear and the message apply only when no other socket still
        // holds this id. Removing one of a pair's two copies does nothing visible; the second
        // removal starts the cooldown.
        if (!EyeWear.isSocketed(cd, mobId)) {
            cd.setEyeCooldown(mobId, EyeAttunement.channelCooldownTicks(sp.m_9236_(), cd, mobId));
            EyeRegistry.EyeChannel ch = EyeRegistry.get(mobId);
            // The bearing is kept when EyeWear.isActive still reports the eye through another
            // source.
            if (ch != null && !EyeWear.isActive(cd, mobId)) clearBearing(sp, ch.channelId());
            if (message) sp.m_5661_(Component.m_237113_("§8The stolen sight settles."
                    + (ch == null ? "" : " " + ch.displayName())), true);
        }
    }

    /** Every eye off, every cooldown starts. */
    public static void unequipAll(ServerPlayer sp, IPlayerClassData cd) {
        // had is set from the socket state before each clear, so the closing message appears only
        // if at least one socket was occupied. sync runs either way.
        boolean had = false;
        for (int i = 0; i < 3; i++) {
            if (!cd.getEyeSocket(i).isEmpty()) had = true;
            unequipSocket(sp, cd, i, false);
        }
        if (had) sp.m_5661_(Component.m_237113_("§8Your sockets are your own again."), true);
        sync(sp, cd);
    }

    /**
     * Root a maxed-out eye in a permanent slot. An empty id, or the id
     * already rooted there, tears the current eye out instead.
     */
    public static String setPermanentSlot(ServerPlayer sp, IPlayerClassData cd,
                                          int slot, String mobId) {
        // Returns null on success or an error string. Valid slots are 0 to 5.
        if (!ForsakenHelper.hasBlinded(cd.getAfflictionClass()))
            return "Only a blind body roots a stolen eye.";
        if (slot < 0 || slot >= 6) return "No such socket.";
        String outgoing = cd.getPermanentEye(slot);

        // A null or empty id means tear out. On an already-empty slot it returns null without
        // syncing or sending a message.
        if (mobId == null || mobId.isEmpty()) {
            if (outgoing.isEmpty()) return null;
            tearOut(sp, cd, slot, outgoing);
            sync(sp, cd);
            return null;
        }

        EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);
        if (channel == null) return "That creature has no eyes to root.";
        // Naming the eye already rooted in this slot also tears it out, so the same call roots and
        // unroots.
        if (mobId.equals(outgoing)) {
            tearOut(sp, cd, slot, outgoing);
            sync(sp, cd);
            return null;
        }
        // Only an eye that EyeAttunement.isMaxed accepts can be rooted. The error reports owned
        // count against the threshold, e.g. "(4/10 eyes)".
        if (!EyeAttunement.isMaxed(sp.m_9236_(), cd, mobId)) {
            int have = cd.getEyeCount(mobId);
            int need = EyeAttunement.permanenceThreshold(sp.m_9236_(), mobId);
            return channel.displayName() + " is not deep enough to root ("
                    + have + "/" + need + " eyes).";
        }
        // An eye rooted in a different slot is refused instead of being moved. The same slot was
        // handled by the toggle above.
        if (EyeWear.permanentSlotOf(cd, mobId) >= 0)
            return channel.displayName() + " is already rooted.";

        // One identity, one place: clear any running socket of the same eye first
        for (int i = 0; i < 3; i++)
            if (mobId.equals(cd.getEyeSocket(i))) {
                // Sockets are cleared directly rather than through unequipSocket, so rooting
                // starts no cooldown and sends no bearing clear before the new bearing below.
                cd.setEyeSocket(i, "");
                cd.setEyeSocketTicksLeft(i, 0);
            }
        // Replacing an occupied slot tears out the old eye, with its eye loss, before the new one
        // is written.
        if (!outgoing.isEmpty()) tearOut(sp, cd, slot, outgoing);

        cd.setPermanentEye(slot, mobId);
        // Root ticks restart at 0 for each newly rooted eye.
        cd.setPermanentEyeRootTicks(slot, 0);
        cd.markEyeWorn(mobId);
        sp.m_5661_(Component.m_237113_("§7The eye roots. §8" + channel.displayName()
                + " is yours, waking and sleeping."), true);
        sync(sp, cd);
        sendBearing(sp, channel.channelId());
        return null;
    }

    /** Tear an eye from its root: the slot is free again, at the cost of some eyes. */
    private static void tearOut(ServerPlayer sp, IPlayerClassData cd, int slot, String outgoing) {
        // The slot is freed first, so the EyeWear.isActive check below no longer counts this
        // rooted copy.
        cd.setPermanentEye(slot, "");
        cd.setPermanentEyeRootTicks(slot, 0);
        double fraction = Config.COMMON.blindedPermTearLossFraction.get();
        // Loss is a configured fraction of the eyes owned, rounded, with a floor of 1 whenever the
        // fraction is positive. For example, 7 eyes at 0.25 gives round(1.75) = 2, and 1 eye at
        // 0.1 rounds to 0 and is raised to 1. A fraction of 0 or less costs nothing.
        int loss = fraction <= 0 ? 0
                : Math.max(1, Math.round(cd.getEyeCount(outgoing) * (float) fraction));
        if (loss > 0) cd.loseEyes(outgoing, loss);
        EyeRegistry.EyeChannel ch = EyeRegistry.get(outgoing);
        // For an id without a registry entry, the eyes are still lost but no bearing clear or
        // message is sent.
        if (ch != null) {
            if (!EyeWear.isActive(cd, outgoing)) clearBearing(sp, ch.channelId());
            sp.m_5661_(Component.m_237113_("§7You tear the eye from its root"
                    + (loss > 0 ? " — §c" + loss + (loss == 1 ? " eye" : " eyes") + " ruined§7 in the leaving." : ".")
                    + " §8" + ch.displayName()), true);
        }
    }

    /**
     * Per-player-tick: ramp the identity bar, count every socket's
     * duration down, count cooldowns down, and push the live channels.
     */
    public static void tick(ServerPlayer sp, IPlayerClassData cd) {
        // Cooldowns, overlays, block cues and the per-second sync all run only on this 20-tick
        // edge.
        boolean secondEdge = (sp.f_19797_ % 20 == 0);
        // Anything worn or cooling at the start of the tick gets a per-second sync
        boolean hadTiming = !cd.getEyeCooldowns().isEmpty();
        // hadTiming is taken before any expiry this tick, so a socket that empties now still gets
        // its final state synced on the next second edge.
        for (int i = 0; i < 3 && !hadTiming; i++)
            if (!cd.getEyeSocket(i).isEmpty()) hadTiming = true;
        // Record every active eye as worn if it was never recorded
        boolean healed = false;
        // Backfills the worn record for any active eye that lacks one, and syncs only when
        // something was added.
        for (EyeWear.Worn w : EyeWear.active(cd))
            if (!cd.hasWornEye(w.mobId())) { cd.markEyeWorn(w.mobId()); healed = true; }
        if (healed) sync(sp, cd);

        // Bar filling runs before expiry, so a socket on its last tick still counts once.
        attributeEyeUse(sp, cd);
        // The third socket is emptied as soon as it is no longer open
        if (!EyeWear.thirdSocketOpen(cd) && !cd.getEyeSocket(2).isEmpty()) {
            // Socket 2 is emptied through unequipSocket, so closing the third socket starts that
            // eye's cooldown like any other removal.
            unequipSocket(sp, cd, 2, false);
            sp.m_5661_(Component.m_237113_("§8The third eye closes."), true);
            sync(sp, cd);
        }
        // Every occupied socket's own clock — the running duration
        for (int i = 0; i < 3; i++) {
            // Each socket counts down on its own clock. A socket with 1 tick left expires this
            // tick, so a duration of 200 lasts exactly 200 ticks.
            if (cd.getEyeSocket(i).isEmpty()) continue;
            int left = cd.getEyeSocketTicksLeft(i) - 1;
            if (left <= 0) {
                // Expiry goes through unequipSocket and syncs at once, without waiting for the
                // second edge.
                unequipSocket(sp, cd, i, false);
                sp.m_5661_(Component.m_237113_("§8The stolen sight fades."), true);
                sync(sp, cd);
            } else cd.setEyeSocketTicksLeft(i, left);
        }

        // Cooldowns tick down once per second
        if (secondEdge && !cd.getEyeCooldowns().isEmpty()) {
            // The map is copied first because setEyeCooldown writes into the map being read. Each
            // pass subtracts a full second of ticks: 45 becomes 25, then 5, then -15.
            Map<String, Integer> snapshot = new LinkedHashMap<>(cd.getEyeCooldowns());
            for (Map.Entry<String, Integer> e : snapshot.entrySet())
                cd.setEyeCooldown(e.getKey(), e.getValue() - 20);
        }
        // Sends the per-second sync whenever anything was worn or cooling at the start of the
        // tick.
        if (secondEdge && hadTiming) sync(sp, cd);

        // Per-second pushes for overlay and container channels
        if (secondEdge) {
            // One list of distinct channel ids drives the entity overlays, the block cues and the
            // ink check.
            List<String> activeIds = activeChannelIds(cd);
            for (String chId : activeIds)
                if (OVERLAY_CHANNELS.contains(chId)) sendEyeOverlay(sp, chId);
            // sendBlockCues returns without sending when no container channel is active.
            sendBlockCues(sp, activeIds);
            // Ink immunity: strip darkness and blindness
            if (activeIds.contains("ink_immunity")) {
                // Each of the two effects is removed only if present, and this is checked again
                // every second while the channel stays active.
                if (sp.m_21023_(net.minecraft.world.effect.MobEffects.f_216964_))
                    sp.m_21195_(net.minecraft.world.effect.MobEffects.f_216964_);
                if (sp.m_21023_(net.minecraft.world.effect.MobEffects.f_19610_))
                    sp.m_21195_(net.minecraft.world.effect.MobEffects.f_19610_);
            }
        }
    }

    /** Ids of every channel currently active. */
    public static List<String> activeChannelIds(IPlayerClassData cd) {
        // Channel ids are collected without duplicates in the order EyeWear.active returns them,
        // so a worn pair, or several eyes sharing a channel, yields one entry.
        List<String> out = new ArrayList<>();
        for (EyeWear.Worn w : EyeWear.active(cd)) {
            if (!out.contains(w.channel().channelId())) out.add(w.channel().channelId());
        }
        return out;
    }

    /** Block containers the player's container-sense channels are cueing. */
    private static final Set<String> BLOCK_OVERLAY_CHANNELS = Set.of(
            "appraisal", "like_finds_like", "loot_glint", "saddlebag_peek");

    /** Scan nearby containers against the active container channels. */
    private static void sendBlockCues(ServerPlayer sp, List<String> activeIds) {
        // Container channels keep the order of activeIds, which sets their priority in the match
        // loop below.
        List<String> containerChannels = new ArrayList<>();
        for (String id : activeIds) if (BLOCK_OVERLAY_CHANNELS.contains(id)) containerChannels.add(id);
        if (containerChannels.isEmpty()) return;
        List<float[]> cues = new ArrayList<>();
        String peek = ""; double bestPeekD2 = Double.MAX_VALUE;
        net.minecraft.world.item.ItemStack heldItem = sp.m_21205_();
        // The shift by 4 turns block coordinates into chunk coordinates; the loops then cover the
        // 3×3 chunks centred on the player.
        int pcx = sp.m_20183_().m_123341_() >> 4, pcz = sp.m_20183_().m_123343_() >> 4;
        scan:
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            net.minecraft.world.level.chunk.LevelChunk chunk =
                    sp.m_284548_().m_7726_().m_7131_(pcx + dx, pcz + dz);
            // Chunks that return null are skipped rather than loaded.
            if (chunk == null) continue;
            for (Map.Entry<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> entry
                    : chunk.m_62954_().entrySet()) {
                net.minecraft.core.BlockPos pos = entry.getKey();
                // Block entities past the 400.0 threshold on m_123331_ against the player's
                // position are skipped.
                if (pos.m_123331_(sp.m_20183_()) > 400.0) continue;
                if (!(entry.getValue() instanceof net.minecraft.world.Container c)) continue;
                // A container counts as an unopened loot chest while its m_187482_ tag still has a
                // "LootTable" key.
                boolean lootChest = entry.getValue() instanceof
                        net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity r
                        && r.m_187482_().m_128441_("LootTable");
                // "Worth looking at": unopened luck, or items inside. Empty opened
                // chests stay dark either way.
                boolean filled = lootChest || !c.m_7983_();
                if (!filled) continue;

                // The first container channel that matches wins and sets the cue colour.
                // appraisal, loot_glint and saddlebag_peek match every filled container.
                String matched = null;
                for (String chId : containerChannels) {
                    boolean match = switch (chId) {
                        case "appraisal", "loot_glint", "saddlebag_peek" -> true;
                        case "like_finds_like" -> {
                            // like_finds_like needs a non-empty held item and a real inventory, so
                            // loot chests never match it. It matches when any slot holds the same
                            // item as the hand.
                            if (heldItem.m_41619_() || lootChest) yield false;
                            boolean hit = false;
                            for (int i = 0; i < c.m_6643_(); i++) {
                                if (c.m_8020_(i).m_150930_(heldItem.m_41720_())) { hit = true; break; }
                            }
                            yield hit;
                        }
                        default -> false;
                    };
                    if (match) { matched = chId; break; }
                }
                if (matched == null) continue;

                float[] color = "like_finds_like".equals(matched)
                        ? new float[]{0.55f, 1.0f, 0.9f} : new float[]{1.0f, 0.85f, 0.35f};
                // Each cue has six floats: block centre x, y and z (each +0.5), then red, green
                // and blue.
                cues.add(new float[]{pos.m_123341_() + 0.5f, pos.m_123342_() + 0.5f,
                        pos.m_123343_() + 0.5f, color[0], color[1], color[2]});
                // While saddlebag_peek is active, the peek text follows the nearest matched
                // container whichever channel matched it. A loot chest gets a fixed phrase instead
                // of a listing.
                if (containerChannels.contains("saddlebag_peek")) {
                    double d2 = pos.m_123331_(sp.m_20183_());
                    if (d2 < bestPeekD2) {
                        bestPeekD2 = d2;
                        peek = lootChest ? "unopened — its luck still sealed" : summarizeContainer(c);
                    }
                }
                // The labelled break ends both the chunk loops and the entry loop once 96 cues
                // exist.
                if (cues.size() >= 96) break scan;
            }
        }
        // Sent even when no container matched, so the client gets an empty cue list and an empty
        // peek string.
        ModNetworking.sendToPlayer(new EyeBlockCuePacket(cues, peek), sp);
    }

    /** "3× Cobblestone, 2× Iron Ingot …" — up to three item kinds a container holds, with counts. */
    private static String summarizeContainer(net.minecraft.world.Container c) {
        // Counts are merged by the stack's m_41786_ name string in first-seen order. Stacks of 3
        // and 1 Cobblestone and 2 Iron Ingot give "4× Cobblestone, 2× Iron Ingot".
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < c.m_6643_(); i++) {
            net.minecraft.world.item.ItemStack st = c.m_8020_(i);
            if (st.m_41619_()) continue;
            counts.merge(st.m_41786_().getString(), st.m_41613_(), Integer::sum);
        }
        StringBuilder sb = new StringBuilder(); int shown = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // The ellipsis is added only when a fourth kind exists; exactly three kinds print with
            // no trailing " …".
            if (shown++ >= 3) { sb.append(" …"); break; }
            if (sb.length() > 0) sb.append(", ");
            sb.append(e.getValue()).append("× ").append(e.getKey());
        }
        return sb.toString();
    }

    /**
     * Fill the light and dark bars from the worn sockets, by each
     * channel's alignment, until the bars together reach capacity.
     */
    private static void attributeEyeUse(ServerPlayer sp, IPlayerClassData cd) {
        float cap = BlindedClass.getBarCapacity(sp.m_9236_());
        // Nothing fills while the two bars together are already at or over capacity.
        if (cd.getLightBar() + cd.getDarkBar() >= cap) return;
        int cycleSeconds = Config.COMMON.blindedEyeUseCycleSeconds.get();
        // Each socket adds half of a pair's share, so two sockets fill cap in cycleSeconds × 20
        // ticks. With cap 100 and a 60-second cycle, that is 100 / 1200 / 2 ≈ 0.0417 per socket
        // per tick.
        float perSocketTick = cap / (cycleSeconds * 20f) / 2f;  // per socket = half a pair-cycle
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            String mobId = cd.getEyeSocket(i);
            if (mobId.isEmpty()) continue;
            EyeRegistry.EyeChannel channel = EyeRegistry.get(mobId);
            if (channel == null) continue;
            any = true;
            switch (channel.alignment()) {
                case LIGHT -> cd.setLightBar(Math.min(cap, cd.getLightBar() + perSocketTick));
                case DARK  -> cd.setDarkBar(Math.min(cap, cd.getDarkBar() + perSocketTick));
                // A TWIN-aligned eye splits its share evenly between the two bars.
                case TWIN  -> {
                    cd.setLightBar(Math.min(cap, cd.getLightBar() + perSocketTick / 2f));
                    cd.setDarkBar(Math.min(cap, cd.getDarkBar() + perSocketTick / 2f));
                }
                default -> { }
            }
        }
        // With no known eye socketed, nothing has changed, so no message or sync is sent.
        if (!any) return;
        // The bars just filled: tell the player and sync at once
        // rather than at the next 5-s cadence.
        boolean nowComplete = cd.getLightBar() + cd.getDarkBar() >= cap;
        if (nowComplete) {
            // Ties go to Light.
            String pool = cd.getLightBar() >= cd.getDarkBar() ? "§eLight" : "§9Dark";
            sp.m_5661_(Component.m_237113_(pool + " §fupgrade is ready! §8[K] to open mastery"), false);
        }
        // The class-data sync runs at once on completion, and otherwise every 100 ticks while
        // filling.
        if (nowComplete || sp.f_19797_ % 100 == 0) ModNetworking.sendToPlayer(new SyncClassDataPacket(cd), sp);
    }

    /** Channels that mark nearby living entities on the client. */
    private static final Set<String> OVERLAY_CHANNELS = Set.of("the_vigil", "grudge_line", "pack_sense", "herd_warmth", "provocation", "play_dead", "venom_bead", "fear_scent", "venom_sense", "old_grudge", "oath_watch", "death_sight", "the_old_curse", "lingering_brew");

    private static void sendEyeOverlay(ServerPlayer sp, String chId) {
        // Maps entity id to a band number. Only bands above 0 are stored, and the packet is sent
        // even when the map is empty.
        Map<Integer, Integer> bands = new LinkedHashMap<>();
        // Searches living entities, other than the player, within 48.0 of the player's box that
        // pass m_6084_.
        net.minecraft.world.phys.AABB box = sp.m_20191_().m_82400_(48.0);
        for (LivingEntity t : sp.m_284548_().m_6443_(LivingEntity.class, box,
                e -> e != sp && e.m_6084_())) {
            int band = switch (chId) {
                case "the_vigil" -> vigilBand(sp, t);
                case "grudge_line" -> t instanceof Mob m && m.m_5448_() == sp ? 1 : 0;
                case "pack_sense" -> t instanceof TamableAnimal ta && ta.m_21830_(sp) ? 1 : 0;
                // herd_warmth marks every animal: band 1 when m_27593_ is true, otherwise band 2.
                case "herd_warmth" -> t instanceof Animal a ? (a.m_27593_() ? 1 : 2) : 0;
                case "provocation" -> t instanceof net.minecraft.world.entity.NeutralMob nm && nm.m_6784_() > 0 ? 1 : 0;
                // The ternary binds loosest, so band 1 results if either the axolotl test or the
                // DormancyDriver.isDormant test holds.
                case "play_dead" -> t instanceof net.minecraft.world.entity.animal.axolotl.Axolotl ax && ax.m_149175_()
                        || t instanceof Mob m && net.drarerix.sensoryabyss.mob.dormancy.DormancyDriver.isDormant(m) ? 1 : 0;
                case "venom_bead", "venom_sense" -> t.m_21023_(net.minecraft.world.effect.MobEffects.f_19614_)
                        || t.m_21023_(net.minecraft.world.effect.MobEffects.f_19615_) ? 1 : 0;
                case "lingering_brew" -> {
                    boolean good = false, bad = false;
                    for (net.minecraft.world.effect.MobEffectInstance fx : t.m_21220_()) {
                        if (fx.m_19544_().m_19483_() == net.minecraft.world.effect.MobEffectCategory.HARMFUL) bad = true;
                        else good = true;
                    }
                    // Every effect not HARMFUL counts as good, so an entity with both kinds is
                    // band 3, e.g. poison plus regeneration.
                    yield good && bad ? 3 : (bad ? 2 : (good ? 1 : 0)); // 3 both, 2 hexed, 1 blessed
                }
                // old_grudge puts entities from VictimTracker.isGrudged in band 3 and any mob with
                // a current target in band 1.
                case "old_grudge" -> net.drarerix.sensoryabyss.classes.blinded.VictimTracker.isGrudged(sp, t) ? 3 : (t instanceof Mob m && m.m_5448_() != null ? 1 : 0);
                case "oath_watch" -> t instanceof Mob m && (m.m_5448_() instanceof net.minecraft.world.entity.npc.Villager || m.m_5448_() instanceof net.minecraft.world.entity.animal.IronGolem) ? 2 : 0;
                case "fear_scent" -> t instanceof net.minecraft.world.entity.PathfinderMob pm
                        && pm.m_21188_() != null && pm.m_21188_().m_6084_() && pm.f_19797_ - pm.m_21213_() < 100 ? 1 : 0;
                case "death_sight" -> t instanceof net.drarerix.sensoryabyss.entity.StatueEntity ? 1 : 0;
                case "the_old_curse" -> t.m_21023_(net.minecraft.world.effect.MobEffects.f_19599_) ? 1 : 0;
                default -> 0;
            };
            // put overwrites, so an entity's own band replaces a band-2 mark left earlier by
            // another entity.
            if (band > 0) bands.put(t.m_19879_(), band);
            // A pet of the player marks its own live target too
            if ("pack_sense".equals(chId) && t instanceof net.minecraft.world.entity.TamableAnimal ta
                    && ta.m_21830_(sp) && ta.m_5448_() != null && ta.m_5448_().m_6084_())
                bands.putIfAbsent(ta.m_5448_().m_19879_(), 2);
            // Fear-scent reveals the attacker behind this mob's fear, too
            if ("fear_scent".equals(chId) && band == 1
                    && t instanceof net.minecraft.world.entity.PathfinderMob pm && pm.m_21188_() != null)
                bands.putIfAbsent(pm.m_21188_().m_19879_(), 2);
        }
        ModNetworking.sendToPlayer(new EyeOverlayPacket(chId, bands), sp);
    }

    /**
     * The Vigil, for players and villagers: 3 sleeping, 2 long
     * without rest or deep in sleep debt, 1 tiring, 0 otherwise.
     */
    private static int vigilBand(ServerPlayer sp, LivingEntity t) {
        // Only players and villagers get a band. Villagers can only be 3 or 0, because the fatigue
        // checks below need a ServerPlayer.
        if (!(t instanceof ServerPlayer) && !(t instanceof net.minecraft.world.entity.npc.Villager)) return 0;
        if (t.m_5803_()) return 3; // asleep
        if (t instanceof ServerPlayer tp) {
            // Ticks since last rest, or the sanity system's sleep debt
            int sinceRest = tp.m_8951_().m_13015_(net.minecraft.stats.Stats.f_12988_.m_12902_(net.minecraft.stats.Stats.f_12992_));
            // Sleep debt falls back to 0 when the sanity capability is absent. Either measure
            // alone can raise the band: 30000 ticks since rest with debt 10 gives band 1.
            int debt = tp.getCapability(net.drarerix.sensoryabyss.capability.ModCapabilities.PLAYER_SANITY_DATA)
                    .map(net.drarerix.sensoryabyss.capability.player.IPlayerSanityData::getSleepDebt).orElse(0);
            if (sinceRest >= 72000 || debt >= 70) return 2; // three days
            if (sinceRest >= 24000 || debt >= 40) return 1; // one day
        }
        return 0;
    }

    /**
     * Locate the target of a bearing channel and push it to the
     * client. With no target found the packet carries none, which
     * clears the bearing.
     */
    public static void sendBearing(ServerPlayer sp, String chId) {
        // Non-bearing ids return without sending, so callers may pass any active channel.
        if (!BEARING_CHANNELS.contains(chId)) return;
        net.minecraft.core.BlockPos target = null;
        String label = "";
        // Each case searches a fixed radius. A null target, from a failed search or from a channel
        // left unset by the switch, becomes a "no bearing" packet.
        switch (chId) {
            case "pearl_residue" -> { target = sp.m_284548_().m_215011_(net.minecraft.tags.StructureTags.f_215882_, sp.m_20183_(), 100, false); label = "Stronghold"; }
            case "treasure_song" -> { target = sp.m_284548_().m_215011_(net.minecraft.tags.StructureTags.f_215883_, sp.m_20183_(), 48, false); label = "Drowned structure"; }
            case "relic_nose" -> { target = locateTag(sp, "relic_nose_located", 48); label = "The buried past"; }
            case "mirage_cut" -> { target = locateTag(sp, "mirage_cut_located", 64); label = "Through the haze"; }
            case "what_it_was" -> { target = locateTag(sp, "village_located", 64); label = "Its village"; }
            case "crossfire" -> { target = locateTag(sp, "outpost_located", 64); label = "Outpost"; }
            case "grudge_line" -> { target = locateTag(sp, "mansion_located", 64); label = "The mansion"; }
            case "tide_eye" -> { target = locateTag(sp, "monument_located", 64); label = "The monument"; }
            case "heat_vision" -> { target = locateTag(sp, "fortress_located", 64); label = "Fortress"; }
            case "gold_lust" -> { target = locateTag(sp, "bastion_located", 64); label = "Bastion"; }
            case "warp_scar" -> { target = locateTag(sp, "end_city_located", 64); label = "End city"; }
            case "vertigo" -> { target = locateTag(sp, "ancient_city_located", 64); label = "The buried city"; }
            case "rare_find" -> { target = locateTag(sp, "jungle_temple_located", 64); label = "Jungle temple"; }
            case "lingering_brew" -> { target = locateTag(sp, "swamp_hut_located", 64); label = "The hut"; }
            case "frost_glare" -> { target = locateTag(sp, "igloo_located", 64); label = "Igloo"; }
            case "old_grudge" -> { target = locateTag(sp, "ruined_portal_located", 48); label = "Broken portal"; }
            case "out_of_place" -> { target = locateTag(sp, "mineshaft_located", 48); label = "Mineshaft"; }
            case "homeward" -> {
                // Home is used only when the respawn set by m_8961_ exists and its dimension
                // m_8963_ matches the player's current one. Otherwise world spawn is used, but
                // only in dimension Level.f_46428_; anywhere else the bearing clears.
                if (sp.m_8961_() != null && sp.m_8963_() == sp.m_9236_().m_46472_()) {
                    target = sp.m_8961_(); label = "Home";
                } else if (sp.m_9236_().m_46472_() == net.minecraft.world.level.Level.f_46428_) {
                    target = sp.m_284548_().m_220360_(); label = "World spawn";
                }
            }
        }
        ModNetworking.sendToPlayer(new EyeBearingPacket(chId, target != null, target, label), sp);
    }

    /** Nearest structure in the mod's structure tag within the radius, or null. */
    private static net.minecraft.core.BlockPos locateTag(ServerPlayer sp, String tag, int radius) {
        // The tag key is built in this mod's namespace through SensoryAbyss.id, so each tag string
        // names a structure tag defined by the mod.
        return sp.m_284548_().m_215011_(
                net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256944_,
                        net.drarerix.sensoryabyss.SensoryAbyss.id(tag)),
                sp.m_20183_(), radius, false);
    }

    /** Push the bearing of every active channel at once. */
    public static void sendAllBearings(ServerPlayer sp, IPlayerClassData cd) {
        // Channels outside BEARING_CHANNELS are filtered inside sendBearing.
        for (String chId : activeChannelIds(cd)) sendBearing(sp, chId);
    }

    private static void clearBearing(ServerPlayer sp, String chId) {
        // Sends the "no target" form of the bearing packet, and only for bearing channels.
        if (!BEARING_CHANNELS.contains(chId)) return;
        ModNetworking.sendToPlayer(new EyeBearingPacket(chId, false, null, ""), sp);
    }

    public static void sync(ServerPlayer sp, IPlayerClassData cd) {
        // Sends the whole eye state in one packet. Each change above calls this after it finishes
        // rather than sending partial updates.
        ModNetworking.sendToPlayer(SyncEyeStatePacket.of(cd), sp);
    }
}
