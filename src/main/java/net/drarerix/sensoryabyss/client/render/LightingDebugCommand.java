/*
 * Registers the client-side /salighting command and a login check that runs once, and both report
 * the lighting engine's state as colour-coded text. The bare command builds a list of lines in
 * report and sends each one to chat through say. report reads getters on the renderers, shaders,
 * config and light volume. The subcommands instead change the renderer owner, drive the frame
 * trace, or call the deferred water and light volume helpers. onLogin and report share
 * configWarnings, so a combination that degrades the frame is described with the same wording in
 * the log and in the chat report.
 */
package net.drarerix.sensoryabyss.client.render;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.light.LightVolume;
import net.drarerix.sensoryabyss.client.light.LightVolumeTexture;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.GBufferRenderer;
import net.drarerix.sensoryabyss.client.render.post.PostAaRenderer;
import net.drarerix.sensoryabyss.client.shader.AoGiGatherShader;
import net.drarerix.sensoryabyss.client.shader.BlindedVisionShader;
import net.drarerix.sensoryabyss.client.shader.DeferredLightShader;
import net.drarerix.sensoryabyss.client.shader.GlassCompositeShader;
import net.drarerix.sensoryabyss.client.shader.SceneLightShader;
import net.drarerix.sensoryabyss.client.shader.WaterCompositeShader;
import net.drarerix.sensoryabyss.client.visual.RendererArbiter;
import net.drarerix.sensoryabyss.client.visual.RendererConflictNotice;
import net.drarerix.sensoryabyss.client.visual.RendererOwner;
import net.drarerix.sensoryabyss.client.visual.ShaderDetector;
import net.drarerix.sensoryabyss.compat.ModCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * {@code /salighting} — health report for the native lighting engine. Everything it prints is
 * live state read off the last rendered frame; subcommands switch renderer ownership, record a
 * frame trace, debug deferred water and check the light volume's GPU mirror.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class LightingDebugCommand {
    /**
     * Private constructor: the class holds only static event handlers and helpers.
     */
    private LightingDebugCommand() {
    }

    /**
     * Static and never cleared in this class, so the login check runs on the first LoggingIn event
     * after the class loads, and every later join is skipped.
     */
    private static boolean sanityReported = false;

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Builds one literal tree. The bare "salighting" node prints the report, and each child
        // literal is a separate subcommand. Handlers return 1 for success and 0 when they did
        // nothing.
        event.getDispatcher().register(Commands
                .m_82127_("salighting")
                .executes(ctx -> {
                    var mc = Minecraft.m_91087_();
                    // Both values are read later by report and say, so when either one is null the
                    // handler prints nothing and returns 0.
                    if (mc.f_91074_ == null || mc.f_91073_ == null) {
                        return 0;
                    }
                    // Each report line becomes its own chat message, in the order report added it.
                    for (String line : report(mc)) {
                        say(mc, line);
                    }
                    return 1;
                })
                // Frame-ownership override: the same choice as the config key `renderer_owner`.
                .then(Commands.m_82127_("mode")
                        .then(Commands.m_82127_("auto")
                                .executes(ctx -> setMode(RendererOwner.AUTO)))
                        .then(Commands.m_82127_("abyss")
                                .executes(ctx -> setMode(RendererOwner.SENSORY_ABYSS)))
                        .then(Commands.m_82127_("external")
                                .executes(ctx -> setMode(RendererOwner.EXTERNAL))))
                // Frame trace: start recording, stop prints the result to chat.
                .then(Commands.m_82127_("trace")
                        .then(Commands.m_82127_("start")
                                .executes(ctx -> {
                                    var mc = Minecraft.m_91087_();
                                    FrameTrace.start();
                                    say(mc, "§7frame trace §aRECORDING §7— fly around, then §f/salighting trace stop");
                                    return 1;
                                }))
                        .then(Commands.m_82127_("stop")
                                .executes(ctx -> {
                                    var mc = Minecraft.m_91087_();
                                    // The trace result comes back as one string; splitting on
                                    // newlines sends one chat message per line, the same way the
                                    // report is printed.
                                    for (String s : FrameTrace.stop().split("\n")) {
                                        say(mc, s);
                                    }
                                    return 1;
                                })))
                // Prints the deferred relight's water probe report.
                .then(Commands.m_82127_("waterprobe")
                        .executes(ctx -> {
                            var mc = Minecraft.m_91087_();
                            // The probe text gets the same split-and-send handling as the trace
                            // output.
                            for (String s : DeferredLightRenderer.probeWater().split("\n")) {
                                say(mc, s);
                            }
                            return 1;
                        }))
                // Toggles the water classifier view: green = deferred water owns the pixel, red = vanilla's water.
                .then(Commands.m_82127_("water")
                        .executes(ctx -> {
                            var mc = Minecraft.m_91087_();
                            // toggleWaterDebug returns the new state, so the message reflects the
                            // state the renderer reported rather than assuming a flip.
                            boolean on = DeferredLightRenderer.toggleWaterDebug();
                            say(mc, on
                                    ? "§7water classifier view §aON §7— §agreen§7 = deferred water owns the pixel, §cred§7 = falls through to vanilla's water."
                                    : "§7water classifier view §cOFF");
                            return 1;
                        }))
                // Reads the light volume back from the GPU for comparison; `retry` re-arms a failed mirror.
                .then(Commands.m_82127_("volume")
                        .executes(ctx -> {
                            var mc = Minecraft.m_91087_();
                            // The readback result string is appended as returned. Per the comment
                            // above, this performs a GPU readback, whereas the main report only
                            // reads counters.
                            say(mc, "§7light volume GPU readback: " + LightVolumeTexture.verifyReadback());
                            return 1;
                        })
                        .then(Commands.m_82127_("retry")
                                .executes(ctx -> {
                                    var mc = Minecraft.m_91087_();
                                    // Only clears the failure state here; according to the
                                    // message, the mirror itself is rebuilt on the next frame.
                                    LightVolumeTexture.resetFailure();
                                    say(mc, "§7light volume GPU mirror re-armed — rebuilding next frame.");
                                    return 1;
                                }))));
    }

    /**
     * Shared by the three mode literals. It writes into the same config entry that the
     * renderer_owner key uses, so the command and the config file hold one value.
     */
    private static int setMode(RendererOwner mode) {
        Config.CLIENT.rendererOwner.set(mode);
        // Save immediately so the override persists.
        Config.CLIENT.rendererOwner.save();
        // Runs after set and save, so the notice sees the new mode already stored in the config.
        RendererConflictNotice.onModeChanged();
        return 1;
    }

    /**
     * Once per session on join: logs an engine stood down by renderer ownership, warns about an
     * engine switched off in config, and reports config sanity warnings (in chat only outside
     * production).
     */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Checked first, so a repeated join skips every branch below, including the chat messages.
        if (sanityReported) {
            return;
        }
        // Set before any other check, so a join that ends at one of the early returns still counts
        // as the single report.
        sanityReported = true;
        // An external renderer owns the frame: the engine standing down is the ownership setting.
        if (RendererArbiter.externalOwnsFrame()
                && Config.CLIENT.enableNativeLightingOverhaul.get()) {
            // Logged at info rather than warn, and nothing goes to chat, because standing down
            // follows the configured owner. The return also skips configWarnings, so no sanity
            // warnings are logged while an external renderer owns the frame.
            SensoryAbyss.LOGGER.info(
                    "[LightingSanity] native lighting engine standing down — renderer_owner={} "
                            + "resolved to EXTERNAL. This is the ownership setting, not a config fault.",
                    RendererArbiter.configured());
            return;
        }
        // Engine off: the whole frame is vanilla, most likely a stale config from an older build.
        // The value is never changed here.
        if (!Config.nativeLightingOverhaulOn()) {
            // This case writes to the log and, when a player is present, to chat, whatever the
            // production flag. The sanity warnings further down reach chat only outside
            // production.
            SensoryAbyss.LOGGER.warn(
                    "[LightingSanity] native_lighting_engine=false — the native lighting engine is OFF "
                            + "and the frame is plain vanilla. If this was not deliberate it is almost "
                            + "certainly a stale config: an older build wrote the retired key "
                            + "native_lighting_overhaul=false. Delete config/sensoryabyss-client.toml to "
                            + "regenerate, or set native_lighting_engine=true.");
            // Without a player only the log line above is written.
            if (event.getPlayer() != null) {
                event.getPlayer().m_5661_(Component.m_237113_(
                        "§6[Lighting] §7The native lighting engine is §cOFF§7 — you are seeing the plain "
                                + "vanilla frame. If that wasn't deliberate, your config is stale: set "
                                + "§fnative_lighting_engine=true§7 (or delete §fconfig/sensoryabyss-client.toml§7). "
                                + "§8/salighting"), false);
            }
            return;
        }
        // Reached only when the engine is on and has not stood down; configWarnings itself returns
        // an empty list when enableNativeLightingOverhaul is false.
        List<String> warns = configWarnings();
        if (warns.isEmpty()) {
            return;
        }
        for (String w : warns) {
            SensoryAbyss.LOGGER.warn("[LightingSanity] {}", w);
        }
        // Every warning has already been logged above. The chat summary is limited to
        // non-production runs with a player, and it gives only the count, pointing to /salighting
        // for the full text.
        if (FMLEnvironment.production || event.getPlayer() == null) {
            return;
        }
        event.getPlayer().m_5661_(Component.m_237113_(
                "§6[Lighting] §7" + warns.size() + " config sanity warning(s) — see log or run §f/salighting"), false);
    }

    /** The full probe report as lines. */
    public static java.util.List<String> probeLines(Minecraft mc) {
        // Public entry point that returns the same lines the bare command prints.
        return report(mc);
    }

    /** Config combinations known to degrade the frame; empty while the native engine is disabled. */
    private static List<String> configWarnings() {
        // Each check is independent and appends one sentence, and the order they are added is the
        // order they are printed in both the log and the report.
        List<String> warns = new ArrayList<>();
        // Without the overhaul none of these knobs are consulted, so stay silent.
        if (!Config.CLIENT.enableNativeLightingOverhaul.get()) {
            return warns;
        }
        if (!Config.CLIENT.enableDeferredWater.get()) {
            warns.add("deferred_water=false while the overhaul is on: the relight strips water"
                    + " and the composite that rebuilds it is disabled — water reads as bare"
                    + " lakebed. Known stale-toml shape (2026-07-16); default is true.");
        }
        if (!Config.CLIENT.enableDeferredGlassTint.get()) {
            warns.add("deferred_glass_tint=false while the overhaul is on: stained glass reads as"
                    + " a vanilla-lit glowing slab and water behind panes is never rebuilt. Known"
                    + " stale-toml shape; default is true.");
        }
        if (Config.hdrFloatOn()) {
            warns.add("float HDR path is LIVE (build gate FLOAT_HDR_VERIFIED is open): not "
                    + "re-verified since the inline non-terrain fold-back (2026-07-14) — has "
                    + "erased water/mobs and blacked out night frames. If things vanish, turn "
                    + "hdr_float_pipeline_experimental off FIRST.");
        }
        if (!Config.CLIENT.gbufferCaptureMode.get()) {
            warns.add("gbuffer_capture_mode=false: every frame pays the 2x terrain re-render tax."
                    + " A/B flag only — turn back on after testing.");
        }
        // Flags only the pairing where suppression is requested but native culling is off; either
        // setting alone adds no warning.
        if (Config.CLIENT.suppressVanillaChunks.get() && !Config.CLIENT.nativeCulling.get()) {
            warns.add("suppress_vanilla_chunks=true without native_culling: suppression is"
                    + " config-gated on the native occlusion walk and is silently inert.");
        }
        // Reads Minecraft rather than Config, so this warning follows the in-game video setting
        // even when the toml is unchanged.
        if (Minecraft.m_91085_()) {
            warns.add("Graphics=Fabulous: Stage-A capture cannot arm (chunk layers are re-targeted),"
                    + " so the frame uses the VBO overlay re-render — 2x terrain cost, and any"
                    + " mismatch with vanilla's draw shows up as sheared or flickering terrain."
                    + " Set Graphics to Fancy for the supported path.");
        }
        if (Config.CLIENT.shadowFullRate.get()) {
            warns.add("shadow_full_rate=true: every cascade rebuilds every frame (the jitter"
                    + " A/B flag) — real GPU cost. Turn off unless testing shadows.");
        }
        // An empty list means no known-bad combination was found; report prints "config sanity:
        // clean" in that case.
        return warns;
    }

    /**
     * Builds the report top to bottom. Ownership and gates come first, then an early exit if the
     * master gate is off. After that come the G-buffer, shaders, tiering, shadows, indirect light,
     * weather, anti-aliasing, the light volume block and, last, the config warnings.
     */
    private static List<String> report(Minecraft mc) {
        List<String> out = new ArrayList<>();
        // Read once, so the early exit and the master-gate line below both use the same value.
        boolean overhaul = Config.nativeLightingOverhaulOn();
        // The effective owner, not the configured choice. Both are printed on the next line, so a
        // configured AUTO can be compared with its outcome.
        RendererOwner owner = RendererArbiter.effective();

        out.add("§b--- Native lighting probe (last frame) ---");
        // Ownership first: an external frame owner explains every engine stage below reading off.
        out.add("§7frame owner: "
                + (owner == RendererOwner.SENSORY_ABYSS ? "§aSENSORY ABYSS" : "§eEXTERNAL")
                + " §7(choice=" + RendererArbiter.configured() + ")"
                + " §7| chunk pipeline: "
                + (ModCompat.isChunkPipelineReplaced()
                ? "§c" + ModCompat.chunkRendererModsPresent()
                : "§avanilla"));
        // Surface a detected renderer conflict, if any.
        String conflict = RendererArbiter.conflictReason();
        // The conflict line appears only when a reason exists, directly under the owner line.
        if (conflict != null) {
            out.add("§c! " + conflict);
        }

        // flag colours only its "no" text green; the "yes" strings passed here carry their own red
        // code.
        out.add("§7master gate: " + on(overhaul)
                + " §7| shaderpack: " + flag(ShaderDetector.isShaderActive(), "§cACTIVE (engine yields)", "none")
                + " §7| fabulous: " + flag(Minecraft.m_91085_(), "§cON", "off")
                + " §7| perf mode: " + flag(Config.CLIENT.performanceMode.get(), "§cON", "off"));
        // With the master gate off, the report stops after this explanation, and the wording
        // depends on the effective owner. Any owner other than SENSORY_ABYSS is blamed on the
        // ownership setting; otherwise a stale config is suggested.
        if (!overhaul) {
            out.add("§8engine off — vanilla frame. Everything below is inert.");
            if (owner != RendererOwner.SENSORY_ABYSS) {
                out.add("§8this is the OWNERSHIP setting, not a fault: an external renderer");
                out.add("§8owns the frame. Change it in Video Settings > Renderer, or");
                out.add("§8§f/salighting mode abyss§8 to claim the frame back.");
            } else {
                out.add("§8if unintended: a stale config/sensoryabyss-client.toml. Set");
                out.add("§8§fnative_lighting_engine=true§8, or delete the file to regenerate.");
                out.add("§8(the retired key was §fnative_lighting_overhaul§8 — an old value there");
                out.add("§8does nothing now, but a jar older than the rename still reads it.)");
            }
            // The config-sanity section at the end is skipped on this path.
            return out;
        }

        // Shows the per-dimension gates for the current level, then whether BlindedVisionShader
        // reports the blinded view, printed as OWNS SCREEN when it does.
        out.add("§7dim relight: " + on(RenderGates.relightDimension(mc.f_91073_))
                + " §7celestial: " + on(RenderGates.celestialDimension(mc.f_91073_))
                + " §7| blinded view: " + flag(BlindedVisionShader.isBlindedView(), "§cOWNS SCREEN", "no"));

        // captured chooses the frame-path wording: true names the Stage-A capture, and false names
        // the VBO re-render fallback.
        boolean captured = net.drarerix.sensoryabyss.client.render.deferred.GBufferCapture.capturedThisFrame();
        out.add("§7frame path: " + (captured ? "§aSTAGE-A CAPTURE (vanilla draw fills G)" : "§eVBO RE-RENDER fallback (2× terrain tax)")
                + " §7| pipelineReplaced=" + bool(ModCompat.isChunkPipelineReplaced()));

        // Validity flags use bool and failure flags use fail, so a healthy renderer shows green
        // "true" for validity and green "no" for failure.
        out.add("§7G-buffer: valid=" + bool(GBufferRenderer.isValid())
                + " §7water=" + bool(GBufferRenderer.isWaterValid())
                + " §7glass=" + bool(GBufferRenderer.isGlassValid())
                + " §7looseDepth=" + bool(GBufferRenderer.isLooseDepthFrame())
                + " §7| relightFailed=" + fail(DeferredLightRenderer.isFailed())
                + " §7shadowFailed=" + fail(ShadowMapRenderer.isFailed()));
        // live checks only that get() returned an instance; a null shader prints NULL in red.
        out.add("§7shaders: relight=" + live(DeferredLightShader.get() != null)
                + " §7scene=" + live(SceneLightShader.get() != null)
                + " §7aoGi=" + live(AoGiGatherShader.get() != null)
                + " §7waterComp=" + live(WaterCompositeShader.get() != null)
                + " §7glassComp=" + live(GlassCompositeShader.get() != null));
        // Both the configured request and whether the float HDR path is actually live.
        out.add("§7float HDR: config=" + bool(Config.hdrFloatOn())
                + " §7live=" + bool(net.drarerix.sensoryabyss.client.render.deferred.HdrScene.isLive()));
        // Quality tier: the configured policy, what AUTO resolved to, and the effective knob values.
        var tierCfg = Config.CLIENT.lightingTier.get();
        // The resolved tier and smoothed fps are appended only when the policy is AUTO; a fixed
        // tier shows just its name. For example, 58.6 fps prints as 59 because of %.0f. The
        // effective shadow resolution, cascade count, volumetric steps and SSAO samples follow for
        // every tier.
        out.add("§7lighting tier: §f" + tierCfg
                + (tierCfg == net.drarerix.sensoryabyss.Config.LightingTier.AUTO
                ? String.format(" §7→ §a%s §7(%.0f fps)", net.drarerix.sensoryabyss.client.render.LightingAutoScaler.resolved(),
                net.drarerix.sensoryabyss.client.render.LightingAutoScaler.smoothedFps())
                : "")
                + " §7| shadows=" + net.drarerix.sensoryabyss.Config.effectiveShadowRes() + "px×"
                + net.drarerix.sensoryabyss.Config.effectiveShadowCascades()
                + " §7vol=" + net.drarerix.sensoryabyss.Config.effectiveVolumetricSteps()
                + " §7ao=" + net.drarerix.sensoryabyss.Config.effectiveSsaoSamples());
        // Shadow cascades rebuilt last frame, and the peak since the last check.
        out.add("§7shadow rebuilds: §f" + ShadowMapRenderer.lastRebuiltCascades() + "§7/"
                + net.drarerix.sensoryabyss.Config.effectiveShadowCascades() + " cascades last frame "
                + "§7(peak since last check: §f" + ShadowMapRenderer.peakRebuiltCascades() + "§7)");
        out.add("§7  whole-map reuse since last check: §f" + ShadowMapRenderer.reuseReport());
        out.add("§7  casters: §f" + ShadowMapRenderer.casterSource()
                + " §7(" + ShadowMapRenderer.casterSections() + " sections drawn)"
                + " §7valid=" + bool(ShadowMapRenderer.isValid()));
        // Light-space cull: shadow draws dropped versus drawn last frame.
        int kept = ShadowMapRenderer.lastShadowDraws();
        // kept and cut come from the same last frame, so their sum is the total number of shadow
        // draws considered.
        int cut = ShadowMapRenderer.lastCulledDraws();
        // The percentage uses integer arithmetic and is left out when the sum is zero, which
        // avoids a division by zero. For example, cut 30 and kept 90 give 3000 / 120 = 25%, while
        // cut 1 and kept 2 give 100 / 3 = 33%, truncated.
        out.add("§7  light-space cull: §f" + cut + "§7 dropped / §f" + kept + "§7 drawn"
                + ((cut + kept) > 0 ? " §8(" + ((cut * 100) / (cut + kept)) + "% removed)" : ""));

        // Puts the configured SSAO and GI switches next to whether the relight actually applied
        // indirect light last frame.
        out.add("§7indirect (AO/GI): ssao=" + bool(Config.ssaoOn())
                + " §7gi=" + bool(Config.CLIENT.enableBounceGi.get())
                + " §7applied last frame=" + bool(DeferredLightRenderer.lastIndirectApplied()));
        // Wetness and precipitation, the usual suspects for unexpected sheen.
        out.add(String.format("§7sheen suspects: wetness=§f%.2f §7precip=§f%.2f",
                        net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer.currentWetness(),
                        net.drarerix.sensoryabyss.client.weather.ClientWeatherState.getPrecipIntensity())
                + " §7| volumetric=" + on(Config.volumetricLightOn())
                + " §7godRays=" + on(Config.godRaysOn())
                + " §7gi=" + on(Config.CLIENT.enableBounceGi.get()));

        // Post-AA: configured versus actually ran last frame, for each stage.
        out.add("§7anti-aliasing: fxaa=" + bool(Config.fxaaOn())
                + "§7/" + flag(PostAaRenderer.lastFrameFxaa(), "§aran", "idle")
                + " §7taa=" + bool(Config.taaOn())
                + "§7/" + flag(PostAaRenderer.lastFrameTaa(), "§aran", "idle")
                + " §7jitter=" + bool(Config.taaJitterOn())
                + "§7/" + flag(PostAaRenderer.lastFrameJittered(), "§aran", "idle")
                + " §7history=" + bool(PostAaRenderer.historyValid())
                + " §7failed=" + fail(PostAaRenderer.isFailed()));

        // The whole volume section, including the per-voxel probes and the GPU mirror counters, is
        // skipped when Config.lightVolumeOn() is false.
        if (Config.lightVolumeOn()) {
            out.add("§7light volume: " + on(LightVolume.enabled())
                    + " §7ready=" + bool(LightVolume.isReady())
                    + " §7scan=" + LightVolume.scanPercent() + "%"
                    + String.format(" §7cost=%.2fms/tick (%dk voxels)",
                    LightVolume.updateMillis(), LightVolume.updateVoxels() / 1000)
                    + " §7origin=" + LightVolume.originX() + "," + LightVolume.originY() + "," + LightVolume.originZ());

            // Compare the stored volume against live light at the centre and just inside each face.
            if (mc.f_91074_ != null && mc.f_91073_ != null && LightVolume.isReady()) {
                // The centre sits at the origin plus (64, 48, 64) on each axis.
                int cx = LightVolume.originX() + 64, cy = LightVolume.originY() + 48, cz = LightVolume.originZ() + 64;
                var eye = mc.f_91074_.m_146892_();
                out.add(String.format("§7  eye=[%d,%d,%d] centre=[%d,%d,%d]",
                        Mth.m_14107_(eye.f_82479_), Mth.m_14107_(eye.f_82480_),
                        Mth.m_14107_(eye.f_82481_), cx, cy, cz));
                out.add("§7  centre: " + probe(mc, cx, cy, cz, true));
                // Offsets of 62, 46 and 62 from the centre land at origin+2 and origin+126 along x
                // and z, and at origin+2 and origin+94 along y. For example, origin x = 100 gives
                // centre 164 and probes at x 102 and 226.
                int ex = 62, ey = 46, ez = 62;
                // Six probes, one per axis direction; edges.length supplies the denominator in the
                // summary line.
                int[][] edges = {
                        {-ex, 0, 0}, {ex, 0, 0}, {0, -ey, 0}, {0, ey, 0}, {0, 0, -ez}, {0, 0, ez}
                };
                // Print only disagreements, with their offsets.
                StringBuilder bad = new StringBuilder();
                int matched = 0;
                for (int[] o : edges) {
                    // A non-verbose probe returns null when the values agree, so null counts as a
                    // match. Any text, including an out-of-window note, is recorded as a
                    // disagreement.
                    String r = probe(mc, cx + o[0], cy + o[1], cz + o[2], false);
                    if (r == null) {
                        matched++;
                    } else {
                        // The separator is added only before the second and later entries. %+d
                        // prints a sign on every offset, for example [-62,+0,+0].
                        bad.append(bad.length() == 0 ? "" : ", ")
                                .append(String.format("[%+d,%+d,%+d] %s", o[0], o[1], o[2], r));
                    }
                }
                // Produces one summary line: green "6/6 MATCH" when every probe agrees, otherwise
                // the match count in red followed by each failing offset and its reason.
                out.add(bad.length() == 0
                        ? "§7  edges: §a" + matched + "/" + edges.length + " MATCH"
                        : "§7  edges: §c" + matched + "/" + edges.length + " §7" + bad);
            }

            // A failed mirror shows its reason in place of the live flag. Total bytes are
            // converted to MB as a double, and last-frame bytes to whole KB by integer division.
            // For example, 3145728 total bytes show as 3.0 MB, and 5000 last-frame bytes show as 4
            // KB.
            out.add("§7  gpu mirror: "
                    + (LightVolumeTexture.isFailed()
                    ? "§cSTOOD DOWN §7(" + LightVolumeTexture.failReason() + ")"
                    : bool(LightVolumeTexture.isLive()))
                    + " §7unit=12"
                    + String.format(" §7uploaded=%d calls/%.1f MB §7(last frame %d/%d KB)",
                    LightVolumeTexture.totalUploadCalls(),
                    LightVolumeTexture.totalUploadBytes() / (1024.0 * 1024.0),
                    LightVolumeTexture.lastUploadCalls(),
                    LightVolumeTexture.lastUploadBytes() / 1024)
                    + " §8(/salighting volume = full GPU readback compare)");
            // Whether last frame's relight pass actually sampled the volume.
            out.add("§7  relight sampled it last frame: " + bool(DeferredLightRenderer.lastVolumeSampled())
                    + (DeferredLightRenderer.lastVolumeSampled() ? "" : " §8(false = the relight is on the baked read; check the master gate)"));
        }

        // This is the same list onLogin logs; each warning here gets its own orange-prefixed line.
        List<String> warns = configWarnings();
        if (warns.isEmpty()) {
            out.add("§aconfig sanity: clean");
        } else {
            for (String w : warns) {
                out.add("§6config: §7" + w);
            }
        }
        return out;
    }

    /**
     * Stored volume light at one voxel next to the level's live light for the same voxel.
     * Non-verbose probes return null on a match.
     */
    private static String probe(Minecraft mc, int x, int y, int z, boolean verbose) {
        // A negative rgba is the not-available case checked below. Live block and sky light are
        // read first but are used only after that check passes.
        long rgba = LightVolume.sampleRGBA(x, y, z);
        BlockPos p = new BlockPos(x, y, z);
        int liveBlock = mc.f_91073_.m_45517_(LightLayer.BLOCK, p);
        int liveSky = mc.f_91073_.m_45517_(LightLayer.SKY, p);
        // The same condition is worded differently: the verbose centre probe says "not ready",
        // while edge probes say "out of window".
        if (rgba < 0) {
            return verbose ? "§8not ready" : "§8out of window";
        }
        // The channels unpack from the low 32 bits: red in bits 24–31, green in 16–23, blue in
        // 8–15 and alpha in 0–7.
        int r = (int) ((rgba >> 24) & 0xFF), g = (int) ((rgba >> 16) & 0xFF), b = (int) ((rgba >> 8) & 0xFF),
                a = (int) (rgba & 0xFF);
        // Stored block light is the brightest of the three colour channels, rescaled from 0–255 to
        // the 0–15 light range and rounded. For example, r=136, g=40, b=0 gives 136/255*15 = 8.0,
        // so 8; a channel at 255 gives 15.
        int storedBlock = Math.round(Math.max(r, Math.max(g, b)) / 255f * 15f);
        // Alpha is rescaled the same way to give sky light: a=255 gives 15, and a=128 gives 7.53,
        // which rounds to 8.
        int storedSky = Math.round(a / 255f * 15f);
        // Both light layers must agree for a match; the colour itself is not compared.
        boolean match = storedBlock == liveBlock && storedSky == liveSky;
        // Edge probes return here with only the two comparisons, and only when they disagree.
        if (!verbose) {
            return match ? null
                    : String.format("§cblk %d≠%d sky %d≠%d", storedBlock, liveBlock, storedSky, liveSky);
        }
        // Verbose: also show the live RGB hue at this voxel.
        int liveHue = net.drarerix.sensoryabyss.client.light.RgbLightVolume.get(x, y, z);
        // The verbose line adds the raw channels and the live hue, which %03X prints as at least
        // three zero-padded hex digits.
        return String.format("stored blk=%d sky=%d rgb=(%d,%d,%d) §7| live blk=%d sky=%d hue=0x%03X %s",
                storedBlock, storedSky, r, g, b,
                liveBlock, liveSky, liveHue,
                match ? "§aMATCH" : "§cMISMATCH");
    }

    /**
     * This and the next helpers return colour-coded words only: green for the good state and red
     * for the bad one.
     */
    private static String on(boolean b) {
        return b ? "§aON" : "§cOFF";
    }

    private static String bool(boolean b) {
        return b ? "§atrue" : "§cfalse";
    }

    private static String live(boolean b) {
        return b ? "§alive" : "§cNULL";
    }

    /**
     * The sense is inverted: true means the stage failed and shows in red, while false shows a
     * green "no".
     */
    private static String fail(boolean b) {
        return b ? "§cFAILED" : "§ano";
    }

    /**
     * Only the "no" text gets a green prefix; callers give the "yes" text its own colour code.
     */
    private static String flag(boolean b, String yes, String no) {
        return b ? yes : "§a" + no;
    }

    /**
     * Every chat line from the command goes through here as a literal component, so the § codes in
     * msg show as colours.
     */
    private static void say(Minecraft mc, String msg) {
        mc.f_91074_.m_5661_(Component.m_237113_(msg), false);
    }
}
