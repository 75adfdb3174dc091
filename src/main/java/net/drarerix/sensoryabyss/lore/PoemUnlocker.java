package net.drarerix.sensoryabyss.lore;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.network.packet.SyncUnlockedPoemsPacket;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Single entry point for unlocking a lore poem on a server player. Writes the
 * persistent {@link IPlayerSanityData} field, then syncs the unlocked set to
 * the client.
 *
 * <p>Idempotent — an already-unlocked poem silently returns {@code false}.
 */
public final class PoemUnlocker {

    private PoemUnlocker() {}

    /**
     * Unlock {@code poemId} for {@code player}. Returns true if newly
     * unlocked, false if already present (or the poem isn't registered).
     */
    public static boolean unlock(ServerPlayer player, ResourceLocation poemId) {
        // Null arguments are rejected up front, so the method never writes for a null id.
        if (player == null || poemId == null) return false;
        PoemRegistry.Poem poem = PoemRegistry.get(poemId);
        if (poem == null) return false;

        // Without the capability nothing is written and nothing is sent.
        IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        if (data == null) return false;

        // Checked before writing, so a repeat call sends no sync, chat or sound.
        if (data.hasUnlockedDreamPoem(poemId)) return false;

        // Written before syncTo, so the packet already contains the new poem. The chat notice and
        // sound follow only after a real change.
        data.unlockDreamPoem(poemId);
        syncTo(player);
        announce(player, poem);
        return true;
    }

    /**
     * Re-send the full unlocked-poems set to the client.
     */
    public static void syncTo(ServerPlayer player) {
        // Sends the whole set, not just the change, so one packet brings the client fully up to
        // date.
        if (player == null) return;
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> {
            ModNetworking.sendToPlayer(new SyncUnlockedPoemsPacket(data.getUnlockedDreamPoems()), player);
        });
    }

    private static void announce(ServerPlayer player, PoemRegistry.Poem poem) {
        // Italic grey header followed by the poem title in gold
        Component header = Component.m_237113_("A page is added to your journal: ")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        Component title = Component.m_237113_(poem.title())
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC);
        // Header and title are joined into one chat line. The header is copied first so the shared
        // component is not mutated.
        player.m_213846_(header.m_6881_().m_7220_(title));

        // Volume 0.6 and pitch 1.0, sent only to this player.
        ModNetworking.sendToPlayer(
                new PrivateSoundPacket(SoundEvents.f_11713_, SoundSource.AMBIENT, 0.6f, 1.0f),
                player);
    }
}
