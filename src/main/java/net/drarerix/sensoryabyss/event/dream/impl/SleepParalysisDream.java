package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.horror.hallucination.HallucinationGates;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.FakeChatMessagePacket;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * THE SLEEP PARALYSIS NIGHTMARE.
 *
 * <p>Triggers in near-total darkness when the player is alone, sleep-deprived and at low
 * sanity. It uses the {@code FAKE_AWAKE} render mode and lasts 400 ticks.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code ctx.sanity() < 40}</li>
 *   <li>{@code ctx.sleepDebt() >= 50}</li>
 *   <li>{@code ctx.solo()}</li>
 *   <li>{@code ctx.lightLevelAtBed() < 4}</li>
 *   <li>{@code !ctx.stuffedAnimalSuppressor() || ctx.sanity() <= 30}</li>
 * </ol>
 *
 * <h2>Weight Summary</h2>
 * <pre>
 *   base        = 1.0
 *   peaceful   × 0.0
 *   dark       × 2.0
 *   lowSanity  × 1.5
 *   highDebt   × 1.6
 *   solo       × 1.5
 *   darkAmp    × 1.5
 *   dreamcatcher × 0.5
 * </pre>
 *
 * <h2>Effects</h2>
 * <ul>
 *   <li>On trigger: plays a private ambient sound at volume 0.9, pitch 1.2.</li>
 *   <li>On wake: removes 15 sleeplessness sanity loss, adds 10 sleep debt and plays a
 *       private ambient sound at volume 0.3, pitch 0.7. If the player is eligible for
 *       fake chat, two fake chat messages using the player's name are sent.</li>
 * </ul>
 */
public final class SleepParalysisDream implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/sleep_paralysis");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    /**
     * Five-condition gate — all must pass. A stuffed animal is bypassed when sanity
     * is 30 or below.
     */
    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // Sanity of exactly 40 fails this check; 39 passes.
        if (ctx.sanity() >= 40) return false;
        // A sleep debt of exactly 50 passes.
        if (ctx.sleepDebt() < 50) return false;
        if (!ctx.solo()) return false;
        // Light levels 0 to 3 pass; 4 and brighter fail.
        if (ctx.lightLevelAtBed() >= 4) return false;
        // The stuffed animal suppresses this dream unless sanity is 30 or lower
        if (ctx.stuffedAnimalSuppressor() && ctx.sanity() > 30) return false;
        return true;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    /** Zero multiplier in peaceful mode. */
    @Override
    public float peacefulMult() {
        // Applied as a multiplier, as the weight summary shows, 0 removes this dream from the
        // peaceful pool whatever the other factors are.
        return 0.0f;
    }

    @Override
    public float darkMult() {
        return 2.0f;
    }

    @Override
    public float lowSanityMult() {
        return 1.5f;
    }

    @Override
    public float highDebtMult() {
        return 1.6f;
    }

    @Override
    public float soloMult() {
        return 1.5f;
    }

    @Override
    public float contextBonus(final DreamContext ctx) {
        float mult = 1.0f;
        if (ctx.darkDreamAmplifier()) mult *= 1.5f;
        if (ctx.dreamcatcherNearby()) mult *= 0.5f;
        return mult;
    }

    @Override
    public int durationTicks() {
        // 400 ticks is 20 seconds at 20 ticks per second.
        return 400;
    }

    @Override
    public float recoveryAmount() {
        return 0f;
    }

    @Override
    public DreamEvent.RenderMode renderMode() {
        return RenderMode.FAKE_AWAKE;
    }

    /**
     * Plays a high-pitched private ambient sound at trigger time.
     */
    @Override
    public void onTrigger(final Player player, final float quality) {
        // The trigger sound is only sent when the player is server-side.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_215762_, SoundSource.AMBIENT, 0.9f, 1.2f), sp);
        }
    }

    /**
     * Removes 15 sleeplessness sanity loss and adds 10 sleep debt, plays a quiet
     * private sound and, if the player is eligible, sends two fake chat messages.
     */
    @Override
    public void onWake(final Player player, final float quality) {
        // This relieves more sleeplessness loss (15) and adds more debt (10) than the other
        // in-sleep dreams in this package.
        SanityLoss.remove(player, SanityLossSource.SLEEPLESSNESS, 15.0f);
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> data.addSleepDebt(10));
        if (player instanceof ServerPlayer sp) {
            // The quiet wake sound is sent whether or not the player is eligible for fake chat.
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12554_, SoundSource.AMBIENT, 0.3f, 0.7f), sp);
            // Both fake messages are sent together or not at all. Each one embeds the player's
            // current name string, and both pass 100 as the second argument.
            if (HallucinationGates.isEligibleForFakeChat(sp)) {
                ModNetworking.sendToPlayer(new FakeChatMessagePacket(
                        "<" + sp.m_7755_().getString() + "> i'm still asleep", 100), sp);
                ModNetworking.sendToPlayer(new FakeChatMessagePacket(
                        "[Server] " + sp.m_7755_().getString() + " has been still for too long.", 100), sp);
            }
        }
    }
}
