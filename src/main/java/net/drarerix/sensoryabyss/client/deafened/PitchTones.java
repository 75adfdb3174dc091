package net.drarerix.sensoryabyss.client.deafened;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.pitch.PitchSpectrum;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays the instrument voices for an <em>absolute</em> semitone target.
 *
 * <p><b>Baked pitches with a pitch-shift fallback.</b> A baked tone for the role's
 * folder is played at pitch 1.0 when one exists. For any step without a baked tone
 * it falls back to live shifting off a vanilla note-block sample, within the
 * vanilla pitch window.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class PitchTones {
    private PitchTones() {}

    /** A mapped sample: a note-block sound and the absolute semitone it sits at. */
    private record Sample(SoundEvent sound, int baseAt) {}

    /** Vanilla-legal pitch window (live-shift fallback only). */
    private static final float MIN_PITCH = 0.5F;
    private static final float MAX_PITCH = 2.0F;

    /**
     * One sample per role, so the fallback only reaches semitones 6 to 30, where 2^(±12/12) stays
     * within 0.5–2.0. The switch has no default, so a new role fails to compile until it is mapped
     * here.
     */
    private static Sample[] samplesFor(InstrumentRole role) {
        return switch (role) {
            // The live-shift fallback sample per role, anchored at absolute semitone 18.
            case OFFENSE -> new Sample[]{new Sample(noteBlock("basedrum"), 18)};
            case DEFENSE -> new Sample[]{new Sample(noteBlock("bass"), 18)};
            case UTILITY -> new Sample[]{new Sample(noteBlock("flute"), 18)};
        };
    }

    /** A vanilla note-block sound by its id's last part, e.g. "flute". */
    private static SoundEvent noteBlock(String name) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", "block.note_block." + name));
    }

    /** The baked tone folder per role: drum for offense, whistle for the others. */
    private static String folderFor(InstrumentRole role) {
        return role == InstrumentRole.OFFENSE ? "drum" : "whistle";
    }

    /** The baked tone for {@code absolute} at pitch 1.0, or null if none is baked. */
    private static Voiced baked(InstrumentRole role, int absolute) {
        // Clamped before lookup. A null result means no tone is baked for that step.
        SoundEvent s = ModSoundEvents.deafenedTone(folderFor(role), PitchSpectrum.clamp(absolute));
        return s == null ? null : new Voiced(s, 1.0F);
    }

    private record Voiced(SoundEvent sound, float pitch) {}

    /** The single resolution rule, shared by {@link #play} and {@link #canVoice}: a baked
     *  tone at exactly pitch 1.0 if one exists, else the nearest live-shifted base. Keeping
     *  gate and sound off one function is what makes {@code canVoice == play} true by
     *  construction rather than by two methods agreeing. */
    private static Voiced resolve(InstrumentRole role, int absolute) {
        // Clamped once, so the baked lookup and the fallback shift work from the same semitone.
        int a = PitchSpectrum.clamp(absolute);

        Voiced exact = baked(role, a);
        if (exact != null) {
            return exact;
        }

        // Fallback: nearest base sample within the pitch window.
        Voiced best = null;
        double bestShift = Double.MAX_VALUE;
        for (Sample s : samplesFor(role)) {
            // Worked ratios: a = 24 gives 2^(6/12) ≈ 1.41; a = 6 gives exactly 0.5; a = 31 gives ≈
            // 2.12, which is rejected.
            double ratio = Math.pow(2.0, (a - s.baseAt()) / 12.0);
            if (ratio < MIN_PITCH || ratio > MAX_PITCH) continue;
            // In log space an octave up and an octave down cost the same, so neither direction is
            // favoured.
            double shift = Math.abs(Math.log(ratio)); // smallest playback shift wins
            if (shift < bestShift) {
                bestShift = shift;
                best = new Voiced(s.sound(), (float) ratio);
            }
        }
        return best;
    }

    /** Whether {@code absolute} would actually sound for this role. */
    public static boolean canVoice(InstrumentRole role, int absolute) {
        return resolve(role, absolute) != null;
    }

    /** The playback pitch {@code absolute} would sound at, or 0 if nothing would play. */
    public static float playbackPitch(InstrumentRole role, int absolute) {
        Voiced v = resolve(role, absolute);
        return v == null ? 0F : v.pitch();
    }

    /**
     * Plays {@code absolute} on {@code role}: the baked tone if there is one, else a
     * live shift off the nearest in-window base sample.
     *
     * <p>Returns the playing instance so it can be stopped later, or null if nothing
     * was played.</p>
     */
    private static SimpleSoundInstance start(InstrumentRole role, int absolute, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        // No client sound manager: play nothing.
        if (mc.m_91106_() == null) return null;

        Voiced v = resolve(role, absolute);
        if (v == null) return null;

        // forUI here takes pitch then volume.
        SimpleSoundInstance inst = SimpleSoundInstance.m_119755_(v.sound(), v.pitch(), volume);
        mc.m_91106_().m_120367_(inst);
        return inst;
    }

    /** Whether {@link #play} actually sounded - see {@link #start}. */
    public static boolean play(InstrumentRole role, int absolute, float volume) {
        return start(role, absolute, volume) != null;
    }

    /**
     * The tones currently ringing for OUR hand, kept as handles so {@link #stopOwn}
     * can silence them.
     */
    private static final List<SimpleSoundInstance> ringing = new ArrayList<>(4);

    /** Rings {@code absolute} for our own hand on the selected role, replacing any tone still ringing. */
    public static boolean playOwn(int absolute) {
        // Stopping first keeps at most one own tone ringing.
        stopOwn();
        SimpleSoundInstance inst = start(ClientInstrumentMode.selectedRole(), absolute, 0.5F);
        if (inst == null) return false;
        ringing.add(inst);
        return true;
    }

    /** Silences OUR ringing voices. */
    public static void stopOwn() {
        // Without a sound manager there is nothing to stop; just forget the handles.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91106_() == null) { ringing.clear(); return; }
        // Each handle is stopped, but dropped only once the manager reports it inactive. One still
        // active stays in the list for the next call.
        ringing.removeIf(inst -> {
            mc.m_91106_().m_120399_(inst);
            return !mc.m_91106_().m_120403_(inst);
        });
    }

    /**
     * We let the note go: stops what was ringing, and for the whistle (utility)
     * plays its baked release tail instead.
     */
    public static void releaseOwn(int absolute) {
        InstrumentRole role = ClientInstrumentMode.selectedRole();
        stopOwn();
        // Only the utility whistle gets a release tail; other roles just stop.
        if (role != InstrumentRole.UTILITY) return;

        SoundEvent tail = ModSoundEvents.deafenedTone("whistle_release",
                PitchSpectrum.clamp(absolute));
        // No release tail baked: the note simply ends.
        Minecraft mc = Minecraft.m_91087_();
        if (tail != null && mc.m_91106_() != null) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(tail, 1.0F, 0.5F));
        }
    }

    /** The answer voices currently sounding, stopped together by {@link #clearAnswers}. */
    private static final List<SimpleSoundInstance> answering = new ArrayList<>(4);

    /** Stops every answer voice still sounding. */
    public static void clearAnswers() {
        // Without a sound manager there is nothing to stop; just forget the handles.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91106_() == null) { answering.clear(); return; }
        answering.removeIf(inst -> {
            mc.m_91106_().m_120399_(inst);
            return !mc.m_91106_().m_120403_(inst);
        });
    }

    /**
     * A voice came back: {@code absolute} on OUR lane, {@code distance} away.
     *
     * <p>Volume falls with distance, from 0.75 at the source to 0.35 at
     * {@code maxDistance}. Uses the selected role: the whistle's release tail when
     * one is baked, otherwise the role's normal tone.</p>
     *
     * <p>Returns whether a voice was actually raised.</p>
     */
    public static boolean playAnswer(int absolute, double distance, double maxDistance) {
        // Distance is clamped to 0..max, and max is floored at 0.001 against division by zero.
        // Distance 0 gives 0.75, half of max gives 0.55, and at or beyond max gives 0.35.
        double t = 1.0 - Math.min(1.0, Math.max(0.0, distance / Math.max(0.001, maxDistance)));
        float vol = (float) (0.35 + 0.4 * t);   // 0.35 at the edge .. 0.75 at the seat

        InstrumentRole role = ClientInstrumentMode.selectedRole();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91106_() == null) return false;

        SoundEvent brief = role == InstrumentRole.UTILITY
                ? ModSoundEvents.deafenedTone("whistle_release", PitchSpectrum.clamp(absolute)) : null;
        SimpleSoundInstance inst;
        // The release tail plays directly at pitch 1.0, bypassing resolve.
        if (brief != null) {
            inst = SimpleSoundInstance.m_119755_(brief, 1.0F, vol);
            mc.m_91106_().m_120367_(inst);
        } else {
            inst = start(role, absolute, vol);
        }
        if (inst == null) return false;
        // Answers are not cleared here, so several can sound together until clearAnswers runs.
        answering.add(inst);
        return true;
    }
}
