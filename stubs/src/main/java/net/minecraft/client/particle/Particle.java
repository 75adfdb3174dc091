// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.Particle: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    public final ClientLevel f_107208_;
    public double f_107209_;
    public double f_107210_;
    public double f_107211_;
    public double f_107212_;
    public double f_107213_;
    public double f_107214_;
    public double f_107215_;
    public double f_107216_;
    public double f_107217_;
    public boolean f_107218_;
    public boolean f_107219_ = true;
    public boolean f_107220_;
    public final net.minecraft.util.RandomSource f_107223_ = net.minecraft.util.RandomSource.m_216327_();
    public int f_107224_;
    public int f_107225_;
    public float f_107226_;
    public float f_107227_ = 1.0F;
    public float f_107228_ = 1.0F;
    public float f_107229_ = 1.0F;
    public float f_107230_ = 1.0F;
    public float f_107231_;
    public float f_107204_;
    public float f_172258_ = 0.98F;
    private float bbWidth = 0.6F;
    private float bbHeight = 1.8F;
    private net.minecraft.world.phys.AABB bb;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        // Only the coordinates are set; Minecraft's setPos also rebuilds the bounding box, which
        // stays null here.
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /**
     * Speeds are stored exactly as given; Minecraft's constructor adds random spread to them.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
    }

    public void m_107264_(double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public void m_107250_(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public void m_107253_(float r, float g, float b) {
        this.f_107227_ = r;
        this.f_107228_ = g;
        this.f_107229_ = b;
    }

    public void m_107271_(float alpha) { this.f_107230_ = alpha; }
    public void m_107257_(int lifetime) { this.f_107225_ = lifetime; }
    public void m_107274_() { this.f_107220_ = true; }
    public boolean m_107276_() { return !f_107220_; }
    public net.minecraft.world.phys.AABB m_107277_() { return bb; }
    public void m_107259_(net.minecraft.world.phys.AABB bb) { this.bb = bb; }
    public void m_107275_() {}

    public void m_5989_() {
        this.f_107209_ = f_107212_;
        this.f_107210_ = f_107213_;
        this.f_107211_ = f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }
        this.f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        this.f_107215_ *= f_172258_;
        this.f_107216_ *= f_172258_;
        this.f_107217_ *= f_172258_;
    }

    /**
     * Moves with no collision test and never sets the ground flag; Minecraft collides with blocks
     * when physics is on.
     */
    public void m_6257_(double dx, double dy, double dz) {
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    public abstract void m_5744_(com.mojang.blaze3d.vertex.VertexConsumer buffer, net.minecraft.client.Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    /**
     * A fixed value instead of the light at the particle's position.
     */
    public int m_6355_(float partialTick) { return 15728880; }
}
