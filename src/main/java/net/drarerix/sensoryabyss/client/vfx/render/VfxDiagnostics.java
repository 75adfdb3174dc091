/*
 * Posts a chat report on the composited VFX layer's state to the client player: a fixed build
 * marker, on/off flags for the lighting engine, the shaderpack and the layer, the layer's stats,
 * the live model count and one line per block strain. Every message goes through line, which
 * colours a string and sends it through f_91074_. flag adds an [on] or [off] prefix to a label.
 */
package net.drarerix.sensoryabyss.client.vfx.render;

import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.BlockFractureRenderer;
import net.drarerix.sensoryabyss.client.vfx.BlockBreakFx;
import net.drarerix.sensoryabyss.client.vfx.model.ModelVfxManager;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client diagnostics for the VFX layer: reports to chat whether the layer is
 * present in this build and whether it is live.
 */
@OnlyIn(Dist.CLIENT)
public final class VfxDiagnostics {

    private VfxDiagnostics() {
    }

    /** Dump the current VFX render-path state to chat. */
    public static void report() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        line(mc, "--- VFX render path ---", ChatFormatting.AQUA);

        // Fixed marker showing that this build contains the VFX layer.
        line(mc, "build marker: VFX LAYER (composited) PRESENT", ChatFormatting.GREEN);

        // Read once, so the "VFX layer live" flag and the off-cause branch below always agree.
        boolean live = VfxLayer.enabled();
        flag(mc, "native lighting engine", Config.nativeLightingOverhaulOn());
        flag(mc, "external shaderpack", ShaderDetector.isShaderActive());
        flag(mc, "VFX layer live", live);
        if (!live) {
            line(mc, "  -> VFX are drawing straight into the frame, so clouds and the "
                            + "deferred relight can paint over them.", ChatFormatting.RED);
            // offReason returns the first failing condition, checked in order: the latched runtime
            // error, the config switch, the shader load, then an external shaderpack.
            line(mc, "  -> cause: " + VfxLayer.offReason(), ChatFormatting.RED);
        }
        line(mc, "layer: " + VfxLayer.stats(), ChatFormatting.AQUA);
        line(mc, "live models: " + ModelVfxManager.activeCount(), ChatFormatting.GRAY);

        // Block-strain / fracture state.
        flag(mc, "block break fx", Config.blockBreakFxOn());
        List<BlockBreakFx.Strain> strains = BlockBreakFx.strains();
        line(mc, "strains: " + strains.size() + "  fracture quads last frame: "
                        + BlockFractureRenderer.lastQuads(),
                ChatFormatting.GRAY);
        // Prints one line per strain, so an empty list leaves only the count line above.
        for (BlockBreakFx.Strain st : strains) {
            line(mc, "  " + st.pos.m_123344_() + " stage=" + st.stage
                            + " face=" + st.face + " age=" + st.age
                            + " " + mc.f_91073_.m_8055_(st.pos).m_60734_().m_49954_().getString(),
                    ChatFormatting.GRAY);
        }
    }

    /**
     * The prefixes are padded to equal width so labels align, e.g. flag(mc, "VFX layer live",
     * false) prints "[off] VFX layer live" in yellow, and true prints "[on]  VFX layer live" in
     * green.
     */
    private static void flag(Minecraft mc, String label, boolean on) {
        line(mc, (on ? "[on]  " : "[off] ") + label,
                on ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
    }

    private static void line(Minecraft mc, String s, ChatFormatting c) {
        mc.f_91074_.m_5661_(Component.m_237113_(s).m_130940_(c), false);
    }
}
