/*
 * Defines the hollow hunger dream, which is gated on a value read straight from the player instead
 * of from the DreamContext. It is weighted up in dark, low-sanity and high-debt contexts and
 * halved by a dreamcatcher. It renders during sleep. onWake removes some sleeplessness loss and
 * then calls m_36399_ with 4.0 on the player.
 */
package net.drarerix.sensoryabyss.event.dream.impl;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.event.dream.DreamContext;
import net.drarerix.sensoryabyss.event.dream.DreamEvent;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Eating with no food in sight, waking empty; gates on low food level
 * rather than sanity or cursed/death state. Relieves a little sleeplessness
 * and adds food exhaustion on waking.
 */
public final class HollowHungerDream implements DreamEvent {

    public static final ResourceLocation ID = SensoryAbyss.id("dream/hollow_hunger");

    @Override
    public ResourceLocation id() {
        return ID;
    }

    @Override
    public boolean gate(Player player, DreamContext ctx) {
        // The value is compared inclusively: 6 passes and 7 fails. The DreamContext argument is
        // not used here.
        return player.m_36324_().m_38702_() <= 6;
    }

    @Override
    public float baseWeight() {
        return 1.0f;
    }

    @Override
    public float peacefulMult() {
        return 0.5f;
    }

    @Override
    public float darkMult() {
        return 1.4f;
    }

    @Override
    public float lowSanityMult() {
        return 1.2f;
    }

    @Override
    public float highDebtMult() {
        return 1.2f;
    }

    @Override
    public float soloMult() {
        return 1.0f;
    }

    @Override
    public float contextBonus(DreamContext ctx) {
        // A dreamcatcher halves the bonus; without one it stays at 1.0.
        return ctx.dreamcatcherNearby() ? 0.5f : 1.0f;
    }

    @Override
    public int durationTicks() {
        // This dream lasts 240 ticks, or 12 seconds at 20 per second.
        return 240;
    }

    @Override
    public float recoveryAmount() {
        return 0.0f;
    }

    @Override
    public RenderMode renderMode() {
        return RenderMode.IN_SLEEP;
    }

    @Override
    public void onWake(Player player, float quality) {
        // This removes 4.0 of sleeplessness loss, twice what the falling dream removes. It needs
        // no capability lookup.
        SanityLoss.remove(player, SanityLossSource.SLEEPLESSNESS, 4.0f);
        // m_36399_ receives 4.0 on every call to onWake. Unlike most dreams shown, this one sends
        // no sound and has no ServerPlayer check.
        player.m_36399_(4.0f);
    }
}
