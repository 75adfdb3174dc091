package net.drarerix.sensoryabyss.client.deafened;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.drarerix.sensoryabyss.classes.deafened.ComposedSpell;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentState;
import net.drarerix.sensoryabyss.classes.deafened.InstrumentTuning;
import net.drarerix.sensoryabyss.classes.deafened.NoteGrammar;
import net.drarerix.sensoryabyss.client.gui.SpellComposerScreen;
import net.drarerix.sensoryabyss.client.hud.HudElement;
import net.drarerix.sensoryabyss.client.hud.HudLayoutManager;
import net.drarerix.sensoryabyss.client.vfx.EffectManager;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PerformCastPacket;
import net.drarerix.sensoryabyss.network.packet.PlayBeatPacket;
import net.drarerix.sensoryabyss.network.packet.SelectInstrumentPacket;
import net.drarerix.sensoryabyss.vfx.VfxEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Deafened song loop.
 *
 * <p>Select an instrument with the hotbar keys or the mouse wheel. Holding
 * <em>use</em> for a few ticks opens a performance; releasing it sends the
 * played beats as a cast. Tap use to show the written songs without
 * playing. Shift-tap to open the song composer.</p>
 *
 * <p>While performing, <em>use</em> is swallowed and the movement keys sound
 * notes. Keys pressed within a short window ({@link InstrumentTuning}) form
 * one beat, with the jump key as a pedal. The written songs are shown and the
 * ones still matching what was played stay lit. Taking a hit while playing
 * can count as a miss.</p>
 */
@Mod.EventBusSubscriber(
        modid = "sensoryabyss",
        value = {Dist.CLIENT}
)
public final class ClientInstrumentMode {

    private ClientInstrumentMode() {
    }

    /** Hold use this long to start performing. */
    private static final int HOLD_THRESHOLD_TICKS = 5;

    // Length of the hand kick after a strike, in ticks; strikeKick eases from 1 to 0 across it.
    private static final int STRIKE_DECAY_TICKS = 4;

    private static boolean active = false;
    private static int selectedRoleIdx = 0;

    // --- use gesture ----------------------------------------------------------
    private static boolean usePressed = false;
    // Counted per client tick while use is held; compared against HOLD_THRESHOLD_TICKS both to
    // start a performance and, on release, to tell a tap from a hold.
    private static int useHeldTicks = 0;
    /** Set once this use press was swallowed by the performance hold. */
    private static boolean tapConsumedByPerformance = false;

    // --- performance ----------------------------------------------------------
    private static boolean performing = false;
    /** Grammar beats sounded this performance. */
    private static final List<NoteGrammar.Beat> played = new ArrayList<>();
    /** The songs sounding when the performance started. */
    private static List<SongRow> songRows = List.of();
    /** Hits taken this performance; sent with the cast on release. */
    private static int penaltyMisses = 0;
    private static int performStartTick = 0;
    // Last seen value of the player's f_20916_; a rise between ticks counts one miss.
    private static int lastHurtTime = 0;
    // -100 lies far in the past, so the songbook stays hidden until a tap sets a real deadline.
    private static int peekUntilTick = -100;
    /** Frequency Rider's Danse Macabre: movement free. */
    private static boolean danseMacabre = false;

    // --- the open note window - keys sounding together resolve as a beat -----
    private static boolean beatOpen = false;
    // OR of the bits from noteBit, so 0..15; the first and third note keys together give 1 | 4 =
    // 5.
    private static int beatKeys = 0;        // the note keys swung so far
    private static boolean beatPedal = false; // the pedal was down at any point
    // Ticks the window has been open; the beat resolves on its own once this reaches
    // InstrumentTuning.beatWindowTicks().
    private static int beatTicks = 0;

    // --- the instrument feedback: what the struck strings just judged --------
    private static int lastStrikeTick = -100;
    private static boolean lastStrikeClean = true;

    // --- sync cache -----------------------------------------------------------
    private static int lastSentRole = -1;
    // Entity id the sync cache belongs to; a change clears lastSentRole so the selection is
    // resent.
    private static int lastSentPlayerId = -1;

    public static boolean isActive() {
        return active;
    }

