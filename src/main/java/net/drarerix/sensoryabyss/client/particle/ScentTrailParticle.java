/*
 * Client-side particle that drifts with a slight sine-wave wobble, spins and fades out. It removes
 * itself at once whenever the local player's affliction class passes ForsakenHelper.hasAnosmiac.
 * The constructor seeds its fields from f_107223_. Then m_5989_ runs each tick in a fixed order:
 * the class check, the position copy, the age check, movement with damping, rotation, fade and the
 * grow-then-shrink step. Provider builds one per spawn, sharing its SpriteSet.
 */
package net.drarerix.sensoryabyss.client.particle;

import java.util.Optional;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ForsakenHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ScentTrailParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    /**
     * Fixed for the particle's whole run; added to f_107231_ every tick, after the old value is
     * copied to f_107204_.
     */
    private final float rotationSpeed;

    protected ScentTrailParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        // The speed arguments go to super, but the lines below overwrite f_107215_, f_107216_ and
        // f_107217_ with their own random drift.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprites = sprites;
        this.f_107225_ = 80 + f_107223_.m_188503_(40);
        this.f_107227_ = 0.2f + f_107223_.m_188501_() * 0.15f;
        this.f_107228_ = 0.6f + f_107223_.m_188501_() * 0.2f;
        this.f_107229_ = 0.2f + f_107223_.m_188501_() * 0.15f;
        this.f_107663_ = 0.15f + f_107223_.m_188501_() * 0.1f;
        // Start with a slight directional drift, then slow down
        this.f_107215_ = (f_107223_.m_188501_() - 0.5f) * 0.02f;
        this.f_107216_ = 0.01f + f_107223_.m_188501_() * 0.01f;
        this.f_107217_ = (f_107223_.m_188501_() - 0.5f) * 0.02f;
        this.f_107226_ = -0.002f; // Very slight upward float
        this.f_107230_ = 0.7f;
        this.rotationSpeed = (f_107223_.m_188501_() - 0.5f) * 0.1f;
        this.f_107231_ = f_107223_.m_188501_() * (float)Math.PI * 2;
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // The check runs every tick, so a live particle disappears as soon as the player's
            // class qualifies. With no player or no capability it carries on as normal.
            Optional<IPlayerClassData> classOpt = mc.f_91074_.getCapability(ModCapabilities.PLAYER_CLASS_DATA).resolve();
            if (classOpt.isPresent()) {
                IPlayerClassData.AfflictionClass cls = classOpt.get().getAfflictionClass();
                if (ForsakenHelper.hasAnosmiac(cls)) {
                    m_107274_();
                    return;
                }
            }
        }
        // Copied before the age check and movement, so the stored previous position is always the
        // one from the last tick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // f_107224_ is compared before it is incremented, so removal happens on the call after it
        // reaches f_107225_.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Gentle drift with sine wave motion
        float phase = this.f_107224_ * 0.1f;
        // phase grows 0.1 per tick, so the sin and cos nudges on x and z turn through a full
        // circle about every 63 ticks.
        this.f_107215_ += Math.sin(phase) * 0.001f;
        this.f_107217_ += Math.cos(phase) * 0.001f;

        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        // Damping after the move keeps the 0.001 nudges from piling up, since each velocity loses
        // 2% per tick.
        this.f_107215_ *= 0.98f;
        this.f_107216_ *= 0.98f;
        this.f_107217_ *= 0.98f;

        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rotationSpeed;

        float lifeProgress = (float) this.f_107224_ / this.f_107225_;
        // Linear fade from 0.7 down to 0. At f_107224_ 30 of f_107225_ 100, lifeProgress is 0.3
        // and f_107230_ becomes 0.49.
        this.f_107230_ = 0.7f * (1.0f - lifeProgress);

        // Expand then contract
        if (lifeProgress < 0.3f) {
            // Grows by a fixed 0.005 per tick for the first 30% of the run, then shrinks by 0.5%
            // per tick for the rest.
            this.f_107663_ += 0.005f;
        } else {
            this.f_107663_ *= 0.995f;
        }

        m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Glow in the dark
        int baseLight = super.m_6355_(partialTick);
        // Takes the four bits at 4-7 and 20-23, raises the block part to at least 8, and drops any
        // other bits of baseLight. Example: 0xF00030 gives block 3 and sky 15, and returns
        // 0xF00080.
        int blockLight = (baseLight >> 4) & 0xF;
        int skyLight = (baseLight >> 20) & 0xF;
        blockLight = Math.max(blockLight, 8); // Minimum glow
        return (blockLight << 4) | (skyLight << 20);
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                        double x, double y, double z,
                                        double xSpeed, double ySpeed, double zSpeed) {
            return new ScentTrailParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }
    }
}
