package net.drarerix.sensoryabyss.client.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.lwjgl.opengl.GL20;

/**
 * Holds the {@code sen_shadow_depth_batched} core shader used for batched shadow caster draws,
 * and the vertex attribute locations the batched path binds against.
 */
@OnlyIn(Dist.CLIENT)

@Mod.EventBusSubscriber(modid = "sensoryabyss", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)

public final class ShadowBatchShader {
    private ShadowBatchShader() {}

    /**
     * Null before registration and after a failed compile.
     */
    private static @Nullable ShaderInstance shader;

    /** {@code glGetAttribLocation} reports -1 for a missing attribute. */
    private static int cachedProgram = -1;
    /**
     * These three are valid only for the program in cachedProgram; -1 means not found or not yet
     * queried.
     */
    private static int posLoc = -1;
    private static int uvLoc = -1;
    private static int secLoc = -1;
    /**
     * Once set it stays set, so the missing-attribute warning appears at most once per session.
     */
    private static boolean warned = false;

    @SubscribeEvent
    public static void onRegister(RegisterShadersEvent event) {
        try {
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            new ResourceLocation("sensoryabyss", "sen_shadow_depth_batched"),
                            DefaultVertexFormat.f_85811_),
                    s -> {
                        shader = s;
                        cachedProgram = -1; // force attribute re-query against the new GL handle
                    });
        } catch (IOException | RuntimeException e) {
            // Clears any earlier program so batching stays off rather than using a stale one.
            shader = null;
            SensoryAbyss.LOGGER.error(
                    "Failed to compile sen_shadow_depth_batched; shadow caster batching disabled for this session",
                    e);
        }
    }

    /** Null until registration completes. */
    public static @Nullable ShaderInstance get() {
        return shader;
    }

    /**
     * {@code true} only when every vertex attribute resolved to a real, distinct location.
     * Locations are re-queried whenever the program handle changes.
     */
    public static boolean available() {
        // Read once, so the null check and the queries see the same instance.
        ShaderInstance s = shader;
        if (s == null) return false;
        int id = s.m_108943_();
        if (id != cachedProgram) {
            cachedProgram = id;
            posLoc = GL20.glGetAttribLocation(id, "Position");
            uvLoc = GL20.glGetAttribLocation(id, "UV0");
            secLoc = GL20.glGetAttribLocation(id, "SecIdx");

            // A missing attribute is warned about once; every other query is logged at info.
            boolean aliased = posLoc == uvLoc || posLoc == secLoc || uvLoc == secLoc;
            // && binds tighter than ||. An aliased set still logs at info, with the marker.
            if (posLoc >= 0 && uvLoc >= 0 && secLoc >= 0 || warned) {
                SensoryAbyss.LOGGER.info("[ShadowBatch] attribute locations Position={}, UV0={}, SecIdx={}{}",
                        posLoc, uvLoc, secLoc,
                        aliased ? "  <<< ALIASED — the batched path cannot be correct" : "");
            } else {
                warned = true;
                SensoryAbyss.LOGGER.warn(
                        "[ShadowBatch] sen_shadow_depth_batched is missing an attribute" +
                        " (Position={}, UV0={}, SecIdx={}) — batching disabled",
                        posLoc, uvLoc, secLoc);
            }
        }
        // A negative location means the program has no such active attribute.
        if (posLoc < 0 || uvLoc < 0 || secLoc < 0) return false;
        // Each stream needs its own location; two attributes sharing one would overwrite each
        // other's data.
        return posLoc != uvLoc && posLoc != secLoc && uvLoc != secLoc;
    }

    /**
     * Call available() first. Until then these may be -1 or belong to an earlier program.
     */
    public static int posLocation() { return posLoc; }

    public static int uvLocation() { return uvLoc; }

    public static int secLocation() { return secLoc; }
}
