package net.drarerix.sensoryabyss.client.horror;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client store for active peeling events. Each entry maps an entity ID to a stretch factor (1.0 = normal).
 * Expired entries are removed on the client tick so the mob returns to normal when the timer runs out.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PeelingClientStore {
    private PeelingClientStore() {}

    private record PeelingEntry(float stretchFactor, long expiresTick) {}

    private static final Map<Integer, PeelingEntry> entries = new HashMap<>();

    /**
     * This takes an absolute world tick, not a duration. A later call for the same ID replaces the
     * entry.
     */
    public static void set(int entityId, float stretchFactor, long expiresTick) {
        entries.put(entityId, new PeelingEntry(stretchFactor, expiresTick));
    }

    public static float getStretchFactor(int entityId) {
        PeelingEntry e = entries.get(entityId);
        if (e == null) return 1.0f;
        Minecraft mc = Minecraft.m_91087_();
        // With no world, the stored factor is returned without an expiry check.
        if (mc.f_91073_ == null) return e.stretchFactor;
        // The entry stays live through expiresTick itself. It is removed here lazily, as well as
        // on the client tick.
        if (mc.f_91073_.m_46467_() > e.expiresTick) {
            entries.remove(entityId);
            return 1.0f;
        }
        return e.stretchFactor;
    }

    public static boolean isPeeled(int entityId) {
        // A stored factor of exactly 1.0 counts as not peeled.
        return getStretchFactor(entityId) != 1.0f;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        entries.entrySet().removeIf(e -> now > e.getValue().expiresTick());
    }
}
