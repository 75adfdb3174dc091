// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.axolotl.Axolotl: only what the mod calls.
package net.minecraft.world.entity.animal.axolotl;

public class Axolotl extends net.minecraft.world.entity.animal.Animal {
    public Axolotl(net.minecraft.world.entity.EntityType<? extends Axolotl> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    private boolean playingDead;

    public boolean m_149175_() {
        return playingDead;
    }
}
