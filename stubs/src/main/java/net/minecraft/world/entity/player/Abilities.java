// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Abilities: only what the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    private float flyingSpeed = 0.05F;

    public float m_35942_() {
        return flyingSpeed;
    }

    public void m_35943_(float flyingSpeed) {
        this.flyingSpeed = flyingSpeed;
    }
}
