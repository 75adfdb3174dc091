/*
 * Changes a category's difficulty on the server, persists it, announces it in chat and pushes the
 * new state to clients. setMode gates the change on the config and writes it to
 * DifficultySavedData. It then messages each player in m_6846_().m_11314_() and calls
 * broadcastSync. syncToPlayer sends the same kind of snapshot packet to one player. No permission
 * check is made here.
 */
package net.drarerix.sensoryabyss.difficulty;

import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncDifficultyPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Shared, permission-free server-side logic for changing difficulty. */
public final class DifficultyService {

    private DifficultyService() {
    }

    /**
     * Sets and persists difficulty for a category (CLASS_PROGRESSION or MOB_DIFFICULTY), announces the change to
     * everyone, and syncs clients. Refused (returns false, optionally messaging {@code requester}) if that
     * category is pinned by the config, or if the difficulty command is disabled in the config.
     */
    public static boolean setMode(ServerLevel level, DifficultyCategory category, DifficultyMode mode,
            ServerPlayer requester) {
        // The pin is checked before the command switch, so a pinned category reports the lock
        // message even when the command is also disabled. forced returns null both for player
        // choice and before the config loads.
        DifficultyMode lock = DifficultyTuning.forced(category);
        if (lock != null) {
            // A null requester makes the refusal silent; the caller sees only false.
            if (requester != null) {
                requester.m_213846_(
                        Component.m_237113_("[Sensory Abyss] ").m_130940_(ChatFormatting.DARK_PURPLE)
                                .m_7220_(Component.m_237113_(categoryLabel(category) + " is locked by this modpack's config to ")
                                        .m_130940_(ChatFormatting.GRAY))
                                .m_7220_(Component.m_237113_(lock.displayName()).m_130940_(modeColor(lock)))
                                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.GRAY)));
            }
            return false;
        }
        // commandEnabled is true until the config loads, so early calls are allowed.
        if (!DifficultyTuning.commandEnabled()) {
            if (requester != null) {
                requester.m_213846_(
                        Component.m_237113_("[Sensory Abyss] ").m_130940_(ChatFormatting.DARK_PURPLE)
                                .m_7220_(Component.m_237113_("Changing difficulty is disabled by this modpack's config.")
                                        .m_130940_(ChatFormatting.GRAY)));
            }
            return false;
        }
        DifficultySavedData data = DifficultySavedData.get(level);
        // Saved before announcing and syncing so the snapshot built in broadcastSync already holds
        // the new mode.
        data.setMode(category, mode);
        // With a null requester the last part is empty, so the message ends at the mode name.
        Component msg = Component.m_237113_("[Sensory Abyss] ").m_130940_(ChatFormatting.DARK_PURPLE)
                .m_7220_(Component.m_237113_(categoryLabel(category) + " set to ").m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(mode.displayName()).m_130940_(modeColor(mode)))
                .m_7220_(Component.m_237113_(requester != null ? " by " + requester.m_36316_().getName() : "")
                        .m_130940_(ChatFormatting.DARK_GRAY));
        MinecraftServer server = level.m_7654_();
        // Without a server nothing is announced or synced, yet the mode stays saved and true is
        // returned.
        if (server != null) {
            for (ServerPlayer p : server.m_6846_().m_11314_()) p.m_213846_(msg);
        }
        broadcastSync(level);
        return true;
    }

    /** Pushes the current difficulty to every player. */
    public static void broadcastSync(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        if (server == null) return;
        // One snapshot is built and sent to each player, so all receive identical values.
        SyncDifficultyPacket snapshot = SyncDifficultyPacket.of(level);
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            ModNetworking.sendToPlayer(snapshot, p);
        }
    }

    public static void syncToPlayer(ServerPlayer player) {
        // No packet is sent while m_284548_ is null, since the snapshot is built from that value.
        if (player.m_284548_() == null) return;
        ModNetworking.sendToPlayer(SyncDifficultyPacket.of(player.m_284548_()), player);
    }

    private static String categoryLabel(DifficultyCategory category) {
        // A switch expression over an enum with no default must cover every constant, so a new
        // category fails to compile until it gets a label here.
        return switch (category) {
            case CLASS_PROGRESSION -> "Class progression difficulty";
            case MOB_DIFFICULTY -> "Mob difficulty";
        };
    }

    private static ChatFormatting modeColor(DifficultyMode mode) {
        // Likewise, a new mode needs a colour here before the code compiles.
        return switch (mode) {
            case EASY -> ChatFormatting.GREEN;
            case MEDIUM -> ChatFormatting.YELLOW;
            case HARD -> ChatFormatting.RED;
            case EXPERT -> ChatFormatting.DARK_RED;
        };
    }
}
