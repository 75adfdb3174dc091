/*
 * Keeps a static map from entity id to the game time at which that entity's outline mark expires.
 * mark adds or extends entries, isMarked answers for one entity and drops a stale entry it finds,
 * and tick sweeps out every expired entry. Each method returns early, or returns false, while
 * f_91073_ is null.
 */
package net.drarerix.sensoryabyss.client.cursed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Tracks entities marked for outlining on the client, each with the game time
 * at which its mark expires.
 */
@OnlyIn(Dist.CLIENT)
public final class CursedPetClientOutlines {
    /**
     * Values are absolute game-time ticks, so an entry stays valid until the clock passes it.
     */
    private static final Map<Integer, Long> EXPIRY = new HashMap<>();

    private CursedPetClientOutlines() {}

    public static void mark(int entityId, int durationTicks) {
        if (Minecraft.m_91087_().f_91073_ == null) return;
        long expiry = Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks;
        // Math::max keeps the later expiry: marking at time 100 for 40 ticks, then at 110 for 10
        // ticks, leaves 140.
        EXPIRY.merge(entityId, expiry, Math::max);
    }

    public static boolean isMarked(Entity entity) {
        if (entity == null || Minecraft.m_91087_().f_91073_ == null) return false;
        long now = Minecraft.m_91087_().f_91073_.m_46467_();
        Long exp = EXPIRY.get(entity.m_19879_());
        if (exp == null) return false;
        // The strict comparison keeps the mark counting on its exact expiry tick.
        if (exp < now) {
            EXPIRY.remove(entity.m_19879_());
            return false;
        }
        return true;
    }

    public static void tick() {
        if (Minecraft.m_91087_().f_91073_ == null) return;
        long now = Minecraft.m_91087_().f_91073_.m_46467_();
        Iterator<Map.Entry<Integer, Long>> it = EXPIRY.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() < now) it.remove();
        }
    }
}
