/*
 * Floats a pulsing, full-bright colored orb that, once older than 20 ticks, looks for the nearest
 * Player near its bounding box and flies toward that player. It is removed within 0.5 of the
 * target point or when its lifetime ends. The homing flag and targetPlayer carry state between
 * ticks: findTargetPlayer sets both, the tick clears both when the target fails m_6084_, and only
 * while both are set does the tick steer instead of bobbing and damping. Of the spawn velocity,
 * only xSpeed is read, and it becomes essenceValue, which sets size.
 */
package net.drarerix.sensoryabyss.client.particle;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class EssenceOrbParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private final float rotationSpeed;
    /**
     * Set only together with targetPlayer in findTargetPlayer. The tick clears both together, so
     * homing false always pairs with a null targetPlayer.
     */
    private boolean homing = false;
    private Player targetPlayer = null;
    /**
     * xSpeed floored at 0.1, so xSpeed 0 or below gives 0.1 and a base size of 0.155, while xSpeed
     * 2.0 gives a base size of 0.25.
     */
    private final float essenceValue;

    protected EssenceOrbParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z, 0, 0, 0);
        this.sprites = sprites;

        this.f_107225_ = 100 + this.f_107223_.m_188503_(60);

        // Use speed to determine essence value
        this.essenceValue = (float)Math.max(0.1, xSpeed);

        // Random starting hue
        float hue = this.f_107223_.m_188501_();
        this.setColorFromHue(hue);

        // Size based on essence value
        this.f_107663_ = 0.15F + essenceValue * 0.05F;

        // Initial velocity - slight random spread
        this.f_107215_ = (this.f_107223_.m_188501_() - 0.5F) * 0.02F;
        this.f_107216_ = 0.02F + this.f_107223_.m_188501_() * 0.01F; // Slight upward
        this.f_107217_ = (this.f_107223_.m_188501_() - 0.5F) * 0.02F;

        this.f_107226_ = -0.003F; // Slight negative gravity
        this.f_107230_ = 0.9F;

        // Rotation
        this.rotationSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.2F;
        this.f_107231_ = this.f_107223_.m_188501_() * (float)Math.PI * 2.0F;

        this.m_108339_(sprites);
    }

    /**
     * Builds a fully saturated color from six hue sectors, then maps each channel from [0,1] into
     * [0.5,1] for a paler result. For example, hue 0.25 gives h 1.5, sector 1 and f 0.5, so raw
     * (0.5, 1, 0) becomes (0.75, 1, 0.5).
     */
    private void setColorFromHue(float hue) {
        // Convert hue to RGB
        float h = hue * 6.0F;
        float f = h - (int)h;
        float q = 1.0F - f;

        switch ((int)h % 6) {
            case 0: this.f_107227_ = 1.0F; this.f_107228_ = f; this.f_107229_ = 0.0F; break;
            case 1: this.f_107227_ = q; this.f_107228_ = 1.0F; this.f_107229_ = 0.0F; break;
            case 2: this.f_107227_ = 0.0F; this.f_107228_ = 1.0F; this.f_107229_ = f; break;
            case 3: this.f_107227_ = 0.0F; this.f_107228_ = q; this.f_107229_ = 1.0F; break;
            case 4: this.f_107227_ = f; this.f_107228_ = 0.0F; this.f_107229_ = 1.0F; break;
            case 5: this.f_107227_ = 1.0F; this.f_107228_ = 0.0F; this.f_107229_ = q; break;
        }

        // Lighten the colors for brightness
        this.f_107227_ = 0.5F + this.f_107227_ * 0.5F;
        this.f_107228_ = 0.5F + this.f_107228_ * 0.5F;
        this.f_107229_ = 0.5F + this.f_107229_ * 0.5F;
    }

    @Override
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Start homing after a short delay
        if (!this.homing && this.f_107224_ > 20) {
            this.findTargetPlayer();
        }

        // If the target fails m_6084_, homing is cleared so the orb bobs with damping and searches again.
        if (this.homing && (this.targetPlayer == null || !this.targetPlayer.m_6084_())) {
            this.homing = false;
            this.targetPlayer = null;
        }

        if (this.homing && this.targetPlayer != null && this.targetPlayer.m_6084_()) {
            // Home toward player
            Vec3 playerPos = this.targetPlayer.m_20182_().m_82520_(0, 1, 0);
            Vec3 toPlayer = playerPos.m_82492_(this.f_107212_, this.f_107213_, this.f_107214_);
            double distance = toPlayer.m_82553_();

            // Removal is checked before any step, so the orb ends on the first tick its position
            // starts within 0.5 of the target point.
            if (distance < 0.5) {
                // Collected! Remove particle
                this.m_107274_();
                return;
            }

            Vec3 direction = toPlayer.m_82541_();
            // Speed grows as the orb closes in: 0.1 at 5 blocks, 0.2 at 2.5 and 0.28 at 0.5.
            float homingSpeed = 0.1F + (1.0F - (float)distance / 5.0F) * 0.2F; // Speed up as it gets closer
            homingSpeed = Math.min(homingSpeed, 0.3F);

            // A fixed 0.2 factor each tick eases each axis toward direction times homingSpeed
            // instead of jumping to it, so turns spread over several ticks.
            this.f_107215_ = Mth.m_14139_(0.2F, this.f_107215_, direction.f_82479_ * homingSpeed);
            this.f_107216_ = Mth.m_14139_(0.2F, this.f_107216_, direction.f_82480_ * homingSpeed);
            this.f_107217_ = Mth.m_14139_(0.2F, this.f_107217_, direction.f_82481_ * homingSpeed);
        } else {
            // Float around before homing
            float bobPhase = (float)this.f_107224_ * 0.1F;
            // Nudges vertical speed by at most 0.002 along a sine with a period of about 63 ticks.
            this.f_107216_ += Math.sin(bobPhase) * 0.002F;
        }

        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);

        // Slow down over time if not homing
        if (!this.homing) {
            this.f_107215_ *= 0.98F;
            this.f_107216_ *= 0.98F;
            this.f_107217_ *= 0.98F;
        }

        // Update rotation
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.rotationSpeed;

        // Pulsate and change color
        float pulse = (float)(1.0 + 0.1F * Math.sin(this.f_107224_ * 0.3F));
        // Size is rebuilt from essenceValue each tick rather than scaled, so the ±10% pulse never
        // accumulates; essenceValue 1.0 swings between 0.18 and 0.22.
        this.f_107663_ = (0.15F + this.essenceValue * 0.05F) * pulse;

        // Shift the red channel slightly over lifetime
        float colorShift = (float)(Math.sin(this.f_107224_ * 0.1F) * 0.1F);
        // Unlike size, this adds to the stored channel and clamps it to [0,1], so the shifts
        // accumulate by at most 0.01 per tick.
        this.f_107227_ = Math.max(0, Math.min(1, this.f_107227_ + colorShift * 0.1F));

        this.m_108339_(this.sprites);
    }

    /**
     * Keeps the player with the smallest m_20275_ value to the orb's position; on a tie, the first
     * player in list order wins. An empty list leaves homing off, so the next tick searches again.
     */
    private void findTargetPlayer() {
        // Find nearest player within 5 blocks
        List<Player> players = this.f_107208_.m_45976_(Player.class,
                this.m_107277_().m_82400_(5.0));

        if (!players.isEmpty()) {
            double closestDist = Double.MAX_VALUE;
            for (Player player : players) {
                double dist = player.m_20275_(this.f_107212_, this.f_107213_, this.f_107214_);
                if (dist < closestDist) {
                    closestDist = dist;
                    this.targetPlayer = player;
                }
            }

            if (this.targetPlayer != null) {
                this.homing = true;
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 0xF000F0; // Full brightness
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                      double x, double y, double z,
                                      double xSpeed, double ySpeed, double zSpeed) {
            // Only xSpeed is read by the constructor, as essenceValue; position comes from x, y, z
            // and the velocity is set randomly there.
            return new EssenceOrbParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
