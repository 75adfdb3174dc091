package net.drarerix.sensoryabyss.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * One-time nudge that the HUD is rearrangeable via the Abyss Hub's HUD layout
 * screen. Shown once per character a few seconds after login — deferred while
 * the player has not yet chosen a class so it never stacks on top of that.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class HudLayoutHintHandler {

    private HudLayoutHintHandler() {}

    /**
     * Kept inside the "PlayerPersisted" sub-tag, so the hint is tracked per character, not per
     * session.
     */
    private static final String FLAG = "SA_HudLayoutHintShown";
    private static final String HUB_KEY = "key.sensoryabyss.open_hub";

    /** Ticks to wait after login before the first check (8 s). */
    private static final int DELAY_TICKS = 160;
    /** Re-check interval while the class choice is still pending (3 s). */
    private static final int RECHECK_TICKS = 60;

    /** Players awaiting the hint, value = ticks remaining. Server-side only. */
    private static final Map<UUID, Integer> pending = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (alreadyShown(sp)) return;
        // Only players who have not yet seen the hint are queued, and only at login.
        pending.put(sp.m_20148_(), DELAY_TICKS);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry on logout keeps departed players out of the map. A later login
        // restarts the full delay.
        pending.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The player tick fires in both phases, so acting only in END counts each tick once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        Integer remaining = pending.get(sp.m_20148_());
        if (remaining == null) return;

        // Counts down to 0 and checks on the following tick, so the first check lands 161 ticks
        // after login.
        if (remaining > 0) {
            pending.put(sp.m_20148_(), remaining - 1);
            return;
        }

        // Ready to show — but never stack on top of the class choice.
        boolean owesClassChoice = sp.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map((IPlayerClassData d) -> !d.hasChosenClass())
                .orElse(false);
        if (owesClassChoice) {
            // Re-queued rather than dropped, so the hint waits out the class choice in 3 s steps.
            pending.put(sp.m_20148_(), RECHECK_TICKS);
            return;
        }

        // Removing the entry and setting the flag together means this branch runs once per
        // character.
        pending.remove(sp.m_20148_());
        sp.m_213846_(hintMessage());
        markShown(sp);
    }

    private static Component hintMessage() {
        return Component.m_237113_("§8✦ §7Your screen is yours to arrange — move, resize or hide any part of it.")
                .m_7220_(Component.m_237113_("\n§8   §7Press §6["))
                .m_7220_(Component.m_237117_(HUB_KEY).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_("§6]§7 to open the §fAbyss Hub§7, then §fHUD layout§7."));
    }

    /**
     * Creates the sub-tag on first access so reads and writes always hit the same compound.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    private static boolean alreadyShown(ServerPlayer player) {
        return persisted(player).m_128471_(FLAG);
    }

    private static void markShown(ServerPlayer player) {
        persisted(player).m_128379_(FLAG, true);
    }
}
