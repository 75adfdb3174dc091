package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerSanityData;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.lore.WhisperTruthRegistry;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * THE WHISPER ROOM DREAM.
 *
 * <p>A lore-delivery dream that fires when the player is near their last bed and has
 * already unlocked at least 3 dream poems. It uses the {@code IN_SLEEP} render mode and
 * lasts 300 ticks.
 *
 * <p>On wake it adds 2 sanity, plays a private ambient sound at 0.6/1.1 and unlocks the
 * poem of the next whisper truth returned by {@link WhisperTruthRegistry#nextForPlayer},
 * if there is one. It does not change sleep debt.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code ctx.nearLastBedPos()} — must be near the last known bed.</li>
 *   <li>The player's sanity data must be present.</li>
 *   <li>{@code data.getUnlockedDreamPoems().size() >= 3} — must have unlocked at least
 *       3 dream poems.</li>
 * </ol>
 *
 * <h2>Weight Summary</h2>
 * <pre>
 *   base       = 1.0
 *   peaceful   × 1.0
 *   dark       × 1.0
 *   lowSanity  × 1.1
 *   highDebt   × 0.9
 *   solo       × 1.3
 * </pre>
 *
 * @see WhisperTruthRegistry
 */
public final class WhisperRoomDream implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/whisper_room");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    /**
     * Gate: near bed, sanity data present, and 3+ dream poems unlocked.
     */
    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // The cheap context check runs before the capability lookup.
        if (!ctx.nearLastBedPos()) return false;
        final IPlayerSanityData data = player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).orElse(null);
        // A player without sanity data is never eligible.
        if (data == null) return false;
        // Exactly 3 unlocked poems is enough.
        return data.getUnlockedDreamPoems().size() >= 3;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    /** Peaceful mode does not reduce whisper room weight. */
    @Override
    public float peacefulMult() {
        // The peaceful and dark factors are both 1.0, so neither mode shifts this dream's weight.
        return 1.0f;
    }

    @Override
    public float darkMult() {
        return 1.0f;
    }

    /** Slight low-sanity preference. */
    @Override
    public float lowSanityMult() {
        return 1.1f;
    }

    /** Slight debt penalty. */
    @Override
    public float highDebtMult() {
        return 0.9f;
    }

    /** Moderate solo preference. */
    @Override
    public float soloMult() {
        return 1.3f;
    }

    @Override
    public int durationTicks() {
        return 300;
    }

    @Override
    public float recoveryAmount() {
        // This is the same amount that onWake adds directly through addSanity(2).
        return 2.0f;
    }

    @Override
    public DreamEvent.RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    /**
     * Adds 2 sanity, plays a private ambient sound, and unlocks the next whisper
     * truth's poem for the player.
     */
    @Override
    public void onWake(final Player player, final float quality) {
        // Sanity is added for any Player with the capability. The sound and the poem unlock below
        // happen only for server-side players.
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> data.addSanity(2));
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.6f, 1.1f), sp);
            // nextForPlayer may return null. In that case no poem is unlocked, but the sanity and
            // sound steps have already run.
            final WhisperTruthRegistry.WhisperTruth truth = WhisperTruthRegistry.nextForPlayer(player);
            if (truth != null) {
                // The capability is looked up again here. If it is absent, the unlock is silently
                // skipped.
                sp.getCapability(ModCapabilities.PLAYER_SANITY_DATA)
                        .ifPresent(data -> data.unlockDreamPoem(truth.id()));
            }
        }
    }
}
