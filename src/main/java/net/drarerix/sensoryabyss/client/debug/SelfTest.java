package net.drarerix.sensoryabyss.client.debug;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.client.gui.AbyssJournalScreen;
import net.drarerix.sensoryabyss.client.render.FrameTrace;
import net.drarerix.sensoryabyss.client.render.LightingDebugCommand;
import net.drarerix.sensoryabyss.client.render.deferred.DeferredLightRenderer;
import net.drarerix.sensoryabyss.client.render.deferred.MainTargetGeneration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Automated regression / correctness runner for the dev client.
 *
 * <b>Arm</b> by writing {@code sa-selftest.txt} into the working directory and then starting the dev client:
 * <pre>
 * world=Flat
 * seconds=90
 * shot=8
 * hop=12
 * hopBlocks=260
 * quit=true
 * </pre>
 *
 * The client then deletes the flag (so a later manual launch does not rerun), opens the
 * world, and drives one full loop: record a {@link FrameTrace}, snapshot the metrics
 * every {@code shot}s, and {@code tp} to a fresh chunk set every {@code hop}s. At
 * {@code seconds} it logs the frame trace, restores the config it changed, writes
 * {@code selftest/report.txt}, and stops the client (unless {@code quit=false}).
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sensoryabyss", value = Dist.CLIENT)
public final class SelfTest {

    private SelfTest() {
    }

    private static final Path FLAG = Path.of("sa-selftest.txt");
    private static final Path OUT_DIR = Path.of("selftest");

    private enum Phase {IDLE, BOOT, LOADING, SETTLE, RUN, DONE}

    private static Phase phase = Phase.IDLE;
    private static boolean checked = false;

    // Parsed flag.
    private static String world = null;
    private static int seconds = 90;
    private static int shotEvery = 10;
    private static int hopEvery = 12;
    private static int hopBlocks = 260;
    private static boolean quitWhenDone = true;
    /**
     * Set by {@code ab=true}: at the halfway mark, once the player is grounded, switch the native
     * terrain renderer and vanilla chunk suppression off and shoot the same view again 400 ticks
     * later. Both are switched back on in {@link #finish}.
     */
    private static boolean abTest = false;
    private static boolean abFlipped = false;

    /**
     * Set by {@code noshadow=true}: force the directional shadow map off for this run, isolating
     * the sun/shadow term.
     */
    private static boolean noShadow = false;

    /**
     * Set by {@code cave=true}: three seconds after each hop, search nearby for an enclosed air
     * pocket with no sky light and teleport into it.
     */
    private static boolean caveMode = false;
    private static int caveSearchAt = 0;

    /**
     * Set by {@code guiscale=true}: change the <b>GUI scale</b> mid-run, and later change it back,
     * snapshotting and probing around each change. The main target generation counter is logged
     * with every state line.
     */
    private static boolean guiScaleTest = false;
    private static int guiStage = 0;
    private static int guiAt = 0;

    /**
     * Journal text-scale test. {@code journal=hub|chapter} opens that compendium page and shoots
     * it once at each of {@link #JOURNAL_SCALES}, stepping the debug text scale between shots.
     */
    private static String journalPage = null;
    private static int journalStage = 0;
    private static int journalAt = 0;
    private static final float[] JOURNAL_SCALES = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    /** Passed to {@code /time set} at SETTLE ({@code time=...}). */
    private static String timeOfDay = null;

    /**
     * {@code walk=true}: hold forward every tick and turn the camera by {@code yawrate} each tick.
     */
    private static boolean walk = false;
    private static boolean probeEvery = false;
    private static float walkYaw = 0f;
    private static float yawRate = 0.08f;

    /**
     * {@code fly=true} (implies walk): fly at {@code flyspeed}. A non-creative player is switched to
     * creative for the run and the prior mode is restored in {@link #finish}.
     */
    private static boolean fly = false;
    private static float flySpeed = 0.10f;
    private static GameType savedGameType = null;

    /** {@code waterdebug=true}: after each snapshot, take a second shot with the water-classifier view on. */
    private static boolean waterDebugShots = false;
    private static int waterDbgAt = 0;
    private static int waterDbgSec = 0;

    /** {@code tp=x,y,z}: move to a fixed spot at SETTLE instead of sitting still. */
    private static String tpTo = null;

    /** {@code look=yaw,pitch}: aim the camera at SETTLE, to frame a specific surface. */
    private static String lookAt = null;

    /** {@code uncap=true}: vsync off + fps limit 260, to measure render throughput. */
    private static boolean uncap = false;
    /** {@code glprobe=true}: arm the FrameTrace GL probe before the trace starts. */
    private static boolean glProbe = false;
    /** {@code res=WxH}: resize the window at SETTLE. */
    private static String resSpec = null;
    private static boolean savedVsync;
    private static int savedFpsLimit;
    private static int savedW;
    private static int savedH;
    private static boolean displayRestored = true;

