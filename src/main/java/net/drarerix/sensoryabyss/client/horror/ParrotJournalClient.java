package net.drarerix.sensoryabyss.client.horror;

import java.util.Optional;

import net.drarerix.sensoryabyss.horror.hallucination.HallucinationGates;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side ghost entries for the Parrot Journal: when the journal is opened, a chance-gated ghost line is
 * queued and kept for a short window.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ParrotJournalClient {
    private ParrotJournalClient() {}

    /**
     * Ten seconds at 20 ticks per second.
     */
    private static final int FAKE_ENTRY_LINGER_TICKS = 20 * 10;
    private static String pendingGhostEntry = null;
    private static long ghostExpiresTick = -1;

    /** Call from the journal screen-open handler to maybe inject a ghost entry. */
    public static void onJournalOpened() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        double chance = HallucinationGates.parrotJournalChance(mc.f_91074_);
        // A chance of 0 or below never queues an entry, and a chance of 1 or above always does.
        if (mc.f_91073_.f_46441_.m_188501_() >= chance) return;
        // Opening the journal again replaces any pending entry and restarts its window.
        pendingGhostEntry = pickGhostText(mc);
        ghostExpiresTick = mc.f_91073_.m_46467_() + FAKE_ENTRY_LINGER_TICKS;
    }

    /** Returns a ghost page string if one is queued and still within its linger window. */
    public static Optional<String> consumeGhostEntry() {
        if (pendingGhostEntry == null) return Optional.empty();
        Minecraft mc = Minecraft.m_91087_();
        // With no world, the expiry cannot be checked, so the entry is returned.
        if (mc.f_91073_ != null && mc.f_91073_.m_46467_() > ghostExpiresTick) {
            clear();
            return Optional.empty();
        }
        return Optional.of(pendingGhostEntry);
    }

    public static void clear() {
        pendingGhostEntry = null;
        ghostExpiresTick = -1;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (pendingGhostEntry != null && mc.f_91073_.m_46467_() > ghostExpiresTick) clear();
    }

    /**
     * This is only reached after the world has been checked as non-null.
     */
    private static String pickGhostText(Minecraft mc) {
        String[] pool = {
                "Slew the Risen, before sunrise",
                "Lit the fourth candle. They saw.",
                "Buried something I should not have",
                "I am not the one writing this",
                "Have I always been here?"
        };
        return pool[mc.f_91073_.f_46441_.m_188503_(pool.length)];
    }
}
