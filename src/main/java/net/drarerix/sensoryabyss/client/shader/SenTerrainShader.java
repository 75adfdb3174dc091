/*
 * Builds the sen_terrain ShaderInstance on each RegisterShadersEvent and keeps the loaded program
 * in a static field that get() returns.
 */
package net.drarerix.sensoryabyss.client.shader;

import java.io.IOException;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.client.render.terrain.NativeTerrainVertex;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Terrain program ({@code shaders/sen_terrain}). */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SenTerrainShader {

    /**
     * Null until the registration callback fires; each new registration swaps in the freshly built
     * instance.
     */
    @Nullable
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // The program is tied to NativeTerrainVertex.FORMAT, so terrain buffers drawn with it need
        // that attribute layout; a missing or invalid shader resource makes construction throw
        // IOException out of this handler.
        event.registerShader(
            new ShaderInstance(
                event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_terrain"),
                NativeTerrainVertex.FORMAT),
            s -> shader = s);
    }

    @Nullable
    public static ShaderInstance get() {
        // Null if shaders have not been registered yet; callers must handle that.
        return shader;
    }

    private SenTerrainShader() {
    }
}
