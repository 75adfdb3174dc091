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
 * THE TIDE DREAM.
 *
 * <p>A water-adjacency dream that fires only when the player's bed is near water.
 * It uses the {@code IN_SLEEP} render mode and lasts 300 ticks.
 *
 * <h2>Gate Conditions</h2>
 * <ol>
 *   <li>{@code ctx.bedNearWater()}</li>
 * </ol>
 *
 * <h2>Weight Summary</h2>
 * <pre>
 *   base       = 1.0
 *   peaceful   × 0.4
 *   dark       × 1.6
 *   lowSanity  × 1.3
 *   highDebt   × 1.2
 *   solo       × 1.2
 *   darkAmp    × 1.5
 *   dreamcatcher × 0.5
 * </pre>
 *
 * <h2>Sanity Effects</h2>
 * <ul>
 *   <li>On wake: removes 6 sleeplessness sanity loss.</li>
 *   <li>On wake: adds 4 sleep debt.</li>
 *   <li>On wake: plays a private ambient sound at 0.6 vol / 1.0 pitch.</li>
 * </ul>
 *
 * @see DreamContext#bedNearWater()
 */
public final class TideDream implements DreamEvent {
    public static final ResourceLocation ID = SensoryAbyss.id("dream/tide");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(final Player player, final DreamContext ctx) {
        // Water near the bed is the only requirement. No sanity or stuffed-animal check applies.
        return ctx.bedNearWater();
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        // At 0.4 the weight drops to 40% in peaceful mode.
        return 0.4f;
    }

    @Override
    public float darkMult() {
        return 1.6f;
    }

    @Override
    public float lowSanityMult() {
        return 1.3f;
    }

    @Override
    public float highDebtMult() {
        return 1.2f;
    }

    @Override
    public float soloMult() {
        return 1.2f;
    }

    @Override
    public float contextBonus(final DreamContext ctx) {
        float mult = 1.0f;
        if (ctx.darkDreamAmplifier()) mult *= 1.5f;
        if (ctx.dreamcatcherNearby()) mult *= 0.5f;
        // With both flags set, the bonus is 1.5 × 0.5 = 0.75.
        return mult;
    }

    @Override
    public int durationTicks() {
        // 300 ticks is 15 seconds at 20 ticks per second.
        return 300;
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
     * Removes 6 sleeplessness sanity loss, adds 4 sleep debt and plays a private
     * ambient sound.
     */
    @Override
    public void onWake(final Player player, final float quality) {
        // The net result on wake is 6 sleeplessness loss removed and 4 debt added. The debt step
        // is skipped if the sanity capability is absent.
        SanityLoss.remove(player, SanityLossSource.SLEEPLESSNESS, 6.0f);
        player.getCapability(ModCapabilities.PLAYER_SANITY_DATA).ifPresent(data -> data.addSleepDebt(4));
        // The sound is only sent to server-side players.
        if (player instanceof ServerPlayer sp) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                    SoundEvents.f_12590_, SoundSource.AMBIENT, 0.6f, 1.0f), sp);
        }
    }
}
