package net.drarerix.sensoryabyss.client.light;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives {@link LightVolume} from the vanilla client tick: at the end of each
 * tick it updates the volume around the render camera position, falling back
 * to the camera entity's eye position while the camera is not initialised.
 * When a client level unloads, the volume and its texture are released.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class LightVolumeUpdater {

    private LightVolumeUpdater() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // The client tick fires in both START and END phases; only END moves the volume, so it
        // updates once per tick.
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded there is nothing to sample, and the volume keeps whatever it last
        // held.
        if (mc.f_91073_ == null) {
            return;
        }
        Entity cam = mc.m_91288_();
        if (cam == null) {
            return; // no camera entity - volume stays with the last level
        }
        // The render camera position is preferred; the eye position is used only until the camera
        // is initialised.
        Vec3 camPos = mc.f_91063_.m_109153_().m_90593_()
                ? mc.f_91063_.m_109153_().m_90583_() : cam.m_146892_();
        // Floor rather than a cast, so negative coordinates land in the right block: -0.5 becomes
        // -1, not 0.
        LightVolume.update(mc.f_91073_, Mth.m_14107_(camPos.f_82479_), Mth.m_14107_(camPos.f_82480_),
                Mth.m_14107_(camPos.f_82481_));
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload e) {
        if (e.getLevel().m_5776_()) {
            // Both the voxel data and its texture are released, so nothing carries over into the
            // next client level.
            LightVolume.shutdown();
            LightVolumeTexture.destroy();
        }
    }
}
