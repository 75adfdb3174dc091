/*
 * Keeps one spoof effect per entity ID with an expiry in level game time. set stamps each entry
 * with now plus its duration, getEffect drops an entry lazily once it is past due, and the client
 * tick sweeps out any other expired entries. Nothing is stored while no level is loaded.
 */
package net.drarerix.sensoryabyss.client.horror;

import java.util.HashMap;
import java.util.Map;

import net.drarerix.sensoryabyss.network.packet.NameplateSpoofPacket;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client store for active nameplate spoofs, each expiring after its own duration. */
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NameplateSpoofStore {
    private NameplateSpoofStore() {}

    private record Entry(NameplateSpoofPacket.Effect effect, long expiresTick) {}

    private static final Map<Integer, Entry> entries = new HashMap<>();

    public static void set(int entityId, NameplateSpoofPacket.Effect effect, int durationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        long expiresTick = mc.f_91073_.m_46467_() + durationTicks;
        // A second set for the same entity replaces the earlier effect and its expiry.
        entries.put(entityId, new Entry(effect, expiresTick));
    }

    /** Returns the active effect if a spoof was set and not yet expired, else null. */
    public static NameplateSpoofPacket.Effect getEffect(int entityId) {
        Entry e = entries.get(entityId);
        if (e == null) return null;
        Minecraft mc = Minecraft.m_91087_();
        // With no level there is no clock to compare against, so the stored effect is returned as
        // is.
        if (mc.f_91073_ == null) return e.effect;
        // Expiry is strict: with a duration of 20 set at tick 100, the effect still shows at tick
        // 120 and is gone from tick 121.
        if (mc.f_91073_.m_46467_() > e.expiresTick) {
            entries.remove(entityId);
            return null;
        }
        return e.effect;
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
