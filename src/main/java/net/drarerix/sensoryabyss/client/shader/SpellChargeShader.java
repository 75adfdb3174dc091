/*
 * Builds the spell_charge shader when Forge posts RegisterShadersEvent on the client mod bus, and
 * keeps it in a static field read through get(). There is no try block, so an IOException while
 * building the ShaderInstance leaves onRegister through its throws clause. On that path the field
 * is not assigned.
 */
package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SpellChargeShader {

    @Nullable
    private static ShaderInstance shader;

    private SpellChargeShader() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        // Among the shaders shown, only this one passes this vertex format constant. The field is
        // set by the callback, not directly.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        new ResourceLocation("sensoryabyss", "spell_charge"),
                        DefaultVertexFormat.f_85818_
                ),
                shaderInstance -> shader = shaderInstance
        );
    }

    /**
     * Returns null until the registration callback has run, so callers must check it before
     * binding.
     */
    @Nullable
    public static ShaderInstance get() {
        return shader;
    }
}
