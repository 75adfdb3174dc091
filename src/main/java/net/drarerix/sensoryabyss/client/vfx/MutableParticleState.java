package net.drarerix.sensoryabyss.client.vfx;

/**
 * Narrow, mutable view of one live particle's state.
 */
public interface MutableParticleState {

    double x();
    double y();
    double z();
    void m_107264_(double x, double y, double z);

    double vx();
    double vy();
    double vz();
    /**
     * setVel overwrites all three components. addVel keeps changes made earlier in the same tick.
     */
    void setVel(double vx, double vy, double vz);
    /** Adds a delta to velocity. */
    void addVel(double dvx, double dvy, double dvz);

    float red();
    float green();
    float blue();
    float alpha();
    void m_107253_(float r, float g, float b);
    void m_107271_(float a);

    float size();
    void setSize(float size);

    int age();
    int lifetime();
    void m_107257_(int age);

    /** Per-particle random seed. */
    float seed();

    /** Position the particle spawned at. */
    double originX();
    double originY();
    double originZ();

    /** Shifts the spawn origin by the given delta. */
    void shiftOrigin(double dx, double dy, double dz);

    /** Ends the particle immediately. */
    void kill();
}
