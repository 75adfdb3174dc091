package net.drarerix.sensoryabyss.client.rig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.TickEvent;

/**
 * Per-player {@link PlayerRig} store: one rig per player, keyed by UUID, created lazily and
 * ticked from {@link TickEvent.ClientTickEvent}. Evicts rigs that haven't ticked in a while so we don't hold
 * refs to left-the-world entities.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PlayerRigs {

    /**
     * 400 ticks is 20 seconds at the normal 20 ticks per second.
     */
    private static final int EVICT_AFTER_TICKS = 400;
    private static final Map<UUID, PlayerRig> RIGS = new HashMap<>();

    private PlayerRigs() {}

    /** The rig for a player, creating one on first sight. */
    public static PlayerRig of(Player player) {
        return RIGS.computeIfAbsent(player.m_20148_(), PlayerRig::new);
    }

    /** The rig for a player if one already exists, without creating one. */
    @Nullable
    public static PlayerRig peek(Player player) {
        return RIGS.get(player.m_20148_());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or the rig disabled, every rig is dropped, so a later re-enable starts
        // from fresh rigs.
        if (mc.f_91073_ == null || !Config.COMMON.enablePlayerRig.get()) {
            if (!RIGS.isEmpty()) RIGS.clear();
            return;
        }
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player instanceof AbstractClientPlayer acp) {
                // of() creates a rig the first time a player is seen in the level.
                of(acp).tick(acp);
            }
        }
        // Runs after ticking, so rigs ticked this tick read 1 and survive. Removal goes through
        // the iterator to avoid a ConcurrentModificationException.
        Iterator<Map.Entry<UUID, PlayerRig>> it = RIGS.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().ageIdle() > EVICT_AFTER_TICKS) it.remove();
        }
    }

    /** Drop every rig. */
    public static void clear() {
        RIGS.clear();
    }
}