    public static boolean isPerforming() {
        return performing;
    }

    public static InstrumentRole selectedRole() {
        return InstrumentRole.byIndex(selectedRoleIdx);
    }

    /** 1.0 at the moment a strike registers, easing to 0 — the hand's kick. */
    public static float strikeKick(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0f;
        // Fractional ticks since the last strike, falling off linearly: 2.5 ticks after gives 1 -
        // 2.5/4 = 0.375. lastStrikeTick starts at -100, so nothing kicks before the first strike.
        float age = (mc.f_91074_.f_19797_ + partialTick) - lastStrikeTick;
        // A negative age, with the tick count below lastStrikeTick, gives no kick rather than a
        // value above 1.
        if (age < 0f || age > STRIKE_DECAY_TICKS) return 0f;
        return 1f - age / STRIKE_DECAY_TICKS;
    }

    /** Whether the last strike found a live song (false = jammed). */
    public static boolean lastStrikeClean() {
        return lastStrikeClean;
    }

    public static void toggle(LocalPlayer player) {
        active = !active;
        // Raising or lowering always discards any half-played performance and open beat.
        resetPerformance();
        if (player != null) {
            player.m_5661_(Component.m_237113_(active
                            ? "\u00a75\u266A \u00a77Instruments raised. \u00a78[1/2/3] pick \u00b7 hold use = play any song \u00b7 tap = songbook \u00b7 shift+tap = compose"
                            : "\u00a78The instruments rest."),
                    true);
        }
    }

    /** Status line for the HUD. */
    public static String hudStatusLine(IPlayerClassData data) {
        InstrumentRole role = selectedRole();
        InstrumentState st = data == null ? null : data.getInstrument(role);
        // Empty when there is no class data or no state for the selected role.
        if (st == null) return "";
        if (performing) return "\u00a7d\u266A \u00a77playing\u2026";
        // Only filled slots among the unlocked ones count as songs.
        int songs = 0;
        for (int s = 0; s < st.unlockedSlots(); s++) {
            if (st.spell(s) != null) songs++;
        }
        if (songs == 0) {
            return "\u00a78no songs written \u2014 shift+tap use to compose";
        }
        return "\u00a77" + songs + (songs == 1 ? " song" : " songs")
                + " \u00a78\u2014 hold use and play one \u00b7 tap = songbook";
    }

    // --- ticking --------------------------------------------------------------

    public static void clientTick(Minecraft mc, LocalPlayer player) {
        // No player: drop the loop and forget the sync cache so the next player's selection is
        // sent afresh.
        if (player == null) {
            active = false;
            resetPerformance();
            lastSentPlayerId = -1;
            return;
        }

        // Still synced while inactive, so the switch to inactive reaches the server once.
        if (!active) {
            syncHeld(player);
            return;
        }

        // Leaving the class ends the loop.
        boolean deafened = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .map(d -> ForsakenHelper.hasDeafened(d.getAfflictionClass()))
                .orElse(false);
        if (!deafened) {
            active = false;
            resetPerformance();
            syncHeld(player);
            return;
        }

        syncHeld(player);

        // Hold use past the threshold opens the song.
        if (usePressed) {
            useHeldTicks++;
            // tapConsumedByPerformance is set even when beginPerformance finds no songs, so an
            // empty instrument reports it once per press and the release is not read as a tap.
            if (!performing && !tapConsumedByPerformance && useHeldTicks >= HOLD_THRESHOLD_TICKS) {
                beginPerformance(player);
                tapConsumedByPerformance = true;
            }
        }

        if (performing) {
            // The pedal counts if it is held at any point while the beat is open.
            if (beatOpen) {
                if (mc.f_91066_.f_92089_.m_90857_()) beatPedal = true;
                beatTicks++;
                // The window also closes on its own after beatWindowTicks, even with every key
                // still held.
                if (beatTicks >= InstrumentTuning.beatWindowTicks()) resolveBeat(player);
            }
            // Taking a hit while playing counts as a miss when configured.
            if (player.f_20916_ > lastHurtTime && Config.COMMON_SPEC.isLoaded()
                    && Config.COMMON.deafenedHitCountsAsMiss.get()) {
                // At most one miss per tick, and only once the common config is loaded.
                penaltyMisses++;
            }
            lastHurtTime = player.f_20916_;
        } else {
            // Tracked while idle too, so a hit taken before the performance never counts as a
            // miss.
            lastHurtTime = player.f_20916_;
        }
    }

