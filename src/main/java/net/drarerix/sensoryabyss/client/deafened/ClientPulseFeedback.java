package net.drarerix.sensoryabyss.client.deafened;

import net.drarerix.sensoryabyss.classes.deafened.InstrumentRole;
import net.drarerix.sensoryabyss.classes.deafened.resonance.EcholocationPulse;
import net.drarerix.sensoryabyss.classes.deafened.resonance.ResonanceType;
import net.drarerix.sensoryabyss.client.sound.DeafenedConduction;
import net.drarerix.sensoryabyss.init.ModParticleTypes;
import net.drarerix.sensoryabyss.network.packet.ResonanceEchoPacket;
import net.drarerix.sensoryabyss.particle.ColorGlowOptions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side feedback for the Deafened strike and its resonance:
 *
 * <ul>
 *   <li><b>Your own strike is felt, not flashed.</b> {@link #feelStrike} plays a
 *       non-spatial drum / flute / guitar note for the role. {@link #strikeKick}
 *       is a brief recoil value that eases out after a strike.</li>
 *   <li><b>The echoes are drawn on the world.</b> {@link #onEcho} ripples a
 *       {@link ResonanceType}-coloured sonar ring at every echo position.</li>
 * </ul>
 *
 * <p>Rings use one fixed size per echo kind, whatever the distance, so they do
 * not show how far away an echo is.</p>
 *
 * <p>Uses {@link ModParticleTypes#DARK_WAVE} via {@link ColorGlowOptions} so the
 * ring takes the type tint.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class ClientPulseFeedback {
    private ClientPulseFeedback() {}

    // -- the strike, felt --

    /** Ticks the recoil launch lasts after the Deafened strikes. */
    private static final int KICK_TICKS = 6;

    /** When the Deafened last launched, in their tick count - drives {@link #strikeKick}. */
    private static int lastStrikeTick = -100;

    // -- the resonance, drawn on the world --

    /** The sonar ring's block radius for a struck echo, constant regardless of distance. */
    private static final float STRUCK_RADIUS = 1.9F;
    /** The sonar ring's block radius for a passive echo. */
    private static final float PASSIVE_RADIUS = 2.8F;
    /** Lowest fraction of the passive radius, reached as contact approaches zero. */
    private static final float PASSIVE_CONDUCTION_FLOOR = 0.55F;
    /** Cap how many echoes we visualise, so a dense area can't flood the particle budget. */
    private static final int VISUAL_CAP = 20;

    // -- routing --

    /**
     * Handles an inbound {@link ResonanceEchoPacket}: for a non-passive echo the
     * strike is felt, and every echo gets a ring.
     */
    public static void onEcho(ResonanceEchoPacket pkt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Only a struck echo plays the note. It is "answered" when at least one echo came back.
        if (!pkt.passive()) {
            feelStrike(pkt.roleIndex(), !pkt.echoes().isEmpty());
        }
        rippleEchoes(mc, pkt);
    }

    /** Drops a sonar ring at the position of each echo, up to {@link #VISUAL_CAP}. */
    private static void rippleEchoes(Minecraft mc, ResonanceEchoPacket pkt) {
        if (mc.f_91073_ == null || pkt.echoes().isEmpty()) return;
        boolean passive = pkt.passive();

        // Passive rings shrink with how well contact carries; with no contact nothing is drawn.
        float carried = 1.0F;
        if (passive) {
            carried = DeafenedConduction.contact();
            // With contact at or below zero, the passive echo draws nothing at all.
            if (carried <= 0.0F) return;
        }

        float radius = passive ? PASSIVE_RADIUS : STRUCK_RADIUS;
        // Passive radius is 2.8 × (0.55 + 0.45 × carried). Full contact gives 2.8, half gives
        // about 2.17, and near zero gives about 1.54. A struck echo stays at 1.9.
        radius *= passive ? (PASSIVE_CONDUCTION_FLOOR + (1.0F - PASSIVE_CONDUCTION_FLOOR) * carried) : 1.0F;

        int drawn = 0;
        for (EcholocationPulse.Echo echo : pkt.echoes()) {
            // The post-increment lets echoes 1 to 20 draw; the 21st breaks the loop.
            if (drawn++ >= VISUAL_CAP) break;
            // An echo with no type is tinted as JAGGED.
            ResonanceType type = echo.type() == null ? ResonanceType.JAGGED : echo.type();
            int argb = type.color();

            // The +0.5 centres the ring on the block's column.
            double cx = echo.pos().m_123341_() + 0.5;
            // A passive echo rings just above the block face; a struck one a block higher.
            double cy = echo.pos().m_123342_() + (passive ? 0.02 : 1.02);
            double cz = echo.pos().m_123343_() + 0.5;

            // ARGB is split into 0..1 channels, with alpha dropped; 0xFF3366CC gives 0.2, 0.4,
            // 0.8. The last float is the ring radius.
            mc.f_91073_.m_7106_(
                    new ColorGlowOptions(ModParticleTypes.DARK_WAVE.get(),
                            ((argb >> 16) & 0xFF) / 255f,
                            ((argb >> 8) & 0xFF) / 255f,
                            (argb & 0xFF) / 255f,
                            radius),
                    cx, cy, cz, 0.0, 0.0, 0.0);
        }
    }

    // -- the recoil launch: a brief, quick movement tied to striking --

    /** The Deafened swung: stamp the tick that {@link #strikeKick} eases from. */
    public static void onStrikeSent(int roleIndex) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Stamped in the player's own tickCount, the same clock strikeKick reads.
        lastStrikeTick = mc.f_91074_.f_19797_;
    }

    /**
     * The recoil launch for the current frame: {@code 1.0} the instant the Deafened
     * strikes and easing to {@code 0.0} over {@link #KICK_TICKS} ticks, {@code 0.0}
     * otherwise.
     */
    public static float strikeKick(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return 0f;
        // The partial tick smooths the ease between ticks. Three ticks after a strike, age 3 gives
        // 1 − 3/6 = 0.5. A negative age, after tickCount restarts below the stamp, gives 0.
        float age = (mc.f_91074_.f_19797_ + partialTick) - lastStrikeTick;
        if (age < 0f || age > KICK_TICKS) return 0f;
        return 1f - (age / KICK_TICKS);
    }

    // -- internals --

    /**
     * The strike, felt: a role-shaped, non-spatial note. Pitch and volume are higher
     * when something answered.
     */
    private static void feelStrike(int roleIndex, boolean answered) {
        InstrumentRole role = InstrumentRole.byIndex(roleIndex);
        // A role index byIndex cannot map (null) falls back to the drum.
        String voiceId = role == InstrumentRole.UTILITY ? "block.note_block.flute"
                : role == InstrumentRole.DEFENSE ? "block.note_block.guitar" : "block.note_block.basedrum";
        SoundEvent voice = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft", voiceId));
        // The instrument says which role struck; pitch and volume say whether it answered.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(voice, answered ? 0.7f : 0.45f, answered ? 0.6f : 0.35f));
    }
}
