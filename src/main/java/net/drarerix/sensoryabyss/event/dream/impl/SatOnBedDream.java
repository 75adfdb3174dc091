package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * THE SAT ON BED DREAM.
 *
 * <p>An {@code IN_SLEEP} dream lasting 200 ticks. There is no sanity gate; the only
 * exclusion is the {@code stuffedAnimalSuppressor}.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code !ctx.stuffedAnimalSuppressor()}</li>
 * </ol>
 *
 * <h2>Weight Summary</h2>
 * <pre>
 *   base       = 1.0
 *   peaceful   × 0.1
 *   dark       × 1.6
 *   lowSanity  × 1.4
 *   highDebt   × 1.3
 *   solo       × 1.8
 *   darkAmp    × 1.5
 *   dreamcatcher × 0.5
 * </pre>
 *
 * <h2>Sanity Effects (on wake)</h2>
 * <ul>
 *   <li>Removes 8 of {@link SanityLossSource#SLEEPLESSNESS} loss via {@link SanityLoss#remove}.</li>
 *   <li>Adds 5 sleep debt.</li>
 *   <li>Plays a private ambient sound at 0.7 vol / 0.6 pitch.</li>
 * </ul>
 *
 * @see DreamEvent#onWake
 */
public final class SatOnBedDream implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/sat_on_bed");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // This is the only gate, so any sanity level qualifies. Unlike the sleep paralysis gate, a
        // stuffed animal here excludes the dream outright at every sanity.
        return !ctx.stuffedAnimalSuppressor();
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        // At 0.1 this dream keeps one tenth of its weight in peaceful mode.
        return 0.1f;
    }

    @Override
    public float darkMult() {
        return 1.6f;
    }

    @Override
    public float lowSanityMult() {
        return 1.4f;
    }

    @Override
    public float highDebtMult() {
        return 1.3f;
    }

    @Override
    public float soloMult() {
        return 1.8f;
    }

    @Override
    public float contextBonus(final DreamContext ctx) {
        float mult = 1.0f;
        if (ctx.darkDreamAmplifier()) mult *= 1.5f;
        // With both flags set, the bonus is 1.5 × 0.5 = 0.75.
        if (ctx.dreamcatcherNearby()) mult *= 0.5f;
        return mult;
    }

    @Override
    public int durationTicks() {
        // 200 ticks is 10 seconds at 20 ticks per second.
        return 200;
    }

    @Override
    public float recoveryAmount() {
        return 0f;
    }

    @Override
    public DreamEvent.RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    /**
     * Removes 8 sleeplessness sanity loss, adds 5 sleep debt, and plays a private
     * ambient sound.
     */
    @Override
    public void onWake(final Player player, final float quality) {
        // The loss removal and the debt addition run for any Player. If the sanity capability is
        // absent, only the debt step is skipped.
        SanityLoss.remove(player, SanityLossSource.SLEEPLESSNESS, 8.0f);
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> data.addSleepDebt(5));
        // The sound packet goes only to server-side players. The sanity changes above still apply
        // otherwise.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_215762_, SoundSource.AMBIENT, 0.7f, 0.6f), sp);
        }
    }
}
