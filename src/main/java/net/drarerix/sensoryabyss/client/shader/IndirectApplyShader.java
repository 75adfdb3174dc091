/*
 * Loads the sen_indirect_apply shader and keeps it for the compositing step that asks for it
 * through get(). On the client shader-registration event, onRegister builds it with vertex format
 * f_85814_, and Forge's callback stores it in the static field. Loading failures are not caught,
 * so an IOException leaves the field as it was and propagates.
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

/**
 * Indirect apply compositor (sen_indirect_apply).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class IndirectApplyShader {

    /**
     * Assigned only by the callback passed at registration.
     */
    @Nullable private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "sen_indirect_apply"),
                DefaultVertexFormat.f_85814_),
            s -> shader = s);
    }

    /**
     * Returns the indirect-apply shader, or {@code null} before it has been registered.
     * Callers must null-check.
     */
    @Nullable
    public static ShaderInstance get() { return shader; }

    private IndirectApplyShader() {}
}