    // --- beat capture ---------------------------------------------------------

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active || mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Button 1 is the GLFW right button; cancelling it keeps the vanilla use action from
        // firing while the loop is raised.
        if (event.getButton() != 1) return;
        event.setCanceled(true);

        if (event.getAction() == 1) { // press
            usePressed = true;
            useHeldTicks = 0;
            tapConsumedByPerformance = false;
        } else if (event.getAction() == 0) { // release
            // Read before usePressed is cleared; a release with no seen press, or after the
            // performance took the hold, is not a tap.
            boolean wasTap = usePressed && !tapConsumedByPerformance
                    && useHeldTicks < HOLD_THRESHOLD_TICKS;
            usePressed = false;
            // Releasing always ends a running performance, however short.
            if (performing) {
                finishPerformance(mc.f_91074_);
            } else if (wasTap) {
                if (Screen.m_96638_()) {
                    // The composer opens on the selected role at slot 0.
                    SpellComposerScreen
                            .open(selectedRoleIdx, 0);
                } else {
                    peekSongbook(mc.f_91074_);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active || mc.f_91074_ == null || mc.f_91080_ != null) return;
        int action = event.getAction();
        if (action == 2) return; // key repeat is ignored

        // Key press: hotbar keys pick the instrument; these mappings are swallowed.
        if (action == 1) {
            // A hotbar key picks the role with the same index; the press is swallowed even when no
            // role has that index or a song is running, and the role never changes mid-song.
            for (int i = 0; i < mc.f_91066_.f_92056_.length; i++) {
                if (mc.f_91066_.f_92056_[i].m_90832_(event.getKey(), event.getScanCode())) {
                    // Empties the mapping's queued clicks so vanilla does not also act on this
                    // press.
                    while (mc.f_91066_.f_92056_[i].m_90859_()) { }
                    if (!performing && i < InstrumentRole.values().length) {
                        selectedRoleIdx = i;
                    }
                    return;
                }
            }
            // These two mappings are swallowed entirely while the loop is raised.
            if (mc.f_91066_.f_92094_.m_90832_(event.getKey(), event.getScanCode())) {
                while (mc.f_91066_.f_92094_.m_90859_()) { }
                return;
            }
            if (mc.f_91066_.f_92093_.m_90832_(event.getKey(), event.getScanCode())) {
                while (mc.f_91066_.f_92093_.m_90859_()) { }
                return;
            }
        }

        if (!performing) return;

        // Note keys pressed while a beat is open join it; releasing one of
        // them resolves the beat.
        int bit = noteBit(mc, event.getKey(), event.getScanCode());
        if (bit == 0) return;
        if (action == 1) {
            if (!beatOpen) {
                beatOpen = true;
                beatKeys = 0;
                beatTicks = 0;
                // A pedal already held when the beat opens counts for it.
                beatPedal = mc.f_91066_.f_92089_.m_90857_();
            }
            beatKeys |= bit;
        } else if (action == 0 && beatOpen && (beatKeys & bit) != 0) {
            // Only releasing a key that joined this beat closes it early; releasing a key held
            // from before is ignored.
            resolveBeat(mc.f_91074_);
        }
    }

    /** The note bit a key maps to, or 0. */
    private static int noteBit(Minecraft mc, int key, int scan) {
        // Each key has its own bit, so keys struck together combine without loss.
        if (mc.f_91066_.f_92085_.m_90832_(key, scan)) return 1;
        if (mc.f_91066_.f_92086_.m_90832_(key, scan)) return 2;
        if (mc.f_91066_.f_92087_.m_90832_(key, scan)) return 4;
        if (mc.f_91066_.f_92088_.m_90832_(key, scan)) return 8;
        return 0;
    }

    /** Playing holds you still. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!performing) return;
        if (danseMacabre) return; // transcendence: movement stays yours
        Input input = event.getInput();
        // The note keys are also movement keys, so all movement input is zeroed to keep playing
        // from walking.
        input.f_108567_ = 0f;
        input.f_108566_ = 0f;
        input.f_108571_ = false;
        input.f_108570_ = false;
        input.f_108569_ = false;
        input.f_108568_ = false;
        input.f_108572_ = false;
    }

    /** Narrows the FOV slightly while playing. */
    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        if (!performing) return;
        if (Minecraft.m_91087_().f_91074_ != event.getPlayer()) return;
        // Multiplies whatever earlier handlers set, e.g. 1.0 becomes 0.88.
        event.setNewFovModifier(event.getNewFovModifier() * 0.88f);
    }