    /** Where the player was at SETTLE, so the run can send them back. */
    private static double homeX, homeY, homeZ;
    private static boolean homeKnown = false;

    /** Input that holds forward on every tick; installed while {@code walk} is on. */
    private static final class ScriptedInput extends Input {
        /**
         * Every field is overwritten each tick, whatever the arguments are, so real key state
         * never reaches the player.
         */
        @Override
        public void m_214106_(boolean sneaking, float sneakFactor) {
            this.f_108568_ = true;
            this.f_108569_ = false;
            this.f_108570_ = false;
            this.f_108571_ = false;
            this.f_108567_ = 1.0f;
            this.f_108566_ = 0.0f;
            this.f_108572_ = false;
            this.f_108573_ = false;
        }
    }

    private static int ticks = 0;
    private static int settleTicks = 0;
    private static int shots = 0;
    private static int hops = 0;
    private static int bootTicks = 0;
    private static int abAt = 0;

    /** Consecutive ticks a player key has been held; two in a row aborts the run. */
    private static int humanTicks = 0;

    /** What the player is currently pressing, or null. */
    private static String heldInput(Minecraft mc) {
        // With no player, nothing counts as held.
        if (mc.f_91074_ == null) return null;
        if (mc.f_91066_.f_92089_.m_90857_()) return "jump";
        if (mc.f_91066_.f_92090_.m_90857_()) return "sneak";
        if (mc.f_91066_.f_92086_.m_90857_()) return "left";
        if (mc.f_91066_.f_92088_.m_90857_()) return "right";
        if (mc.f_91066_.f_92087_.m_90857_()) return "back";
        if (mc.f_91066_.f_92096_.m_90857_()) return "attack";
        if (mc.f_91066_.f_92095_.m_90857_()) return "use";
        return null;
    }

    private static final List<String> log = new ArrayList<>();

    private static double startX, startZ;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase is handled, so each step runs once per client tick.
        if (e.phase != TickEvent.Phase.END) return;
        // The runner only ever arms in a development environment.
        if (FMLEnvironment.production) return;

        if (!checked) {
            checked = true;
            // Nothing else in the run happens without the flag file, and because checked is set
            // first, a flag written after this tick is not seen until the next launch.
            if (!Files.exists(FLAG)) return;
            readFlag();
            try {
                // The flag is deleted before the run starts, not only in finish(). This way a
                // crash mid-run cannot make the next launch run again. A failed delete is ignored.
                Files.deleteIfExists(FLAG);
            } catch (IOException ignored) {
            }
            phase = Phase.BOOT;
            note("=== SELF TEST ARMED ===");
            note("world=" + world + " seconds=" + seconds + " shot=" + shotEvery + "s hop=" + hopEvery + "s/" + hopBlocks + "b");
        }
        if (phase == Phase.IDLE || phase == Phase.DONE) return;

        Minecraft mc = Minecraft.m_91087_();

