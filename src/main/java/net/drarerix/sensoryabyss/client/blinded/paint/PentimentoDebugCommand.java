/*
 * Registers the client-side /sapaint command tree. The bare command prints MemoryWitness status,
 * the shader and config gates, and field-texture samples at three points around the player.
 * Subcommands blank MemoryPaintField, fire a paint wave through MemoryWitness, or set the
 * isolation mode, which other code reads through iso(). Each branch returns 1 on success and 0
 * when there is no player (or level) to act on.
 */
package net.drarerix.sensoryabyss.client.blinded.paint;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.client.render.PentimentoFieldTexture;
import net.drarerix.sensoryabyss.client.render.PentimentoRenderer;
import net.drarerix.sensoryabyss.client.shader.BlindedRevealVolumes;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.PentimentoShader;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /sapaint}: prints the Pentimento gates and samples of the field around the player.
 *
 * <p><b>Isolation mode</b> ({@code /sapaint iso <0..6>}) switches the pale's own contributions off one piece at
 * a time, so a remaining artefact can be attributed to a single producer by elimination.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class PentimentoDebugCommand {
    private PentimentoDebugCommand() {}

    /**
     * Indexed directly by mode number, so entry i must describe mode i. The 0..6 bound on the mode
     * argument keeps ISO_HELP[iso] inside the array.
     */
    private static final String[] ISO_HELP = {
        "0 off - normal Pale",
        "1 field OFF - no witnessed air at all (uniform milk). Artefact survives => NOT the paint field",
        "2 field FULL - every cell fully clear (uniform). Artefact survives => NOT the paint field",
        "3 cube-edge ease OFF - the 34..46 radial fade on the field cube",
        "4 presence whisper OFF - the analytic 2-block clearing at the body",
        "5 pockets OFF - motes/shadow reveal volumes",
        "6 film OFF - the touch/eye form pass in the composite",
    };

    /**
     * Static, so the mode stays set until another /sapaint iso call changes it.
     */
    private static int iso = 0;

    /** The active isolation mode (0 = off). */
    public static int iso() {
        return iso;
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Literal "sapaint" with an executes for the bare form, plus clear, wash and iso branches
        // chained with then().
        event.getDispatcher().register(Commands.m_82127_("sapaint")
            .executes(ctx -> {
                Minecraft mc = Minecraft.m_91087_();
                // Both the player and the level are needed below, so the command reports failure
                // (0) when either is missing.
                if (mc.f_91074_ == null || mc.f_91073_ == null) return 0;
                say(mc, "[Pentimento] " + MemoryWitness.debugLine());
                // The block one above the player's block position, used as the head sample.
                BlockPos head = mc.f_91074_.m_20183_().m_7494_();
                // Four blocks behind the player along the horizontal look direction, one block up.
                Vec3 b = mc.f_91074_.m_20182_().m_82546_(mc.f_91074_.m_20154_().m_82542_(4.0, 0.0, 4.0));
                // The look vector is scaled by 4 on x and z and by 0 on y, so only horizontal
                // direction counts. For example, at x=10 looking along +X, b.x is 6. One block is
                // then added to y.
                BlockPos back = BlockPos.m_274561_(b.f_82479_, b.f_82480_ + 1.0, b.f_82481_);
                // The field sampled at the point 8 blocks ahead of the player, or -1 if there is none.
                Vec3 a = MemoryWitness.aheadPoint(8.0);
                // -1 marks "no ahead point" in the printed line, since aheadPoint can return null.
                float gpuAhead = a == null ? -1f
                    : PentimentoFieldTexture.debugTexelAt(
                        Mth.m_14107_(a.f_82479_), Mth.m_14107_(a.f_82480_), Mth.m_14107_(a.f_82481_));
                say(mc, String.format(
                    "[Pentimento] gates: class=%s cfg.shader=%s cfg.pale=%s no-pack=%s shaders=%s/%s",
                    BlindedVisionShader.isBlindedClassActive(),
                    Config.COMMON.enableBlindedShader.get(), Config.COMMON.enableBlindedPentimento.get(),
                    !ShaderDetector.isShaderActive(),
                    PentimentoShader.march() != null,
                    PentimentoShader.get() != null));
                // debugPaintedFraction is multiplied by 100 to print as a percentage with two
                // decimals.
                say(mc, String.format(
                    "[Pentimento] render active=%s vols=%d gpu@head=%.2f gpu@4back=%.2f gpu@8ahead=%.2f gpu-painted=%.2f%%",
                    PentimentoRenderer.active(),
                    BlindedRevealVolumes.count(),
                    PentimentoFieldTexture.debugTexelAt(head.m_123341_(), head.m_123342_(), head.m_123343_()),
                    PentimentoFieldTexture.debugTexelAt(back.m_123341_(), back.m_123342_(), back.m_123343_()),
                    gpuAhead,
                    PentimentoFieldTexture.debugPaintedFraction() * 100f));
                return 1;
            })
            // Blank the canvas — tells "faded entirely" apart from "never painted".
            .then(Commands.m_82127_("clear").executes(ctx -> {
                MemoryPaintField.clear();
                say(Minecraft.m_91087_(), "[Pentimento] the canvas is blank.");
                return 1;
            }))
            // Fire a one-shot paint wave from the player's eyes (default radius 24).
            .then(Commands.m_82127_("wash").executes(ctx -> wash(24))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(4, 64))
                    .executes(ctx -> wash(IntegerArgumentType.getInteger(ctx, "radius")))))
            // The isolation probe -- see the class javadoc.
            .then(Commands.m_82127_("iso").executes(ctx -> {
                Minecraft mc = Minecraft.m_91087_();
                say(mc, "[Pentimento] isolation probe — current: " + iso);
                for (String h : ISO_HELP) say(mc, "  /sapaint iso " + h);
                return 1;
            }).then(Commands.m_82129_("mode", IntegerArgumentType.integer(0, 6))
                .executes(ctx -> {
                    // Brigadier has already range-checked the mode to 0..6, so it is stored
                    // without further checks.
                    iso = IntegerArgumentType.getInteger(ctx, "mode");
                    Minecraft mc = Minecraft.m_91087_();
                    say(mc, "[Pentimento] isolation mode " + iso + " — " + ISO_HELP[iso]);
                    return 1;
                })))
        );
    }

    /**
     * Shared by the bare "wash" (radius 24) and "wash <radius>" (4..64); returns 0 if there is no
     * player to fire from.
     */
    private static int wash(int radius) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0;
        // The wave starts at m_146892_ of the player; the 20f argument is passed through
        // unchanged.
        MemoryWitness.firePaintWave(mc.f_91074_.m_146892_(), radius, 20f);
        say(mc, "[Pentimento] wash fired, radius " + radius + ".");
        return 1;
    }

    private static void say(Minecraft mc, String line) {
        // Messages are dropped silently when no player exists, so say() is safe to call before any
        // check.
        if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237113_(line), false);
    }
}