    /** Wheel cycles the instrument outside a performance. */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!active || performing || mc.f_91074_ == null || mc.f_91080_ != null) return;
        // A positive delta steps back; floorMod wraps both ends, so with three roles stepping back
        // from 0 gives 2.
        int dir = event.getScrollDelta() > 0 ? -1 : 1;
        selectedRoleIdx = Math.floorMod(selectedRoleIdx + dir, InstrumentRole.values().length);
        event.setCanceled(true);
    }

    // --- performance ----------------------------------------------------------

    private static List<SongRow> buildRows(LocalPlayer player) {
        InstrumentState st = state(player);
        if (st == null) return List.of();
        List<SongRow> rows = new ArrayList<>();
        for (int s = 0; s < st.unlockedSlots(); s++) {
            ComposedSpell spell = st.spell(s);
            // Empty slots are skipped, so a row's list position is not its slot; SongRow.slot
            // keeps the real index.
            if (spell != null) rows.add(new SongRow(s, spell, spell.beats()));
        }
        return rows;
    }

    private static boolean rowAlive(SongRow row) {
        // A song stays alive while what was played is a prefix of it; with nothing played every
        // row is alive, and playing past its end kills it.
        if (played.size() > row.beats.size()) return false;
        for (int i = 0; i < played.size(); i++) {
            if (!row.beats.get(i).equals(played.get(i))) return false;
        }
        return true;
    }

    // --- authored songs -------------------------------------------------------

    private static void beginPerformance(LocalPlayer player) {
        List<SongRow> rows = buildRows(player);
        // With no songs the performance never starts and performing stays false.
        if (rows.isEmpty()) {
            player.m_5661_(Component.m_237113_("\u00a78The " + selectedRole().displayName()
                    + " holds no songs. Shift+tap use to compose."), true);
            return;
        }
        // The song list is snapshotted here; edits to the written songs do not reach a running
        // performance.
        songRows = rows;
        played.clear();
        penaltyMisses = 0;
        performStartTick = player.f_19797_;
        lastHurtTime = player.f_20916_;
        closeBeat();
        // Decided once per performance; later subclass or choice changes wait for the next one.
        danseMacabre = player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).map(d ->
                d.getSubclass() == IPlayerClassData.Subclass.FREQUENCY_RIDER
                        && d.getTranscendenceChoice() == 1
        ).orElse(false);
        performing = true;
    }

    /** A note window closes: the keys struck (with the pedal, if down) are a beat. */
    private static void resolveBeat(LocalPlayer player) {
        // Past 64 beats, further beats are dropped with no packet or feedback; a window closing
        // after the performance ended is discarded too.
        if (!performing || played.size() >= 64) {
            closeBeat();
            return;
        }
        // Every beat is sent as it happens, whether or not any song still matches it.
        ModNetworking.sendToServer(
                new PlayBeatPacket(selectedRoleIdx, beatKeys, beatPedal));
        played.add(new NoteGrammar.Beat(beatKeys, beatPedal));
        // Did any song survive this beat?
        boolean hit = false;
        for (SongRow row : songRows) {
            if (rowAlive(row)) {
                hit = true;
                break;
            }
        }
        // Index of the beat just added, counted from 0.
        feelBeat(player, hit, played.size() - 1);
        closeBeat();
    }

    /**
     * Release: send the whole phrase as a cast. Fewer than two beats sends
     * nothing.
     */
    private static void finishPerformance(LocalPlayer player) {
        // Read out before resetPerformance clears played and penaltyMisses.
        List<NoteGrammar.Beat> sent = List.copyOf(played);
        int penalties = penaltyMisses;
        // At least 1 tick, so a release in the starting tick still sends a positive duration.
        int elapsed = Math.max(1, player.f_19797_ - performStartTick);
        resetPerformance();
        if (sent.size() < 2) {
            player.m_5661_(Component.m_237113_("\u00a78The song dies unfinished."), true);
            return;
        }
        ModNetworking.sendToServer(new PerformCastPacket(selectedRoleIdx, sent, penalties, elapsed));
    }

    private static void peekSongbook(LocalPlayer player) {
        List<SongRow> rows = buildRows(player);
        if (rows.isEmpty()) {
            player.m_5661_(Component.m_237113_("\u00a78The " + selectedRole().displayName()
                    + " holds no songs. Shift+tap use to compose."), true);
            return;
        }
        // The songbook shows for 100 ticks, five seconds at 20 ticks per second.
        peekUntilTick = player.f_19797_ + 100;
    }

    /** Instrument-side feedback for a captured beat: the strike, and any live song. */
    private static void feelBeat(LocalPlayer player, boolean hit, int index) {
        lastStrikeTick = player.f_19797_;
        lastStrikeClean = hit;
        Vec3 at = player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
        EffectManager.play(hit ? VfxEffects.SONG_BEAT_HIT : VfxEffects.SONG_BEAT_MISS,
                at, player.m_20154_(), player, 1f);
        // Clean strikes ring up the scale: each beat of the song climbs higher.
        int total = 1;
        // total is the length of the longest song still alive, else of the longest written song,
        // and at least 1.
        for (ClientInstrumentMode.SongRow row : songRows) {
            if (rowAlive(row)) total = Math.max(total, row.beats.size());
        }
        if (total == 1) {
            // No live song: measure against the longest written song instead.
            for (ClientInstrumentMode.SongRow row : songRows) {
                total = Math.max(total, row.beats.size());
            }
        }
        // Index 2 of a 5-beat song gives climb 2/5 = 0.4 and pitch 0.62 + 0.45 * 0.4 = 0.80;
        // misses always sound at 0.42.
        float climb = Math.min(1f, (float) index / total);
        SoundEvent voice = hit
                ? voiceOf(selectedRole())
                : SoundEvents.f_12169_.m_203334_();
        float pitch = hit ? 0.62f + 0.45f * climb : 0.42f;
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(
                        voice, pitch, hit ? 0.55f : 0.5f));
    }

    /** The strum's sound per role. */
    private static SoundEvent voiceOf(InstrumentRole role) {
        // Roles other than OFFENSE and DEFENSE share the default sound.
        return switch (role) {
            case OFFENSE -> SoundEvents.f_12208_.m_203334_();
            case DEFENSE -> SoundEvents.f_12209_.m_203334_();
            default -> SoundEvents.f_12212_.m_203334_();
        };
    }

    private static void closeBeat() {
        beatOpen = false;
        beatKeys = 0;
        beatPedal = false;
        beatTicks = 0;
    }

    // Leaves the strike fields alone, so a kick already showing runs out its decay.
    private static void resetPerformance() {
        performing = false;
        songRows = List.of();
        played.clear();
        penaltyMisses = 0;
        closeBeat();
    }

    // --- sync -----------------------------------------------------------------

    private static void syncHeld(LocalPlayer player) {
        if (player.m_19879_() != lastSentPlayerId) {
            lastSentPlayerId = player.m_19879_();
            lastSentRole = -1;
        }
        // Inactive maps to -1 so toggling off counts as a change; the packet still carries the raw
        // index.
        int role = active ? selectedRoleIdx : -1;
        if (role == lastSentRole) return;
        lastSentRole = role;
        ModNetworking.sendToServer(new SelectInstrumentPacket(active, selectedRoleIdx));
    }

    private static InstrumentState state(LocalPlayer player) {
        // Null when the capability is absent.
        return player.getCapability(ModCapabilities.PLAYER_CLASS_DATA)
                .resolve()
                .map(d -> d.getInstrument(selectedRole()))
                .orElse(null);
    }

    // --- the songsheet --------------------------------------------------------

    /** One written song: composer-slot index, spell, and its beats. */
    private record SongRow(int slot, ComposedSpell spell, List<NoteGrammar.Beat> beats) {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (!HudLayoutManager.isVisible(HudElement.SONG_SHEET)) return;
        // The peek shows only outside a performance and until peekUntilTick.
        boolean peek = active && !performing && mc.f_91074_.f_19797_ < peekUntilTick;
        if (!performing && !peek) return;

        // Peeking rebuilds the rows each frame from the current songs; a performance shows its
        // snapshot.
        List<SongRow> rows = performing ? songRows : buildRows(mc.f_91074_);
        if (rows.isEmpty()) return;

        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int W = g.m_280182_();
        int H = g.m_280206_();
        int anchorX = HudLayoutManager.resolveX(HudElement.SONG_SHEET, W);
        int anchorY = HudLayoutManager.resolveY(HudElement.SONG_SHEET, H);
        // Every early return comes before this, so beginScaleAndRotate is always matched by
        // endScale below.
        HudLayoutManager.beginScaleAndRotate(
                g.m_280168_(), HudElement.SONG_SHEET, anchorX, anchorY);

        int rowH = 13;
        int x0 = anchorX + 7;
        int y0 = anchorY + 5;

        int nameW = 0;
        // Name column: widest name plus an 8-pixel gap.
        for (SongRow row : rows) nameW = Math.max(nameW, font.m_92895_(row.spell.name()));
        nameW += 8;
        int sheetW = 0;
        for (SongRow row : rows) {
            int w = 0;
            for (int i = 0; i < row.beats.size(); i++) {
                // Label widths plus 8 between labels: widths 10, 12, 10 give 10 + 20 + 18 = 48.
                w += font.m_92895_(BeatDisplay.label(row.beats.get(i))) + (i > 0 ? 8 : 0);
            }
            sheetW = Math.max(sheetW, w);
        }
        int total = nameW + sheetW;
        int h = rows.size() * rowH;
        // 14 is 7 pixels of padding on each side, matching x0; 8 pads the rows vertically.
        g.m_280509_(anchorX, anchorY, anchorX + total + 14, anchorY + h + 8, 0xB4100C16);
        g.m_280509_(anchorX, anchorY, anchorX + total + 14, anchorY + 1, 0x40D0C8E0);

        for (int r = 0; r < rows.size(); r++) {
            SongRow row = rows.get(r);
            int y = y0 + r * rowH;
            // Outside a performance every row is lit.
            boolean alive = !performing || rowAlive(row);
            g.m_280488_(font, row.spell.name(), x0, y, alive ? 0xFFB89ECC : 0xFF3E3948);

            int x = x0 + nameW;
            for (int i = 0; i < row.beats.size(); i++) {
                String cluster = BeatDisplay.label(row.beats.get(i));
                int color;
                // Live rows brighten played beats, underline the next one and dim the rest.
                if (!performing) {
                    color = 0xFF9C93AC; // songbook view
                } else if (!alive) {
                    color = 0xFF3E3948;
                } else if (i < played.size()) {
                    color = 0xFFE8E4F0;
                } else if (i == played.size()) {
                    // The next beat to play is underlined.
                    color = 0xFFD9A0E8;
                    g.m_280509_(x, y + 10, x + font.m_92895_(cluster), y + 11, 0xFFD9A0E8);
                } else {
                    color = 0xFF544E60;
                }
                g.m_280488_(font, cluster, x,
                        y, color);
                x += font.m_92895_(cluster) + 8;
            }
        }
        if (performing && penaltyMisses > 0) {
            String m = "\u00a7c\u2717" + penaltyMisses;
            // The miss count is centred under the sheet.
            g.m_280488_(font, m, anchorX + (total + 14 - font.m_92895_(m)) / 2,
                    y0 + h + 4, 0xFFB4443C);
        }
        HudLayoutManager.endScale(g.m_280168_());
    }

}