        switch (phase) {
            case BOOT -> {
                bootTicks++;
                // Every 40 ticks the boot state is logged, which shows what a stuck boot is
                // waiting on.
                if (bootTicks % 40 == 0) {
                    note("boot wait t=" + bootTicks + " screen=" + (mc.f_91080_ == null ? "null" : mc.f_91080_.getClass().getSimpleName())
                            + " overlay=" + (mc.m_91265_() == null ? "none" : mc.m_91265_().getClass().getSimpleName())
                            + " level=" + (mc.f_91073_ == null ? "null" : "loaded"));
                }
                // If a level already exists, the world was opened some other way and the opening
                // step is skipped.
                if (mc.f_91073_ != null) {
                    phase = Phase.LOADING;
                    break;
                }
                // With no world= key, the runner waits here until a world is opened by hand.
                if (world == null) break;
                if (mc.m_91265_() != null) break;
                if (mc.f_91080_ == null) break;
                // It waits at least 40 ticks, and only while a screen is shown and nothing is
                // returned by the overlay check. The world is opened from that screen.
                if (bootTicks < 40) break;
                note("opening world: " + world + " (from " + mc.f_91080_.getClass().getSimpleName() + ")");
                try {
                    mc.m_231466_().m_233133_(mc.f_91080_, world);
                } catch (Throwable t) {
                    note("FAILED to open world: " + t);
                    finish(mc);
                    return;
                }
                phase = Phase.LOADING;
            }
            case LOADING -> {
                // Play starts only once a level, a player and no open screen are all present
                // together.
                if (mc.f_91073_ != null && mc.f_91074_ != null && mc.f_91080_ == null) {
                    phase = Phase.SETTLE;
                    settleTicks = 0;
                }
            }
            case SETTLE -> {
                settleTicks++;
                // 40 ticks is two seconds.
                if (settleTicks > 40) { // give chunks time to appear
                    if (timeOfDay != null) runServerCommand(mc, "time set " + timeOfDay);
                    // Flight needs creative; the previous mode is restored in finish().
                    if (fly && mc.f_91072_ != null) {
                        // The mode is read before anything changes it, so finish() can put back
                        // the original.
                        savedGameType = mc.f_91072_.m_105295_();
                        if (savedGameType != GameType.CREATIVE) {
                            runServerCommand(mc, "gamemode creative");
                            note("gamemode creative for the flight (was " + savedGameType + ")");
                        }
                    }
                    // Measurement harness: snapshot every window property we touch so finish()
                    // restores it.
                    if (uncap || resSpec != null) {
                        // All four values are saved before anything is changed.
                        // displayRestored=false makes finish() put them back exactly once. A bad
                        // res= value still leaves this armed, so finish() resizes back to savedW x
                        // savedH.
                        savedVsync = mc.f_91066_.m_231817_().m_231551_();
                        savedFpsLimit = mc.f_91066_.m_232035_().m_231551_();
                        savedW = mc.m_91268_().m_85441_();
                        savedH = mc.m_91268_().m_85442_();
                        displayRestored = false;
                        if (uncap) {
                            mc.f_91066_.m_231817_().m_231514_(false);
                            mc.f_91066_.m_232035_().m_231514_(260);
                            mc.m_91268_().m_85409_(false);
                            note("uncapped: vsync off, fps limit 260 (was " + savedVsync + "/" + savedFpsLimit + ")");
                        }
                        if (resSpec != null) {
                            try {
                                String[] wh = resSpec.split("[xX]");
                                mc.m_91268_().m_166447_(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
                                note("window resized to " + resSpec + " (was " + savedW + "x" + savedH + ")");
                            } catch (Exception ex) {
                                note("bad res= value: " + resSpec);
                            }
                        }
                    }
                    if (noShadow) {
                        Config.CLIENT.enableShadowMap.set(false);
                        note("shadow map DISABLED for this run (isolating the sun/shadow term)");
                    }
                    startX = mc.f_91074_.m_20185_();
                    startZ = mc.f_91074_.m_20189_();
                    homeX = mc.f_91074_.m_20185_();
                    homeY = mc.f_91074_.m_20186_();
                    homeZ = mc.f_91074_.m_20189_();
                    homeKnown = true;
                    // Park option: a fixed, reproducible spot, moved to by a server command.
                    if (tpTo != null) {
                        // "x,y,z" becomes "x y z" for the command. The command is queued on the
                        // server thread, so the move lands after this tick.
                        runServerCommand(mc, "tp " + mc.f_91074_.m_36316_().getName() + " "
                                + tpTo.replace(',', ' '));
                    }
                    if (lookAt != null) {
                        String[] yp = lookAt.split(",");
                        try {
                            // A value with no comma throws on yp[1] and is logged as a bad look=
                            // value. In that case the yaw may already have been set.
                            mc.f_91074_.m_146922_(Float.parseFloat(yp[0].trim())); // yaw
                            mc.f_91074_.m_146926_(Float.parseFloat(yp[1].trim())); // pitch
                            // The third call is passed the value the player reports after the yaw
                            // set above.
                            mc.f_91074_.m_5616_(mc.f_91074_.m_146908_()); // head yaw
                            note("aimed camera yaw=" + yp[0] + " pitch=" + yp[1]);
                        } catch (Exception ex) {
                            note("bad look= value: " + lookAt);
                        }
                    }
                    note(String.format("joined at %.0f/%.0f/%.0f — starting trace",
                            mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_()));
                    if (glProbe) FrameTrace.armGlProbe();
                    // The GL probe has to be armed before start(), so it covers the whole trace.
                    FrameTrace.start();
                    phase = Phase.RUN;
                    ticks = 0;
                }
            }
            case RUN -> {
                // Abort if the real player takes over (a key held two ticks running).
                String held = heldInput(mc);
                // A key must be held on two ticks in a row to abort. Any tick with no key resets
                // the count, so a single stray tick does not end the run.
                if (held != null) {
                    if (++humanTicks >= 2) {
                        note("ABORTED — human input detected (" + held + "); controls returned");
                        finish(mc);
                        return;
                    }
                } else {
                    humanTicks = 0;
                }

                ticks++;
                // sec is whole seconds of RUN. For example, ticks=179 gives sec=8.
                int sec = ticks / 20;

                // Text-scale walk-through owns the run: no player to drive, nothing to hop.
                if (journalPage != null) {
                    // The journal walk-through ends only through journalStep. Flight, walking,
                    // shots, hops and the seconds= limit are all skipped while it runs.
                    journalStep(mc, sec);
                    break;
                }

                // Keep flight enabled at the scripted speed, every tick.
                if (fly && mc.f_91074_ != null) {
                    // This is re-applied every tick. The gamemode command queued at SETTLE runs
                    // later on the server thread, so setting it once could come before that
                    // change.
                    Abilities ab = mc.f_91074_.m_150110_();
                    ab.f_35936_ = true; // mayfly
                    ab.f_35935_ = true; // flying
                    ab.m_35943_(flySpeed);
                }

                // Drive the player: hold forward and turn the camera a little each tick.
                if (walk && mc.f_91074_ != null) {
                    // The input is swapped only once. finish() puts a keyboard input back.
                    if (!(mc.f_91074_.f_108618_ instanceof ScriptedInput))
                        mc.f_91074_.f_108618_ = new ScriptedInput();
                    // walkYaw starts at 0, not at the player's yaw, so the first walking tick
                    // snaps the view near 0. With the default 0.08, the view turns 1.6 per second.
                    walkYaw += yawRate;
                    mc.f_91074_.m_146922_(walkYaw);
                    // Hold the pitch steady too.
                    mc.f_91074_.m_146926_(fly ? 0.0f : -6.0f);
                }

                // shot=8 gives a snapshot every 160 ticks, at sec 8, 16 and so on. shot=0 turns
                // snapshots off.
                if (shotEvery > 0 && ticks % (shotEvery * 20) == 0) {
                    snapshot(mc, sec);
                    // Classifier view of the same second as the plain shot.
                    if (waterDebugShots) {
                        DeferredLightRenderer.toggleWaterDebug();
                        // The water shot is written into screenshots/selftest. That folder was
                        // just created by snapshot(), two ticks before.
                        waterDbgAt = ticks + 2;
                        waterDbgSec = sec;
                    }
                }
                // The debug shot is taken two ticks later, then the debug view is switched back off.
                if (waterDbgAt > 0 && ticks >= waterDbgAt) {
                    waterDbgAt = 0;
                    shots++;
                    Screenshot.m_92295_(
                            Path.of(".").toFile(),
                            String.format("selftest/%03ds-water.png", waterDbgSec),
                            mc.m_91385_(),
                            c -> note("   water-classifier shot: " + c.getString()));
                    // The second toggle pairs with the one after the plain shot, so the debug view
                    // is on for exactly these two ticks.
                    DeferredLightRenderer.toggleWaterDebug();
                }

                // The halfway check uses integer division: seconds=90 flips at sec 45. While the
                // player is not grounded, the flip is retried every tick.
                if (abTest && !abFlipped && sec >= seconds / 2) {
                    // Toggle only the renderer, and only while grounded. Restored in finish().
                    if (mc.f_91074_ == null || !mc.f_91074_.m_20096_()) { /* wait until grounded */ }
                    else {
                    abFlipped = true;
                    // Capture the A shot before anything changes.
                    snapshot(mc, sec);
                    note("[A/B] flipping native_terrain_renderer OFF — same position, same relight. A shot above, B shot in 5s.");
                    Config.CLIENT.nativeTerrainRenderer.set(false);
                    Config.CLIENT.suppressVanillaChunks.set(false);
                    mc.f_91060_.m_109818_();
                    // Wait for the view to actually compile before shooting B.
                    note("[A/B] suppression off + allChanged() — waiting 20s for vanilla to actually compile the view before shooting B.");
                    // abAt marks the flip tick. The B shot fires when exactly 400 ticks, or 20
                    // seconds, have passed.
                    abAt = ticks;
                    }
                }
                // B shot: 400 ticks later.
                if (abFlipped && abAt > 0 && ticks - abAt == 400) {
                    // abAt is cleared so the B shot is taken once.
                    abAt = 0;
                    note("[A/B] vanilla draw + same relight: " + metrics(mc));
                    snapshot(mc, sec);
                }

                if (hopEvery > 0 && ticks % (hopEvery * 20) == 0) {
                    hop(mc, sec);
                    // 60 ticks is three seconds after the hop.
                    if (caveMode) caveSearchAt = ticks + 60; // three seconds to load the landing chunks
                }

                if (guiScaleTest && ticks > 200) {
                    // guiAt starts at 0, so stage 0 runs on tick 201. The later stages then fall
                    // on ticks 221, 225, 265, 365 and 405. Stage 6 has no case, so the test goes
                    // idle.
                    if (ticks >= guiAt) switch (guiStage) {
                        case 0 -> {
                            note("[GUI] BEFORE — " + guiState(mc));
                            probe(mc, "BEFORE");
                            snapshot(mc, sec);
                            guiStage = 1;
                            guiAt = ticks + 20; // one second settles
                        }
                        case 1 -> {
                            int cur = mc.f_91066_.m_231928_().m_231551_();
                            // The scale alternates between 3 and 2, so two changes return to the
                            // start.
                            int next = cur == 3 ? 2 : 3;
                            mc.f_91066_.m_231928_().m_231514_(next);
                            mc.m_5741_(); // resizeDisplay
                            note("[GUI] guiScale " + cur + " -> " + next + " + resizeDisplay() — " + guiState(mc));
                            guiStage = 2;
                            guiAt = ticks + 4; // first frames at the new GUI size
                        }
                        case 2 -> {
                            snapshot(mc, sec);
                            note("[GUI] AFTER (0.2s) — " + guiState(mc));
                            probe(mc, "AFTER");
                            guiStage = 3;
                            guiAt = ticks + 40;
                        }
                        case 3 -> {
                            snapshot(mc, sec);
                            note("[GUI] AFTER (2s) — " + guiState(mc));
                            guiStage = 4;
                            guiAt = ticks + 100;
                        }
                        case 4 -> {
                            // Seven seconds after the change, then a second change back.
                            snapshot(mc, sec);
                            note("[GUI] AFTER (7s) — " + guiState(mc));
                            probe(mc, "AFTER+7s");
                            int back = mc.f_91066_.m_231928_().m_231551_();
                            mc.f_91066_.m_231928_().m_231514_(back == 3 ? 2 : 3);
                            mc.m_5741_();
                            note("[GUI] SECOND change back — " + guiState(mc));
                            guiStage = 5;
                            guiAt = ticks + 40;
                        }
                        case 5 -> {
                            snapshot(mc, sec);
                            note("[GUI] after the second change — " + guiState(mc));
                            guiStage = 6;
                        }
                    }
                }

                // Cave search: each hop teleports, so every hop is a chance to be underground again.
                if (caveMode && caveSearchAt > 0 && ticks >= caveSearchAt) {
                    caveSearchAt = 0;
                    findCave(mc, sec);
                }

                // finish() sets phase to DONE, so this block runs once.
                if (sec >= seconds) {
                    note("--- trace stop ---");
                    for (String s : FrameTrace.stop().split("\n")) note(strip(s));
                    snapshot(mc, sec);
                    finish(mc);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Teleport outward along a golden-angle spiral, alternating between y=120 and y=40. Run as a
     * server command on the integrated server.
     */
    private static void hop(Minecraft mc, int sec) {
        // Without an integrated server the hop is skipped and hops stays unchanged.
        IntegratedServer server = mc.m_91092_();
        if (server == null || mc.f_91074_ == null) return;
        hops++;
        // 2.399963 radians is the golden angle, so successive hops never line up on one ray.
        double angle = hops * 2.399963;
        // The radius grows by hopBlocks*0.55 per hop. With hopBlocks=260, hop 1 lands 143 blocks
        // out and hop 2 lands 286 blocks out, measured from the SETTLE spot. The cast to int
        // truncates toward zero.
        int x = (int) (startX + Math.cos(angle) * hopBlocks * hops * 0.55);
        int z = (int) (startZ + Math.sin(angle) * hopBlocks * hops * 0.55);
        // Odd hops go to y=40 and even hops to y=120.
        int y = hops % 2 == 0 ? 120 : 40;
        String cmd = "tp " + mc.f_91074_.m_36316_().getName() + " " + x + " " + y + " " + z;
        // The command runs on the server thread, so a failure is logged after the HOP line.
        server.execute(() -> {
            try {
                server.m_129892_().m_230957_(server.m_129893_(), cmd);
            } catch (Throwable t) {
                note("tp failed: " + t);
            }
        });
        note(String.format("[%3ds] HOP #%d -> %d/%d/%d", sec, hops, x, y, z));
    }

    /**
     * Search rings of up to 40 blocks around the player, every 4 blocks, for a two-high air gap on a
     * solid floor between y=55 and y=8 with no sky light and at least 12 open cells around it, and
     * teleport there.
     */
    private static void findCave(Minecraft mc, int sec) {
        ClientLevel level = mc.f_91073_;
        IntegratedServer server = mc.m_91092_();
        if (level == null || server == null || mc.f_91074_ == null) return;
        int px = (int) mc.f_91074_.m_20185_();
        int pz = (int) mc.f_91074_.m_20189_();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // r takes the values 0, 4, … 40, giving 11 rings. Each ring is sampled on a 4-block grid.
        for (int r = 0; r <= 40; r += 4) {
            for (int dx = -r; dx <= r; dx += 4) {
                for (int dz = -r; dz <= r; dz += 4) {
                    // For r>0, only cells on the ring's border are tested. Inner cells were
                    // covered by smaller rings.
                    if (r > 0 && Math.abs(dx) != r && Math.abs(dz) != r) continue; // ring edge only
                    int x = px + dx;
                    int z = pz + dz;
                    // Columns in chunks that are not loaded are skipped. x>>4 is the chunk
                    // coordinate.
                    if (!level.m_7726_().m_5563_(x >> 4, z >> 4)) continue;
                    // The scan runs top-down, so the highest qualifying cell in a column wins.
                    for (int y = 55; y >= 8; y--) {
                        m.m_122178_(x, y, z);
                        if (!level.m_8055_(m).m_60795_()) continue;
                        m.m_122178_(x, y + 1, z);
                        if (!level.m_8055_(m).m_60795_()) continue;
                        m.m_122178_(x, y - 1, z);
                        if (level.m_8055_(m).m_60795_()) continue;
                        m.m_122178_(x, y, z);
                        // The candidate must have sky light 0.
                        if (level.m_45517_(LightLayer.SKY, m) != 0) continue;
                        // open counts the 25 cells of a 5x5 square at this y, including the
                        // candidate. At least 12 must pass the same check as the gap.
                        int open = 0;
                        for (int ox = -2; ox <= 2; ox++) {
                            for (int oz = -2; oz <= 2; oz++) {
                                m.m_122178_(x + ox, y, z + oz);
                                if (level.m_8055_(m).m_60795_()) open++;
                            }
                        }
                        if (open < 12) continue;
                        int sky = level.m_45517_(LightLayer.SKY, new BlockPos(x, y, z));
                        int blk = level.m_45517_(LightLayer.BLOCK, new BlockPos(x, y, z));
                        String cmd = "tp " + mc.f_91074_.m_36316_().getName() + " " + x + " " + y + " " + z;
                        server.execute(() -> {
                            try {
                                server.m_129892_().m_230957_(server.m_129893_(), cmd);
                            } catch (Throwable ignored) {
                            }
                        });
                        note(String.format("[%3ds] CAVE FOUND at %d/%d/%d (sky=%d block=%d, open=%d)",
                                sec, x, y, z, sky, blk, open));
                        return;
                    }
                }
            }
        }
        // If no column matches, the player stays where the hop left them.
        note(String.format("[%3ds] no cave found near %d/%d", sec, px, pz));
    }

    private static void runServerCommand(Minecraft mc, String cmd) {
        IntegratedServer server = mc.m_91092_();
        if (server == null) {
            note("no integrated server; skipped: " + cmd);
            return;
        }
        // The command is queued on the server thread. "ran:" is logged when it is queued, not when
        // it completes.
        server.execute(() -> {
            try {
                server.m_129892_().m_230957_(server.m_129893_(), cmd);
            } catch (Throwable t) {
                note("command failed (" + cmd + "): " + t);
            }
        });
        note("ran: /" + cmd);
    }

    private static String guiState(Minecraft mc) {
        Window w = mc.m_91268_();
        RenderTarget main = mc.m_91385_();
        return String.format("opt=%d windowScale=%.1f gui=%dx%d fb=%dx%d fbo=%d color=%d depth=%d gen=%d",
                mc.f_91066_.m_231928_().m_231551_(), w.m_85449_(), w.m_85445_(), w.m_85446_(),
                main.f_83915_, main.f_83916_, main.f_83920_, main.m_83975_(), main.m_83980_(),
                MainTargetGeneration.current());
    }

    private static void probe(Minecraft mc, String tag) {
        note("--- lighting probe " + tag + " ---");
        try {
            // Each probe has its own try, so a failure in one still lets the other run.
            for (String s : DeferredLightRenderer.probeWater().split("\n")) note("  [water] " + strip(s));
        } catch (Throwable t) {
            note("  water probe failed: " + t);
        }
        try {
            for (String s : LightingDebugCommand.probeLines(mc)) note("  " + strip(s));
        } catch (Throwable t) {
            note("  probe failed: " + t);
        }
    }

    private static void journalStep(Minecraft mc, int sec) {
        // Each stage waits for journalAt: 20 ticks after opening, then 4 ticks per step.
        if (ticks < journalAt) return;
        if (journalStage == 0) {
            // "hub|chapter" is split at the first '|' only. With no '|', chapter is empty.
            String[] parts = journalPage.split("\\|", 2);
            String hub = parts[0].trim();
            String chap = parts.length > 1 ? parts[1].trim() : "";
            boolean ok;
            try {
                ok = AbyssJournalScreen.openCompendium(hub, chap);
            } catch (Throwable t) {
                note("[JOURNAL] open threw: " + t);
                ok = false;
            }
            note("[JOURNAL] " + hub + " / \"" + chap + "\" -> " + (ok ? "open" : "NOT FOUND"));
            // A page that cannot be opened ends the whole run.
            if (!ok) {
                journalPage = null;
                finish(mc);
                return;
            }
            journalStage = 1;
            journalAt = ticks + 20;
            return;
        }
        // Stages alternate: set a text scale, then shoot it.
        int i = (journalStage - 1) / 2;
        // Stage s uses scale index (s-1)/2. Odd stages set the scale and even stages shoot. With 5
        // scales, stages 1 to 10 run and stage 11 finishes.
        if (i >= JOURNAL_SCALES.length) {
            note("[JOURNAL] done — " + shots + " page shots");
            journalPage = null;
            finish(mc);
            return;
        }
        if ((journalStage - 1) % 2 == 0) {
            AbyssJournalScreen.setDebugTextScale(JOURNAL_SCALES[i]);
            note("[JOURNAL] text scale " + JOURNAL_SCALES[i]);
            journalAt = ticks + 4;
        } else {
            shots++;
            try {
                Files.createDirectories(Path.of("screenshots", "selftest"));
            } catch (IOException ignored) {
            }
            // Files are named by scale with two decimals, from journal-x0.50.png up to
            // journal-x1.50.png.
            Screenshot.m_92295_(Path.of(".").toFile(),
                    String.format("selftest/journal-x%.2f.png", JOURNAL_SCALES[i]), mc.m_91385_(),
                    c -> note("   page shot: " + strip(c.getString())));
            journalAt = ticks + 4;
        }
        journalStage++;
    }

    private static void snapshot(Minecraft mc, int sec) {
        shots++;
        note(String.format("[%3ds] %s", sec, metrics(mc)));
        if (probeEvery) probe(mc, sec + "s");
        try {
            Files.createDirectories(OUT_DIR);
            // The screenshot call writes under screenshots/, so selftest must exist there before
            // the file name below is used.
            Files.createDirectories(Path.of("screenshots", "selftest"));
        } catch (IOException ignored) {
        }
        // The file name has the second and a running shot count, e.g. 008s-1.png.
        Screenshot.m_92295_(Path.of(".").toFile(),
                String.format("selftest/%03ds-%d.png", sec, shots), mc.m_91385_(),
                c -> note("   shot: " + c.getString()));
    }

    private static String metrics(Minecraft mc) {
        StringBuilder b = new StringBuilder();
        b.append("fps=").append(mc.m_260875_());
        return b.toString();
    }

    /** Restore everything the run changed, write the report and, if asked, stop the client. */
    private static void finish(Minecraft mc) {
        // DONE is set first, so the tick handler stops even if a restore below throws.
        phase = Phase.DONE;
        try {
            // Config is restored only for changes this run made.
            if (abFlipped) {
                Config.CLIENT.nativeTerrainRenderer.set(true);
                Config.CLIENT.suppressVanillaChunks.set(true);
            }
            if (noShadow) Config.CLIENT.enableShadowMap.set(true);
            // This restores the values saved at SETTLE. The window size is reset only when res=
            // asked for a change.
            if (!displayRestored) {
                displayRestored = true;
                mc.f_91066_.m_231817_().m_231514_(savedVsync);
                mc.f_91066_.m_232035_().m_231514_(savedFpsLimit);
                mc.m_91268_().m_85409_(savedVsync);
                if (resSpec != null) mc.m_91268_().m_166447_(savedW, savedH);
                note("display restored (vsync " + savedVsync + ", limit " + savedFpsLimit + ", " + savedW + "x" + savedH + ")");
            }
            // Send a player that was moved back home, unless they were parked with tp=.
            if (homeKnown && tpTo == null && (walk || hops > 0) && mc.f_91074_ != null) {
                // The player is sent home only if they were moved by walking or hopping, and not
                // when tp= parked them.
                runServerCommand(mc, String.format("tp %s %.2f %.2f %.2f",
                        mc.f_91074_.m_36316_().getName(), homeX, homeY, homeZ));
                note(String.format("player returned to %.0f/%.0f/%.0f", homeX, homeY, homeZ));
            }
            if (mc.f_91074_ != null && mc.f_91074_.f_108618_ instanceof ScriptedInput) {
                mc.f_91074_.f_108618_ = new KeyboardInput(mc.f_91066_);
            }
            if (fly && mc.f_91074_ != null) {
                Abilities ab = mc.f_91074_.m_150110_();
                // The speed is set back to 0.05. Flight is switched off only for a player who was
                // not already in creative.
                ab.m_35943_(0.05f);
                if (savedGameType != null && savedGameType != GameType.CREATIVE) ab.f_35935_ = false;
            }
            if (fly && savedGameType != null && savedGameType != GameType.CREATIVE) {
                runServerCommand(mc, "gamemode " + savedGameType.m_46405_());
                note("gamemode restored to " + savedGameType);
            }
            if (abFlipped || noShadow) note("config restored (renderer/suppression/shadows)");
        } catch (Throwable t) {
            note("CONFIG RESTORE FAILED — check run/config by hand: " + t);
        }
        // The report is written even if the restore failed, since that failure is caught above.
        note("=== SELF TEST COMPLETE (" + shots + " shots, " + hops + " hops) ===");
        try {
            Files.createDirectories(OUT_DIR);
            // The report holds every note() line of the run, including lines from before the world
            // opened.
            Files.write(OUT_DIR.resolve("report.txt"), log);
        } catch (IOException ex) {
            SensoryAbyss.LOGGER.error("[SelfTest] report write failed", ex);
        }
        try {
            // The flag is deleted again for runs that failed to delete it at arm time.
            Files.deleteIfExists(FLAG);
        } catch (IOException ignored) {
        }
        if (quitWhenDone) {
            SensoryAbyss.LOGGER.info("[SelfTest] stopping client");
            mc.m_91395_();
        }
    }

    /** Parse {@code key=value} lines; {@code #} starts a comment. */
    private static void readFlag() {
        try {
            // A bad number throws out of the whole loop, so that key and every key after it keep
            // their defaults. Keys before it keep their parsed values.
            for (String raw : Files.readAllLines(FLAG)) {
                // A byte-order mark is removed before trimming. Without this, the first key of a
                // file saved with one would not match any case.
                String line = raw.replace("\ufeff", "").trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // Anything after a '#' is cut off, so no value can contain '#'.
                int hash = line.indexOf('#');
                if (hash >= 0) line = line.substring(0, hash).trim();
                int eq = line.indexOf('=');
                // Lines without '=' are skipped. Unknown keys fall through to the empty default
                // and are ignored as well.
                if (eq < 0) continue;
                String k = line.substring(0, eq).trim();
                String v = line.substring(eq + 1).trim();
                switch (k) {
                    case "world" -> world = v.isEmpty() ? null : v;
                    case "seconds" -> seconds = Integer.parseInt(v);
                    case "shot" -> shotEvery = Integer.parseInt(v);
                    case "hop" -> hopEvery = Integer.parseInt(v);
                    case "hopBlocks" -> hopBlocks = Integer.parseInt(v);
                    case "quit" -> quitWhenDone = Boolean.parseBoolean(v);
                    case "ab" -> abTest = Boolean.parseBoolean(v);
                    case "noshadow" -> noShadow = Boolean.parseBoolean(v);
                    case "cave" -> caveMode = Boolean.parseBoolean(v);
                    case "guiscale" -> guiScaleTest = Boolean.parseBoolean(v);
                    case "journal" -> journalPage = v.isEmpty() ? null : v;
                    case "time" -> timeOfDay = v.isEmpty() ? null : v;
                    case "walk" -> walk = Boolean.parseBoolean(v);
                    case "yawrate" -> yawRate = Float.parseFloat(v);
                    case "fly" -> {
                        fly = Boolean.parseBoolean(v);
                        // fly=true forces walk on. A walk=false line placed after it turns walking
                        // back off, so the order of lines in the file matters.
                        if (fly) walk = true;
                    }
                    case "flyspeed" -> flySpeed = Float.parseFloat(v);
                    case "probe" -> probeEvery = Boolean.parseBoolean(v);
                    case "waterdebug" -> waterDebugShots = Boolean.parseBoolean(v);
                    case "tp" -> tpTo = v.isEmpty() ? null : v;
                    case "look" -> lookAt = v.isEmpty() ? null : v;
                    case "uncap" -> uncap = Boolean.parseBoolean(v);
                    case "glprobe" -> glProbe = Boolean.parseBoolean(v);
                    case "res" -> resSpec = v.isEmpty() ? null : v;
                    default -> {
                    }
                }
            }
        } catch (Exception ex) {
            SensoryAbyss.LOGGER.warn("[SelfTest] flag parse failed: {}", ex.toString());
        }
    }

    /** Remove formatting codes. */
    private static String strip(String s) {
        // A § sign and the single character after it are removed.
        return s.replaceAll("\u00a7.", "");
    }

    private static void note(String s) {
        // note() records every line in memory for the report and also sends it to the log.
        log.add(s);
        SensoryAbyss.LOGGER.info("[SelfTest] {}", s);
    }
}
