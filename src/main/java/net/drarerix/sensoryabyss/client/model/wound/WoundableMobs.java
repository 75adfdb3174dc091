package net.drarerix.sensoryabyss.client.model.wound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Which non-player bodies get the mob wound composite: the living entities registered by this
 * mod, the same set the server keeps wounds for. Players take the player-model path instead.
 */
@OnlyIn(Dist.CLIENT)
public final class WoundableMobs {

    private WoundableMobs() {}

    public static boolean isWoundable(LivingEntity entity) {
        if (entity == null || entity instanceof Player) return false;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return key != null && "sensoryabyss".equals(key.m_135827_());
    }
}
