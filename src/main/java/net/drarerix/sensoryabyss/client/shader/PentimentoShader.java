/*
 * Loads the three hollow shader passes, march, composite and unify, and keeps one static reference
 * for each. onRegister registers them in that order, each with vertex format f_85814_ and a
 * callback that stores the instance in its field. Because no exception is caught, an IOException
 * on an earlier pass stops the later passes from being registered at all.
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
 * The hollow pentimento passes: march (hollow_march), composite
 * (hollow_composite, returned by {@link #get()}) and unify (hollow_unify).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(
    modid = "sensoryabyss",
    bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT
)
public final class PentimentoShader {

    /**
     * Each field stays null until Forge runs its own registration callback, so callers must check
     * every pass separately.
     */
    @Nullable private static ShaderInstance march;
    @Nullable private static ShaderInstance composite;
    @Nullable private static ShaderInstance unify;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) throws IOException {
        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "hollow_march"),
                DefaultVertexFormat.f_85814_),
            s -> march = s);

        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "hollow_composite"),
                DefaultVertexFormat.f_85814_),
            s -> composite = s);

        event.registerShader(
            new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("sensoryabyss", "hollow_unify"),
                DefaultVertexFormat.f_85814_),
            s -> unify = s);
    }

    @Nullable public static ShaderInstance march() { return march; }
    /**
     * get() returns the composite pass, not the first one; march and unify have their own
     * accessors.
     */
    @Nullable public static ShaderInstance get() { return composite; }
    @Nullable public static ShaderInstance unify() { return unify; }

    private PentimentoShader() {}
}
