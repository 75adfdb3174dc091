package net.drarerix.sensoryabyss.entity.horror.disruptor;

import java.util.Set;

import net.drarerix.sensoryabyss.dimension.labyrinth.LabyrinthDimensionType;
import net.drarerix.sensoryabyss.entity.horror.HorrorEntityBase;
import net.drarerix.sensoryabyss.horror.DespawnReasons;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.PrivateSoundPacket;
import net.drarerix.sensoryabyss.sense.mind.SanityLoss;
import net.drarerix.sensoryabyss.sense.mind.SanityLossSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Howler — Disruptor.
 *
 * <p>Scales its howl to the player's distance from the Labyrinth's
 * centre. Far from the centre the wails are loud; near it they are
 * mostly ambient. Despawns once the player gets within 48 blocks of
 * the centre.
 */
public class HowlerEntity extends HorrorEntityBase {

    private long nextWailTick = 0L;

    public HowlerEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return HorrorEntityBase.createBaseAttributes();
    }

    @Override
    public Set<String> getPsychologicalTags() {
        return Set.of("disruptor", "audio");
    }

    @Override
    protected void onHorrorTick(ServerPlayer target) {
        // Compute distance-from-centre as a "how lost" proxy. Far
        // from centre → louder, higher-pitched wails.
        double distFromCentre = target.m_20182_().m_82554_(Vec3.m_82512_(LabyrinthDimensionType.CENTRE_POS));
        // Distance is clamped at 240. For example, 120 blocks gives offCourse 0.5, volume 0.65 and
        // pitch 0.6. 240 blocks or more gives volume 1.0 and pitch 0.7.
        float offCourse = (float) Math.min(1.0, distFromCentre / 240.0);
        float volume = 0.30f + offCourse * 0.70f;
        long now = this.m_9236_().m_46467_();
        // nextWailTick starts at 0, so the first horror tick always wails.
        if (now >= nextWailTick) {
            ModNetworking.sendToPlayer(new PrivateSoundPacket(
                new ResourceLocation("minecraft", "ambient.cave"),
                SoundSource.AMBIENT, volume, 0.5f + offCourse * 0.2f
            ), target);
            // Next wail: 160-240 ticks.
            nextWailTick = now + 160 + m_9236_().f_46441_.m_188503_(80);
        }

        // Far off course, also apply the PREDATION sanity adjustment.
        if (offCourse > 0.5f) {
            SanityLoss.remove(target, SanityLossSource.PREDATION, 0.01f);
        }
    }

    @Nullable
    @Override
    protected DespawnReasons evaluateDespawn(ServerPlayer target) {
        if (targetChangedDimension(target)) return DespawnReasons.PLAYER_LEFT;
        // Despawn when the player reaches the centre.
        if (target.m_20182_().m_82554_(Vec3.m_82512_(LabyrinthDimensionType.CENTRE_POS)) < 48.0) {
            return DespawnReasons.CONDITION_LOST;
        }
        if (getAgeTicks() > 6000) return DespawnReasons.TIMED_OUT;
        return null;
    }
}
