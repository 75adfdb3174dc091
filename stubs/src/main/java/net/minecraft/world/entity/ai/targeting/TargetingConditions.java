// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.targeting.TargetingConditions: only what the mod calls.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    /**
     * This only stores the range; this stub never tests targets against it.
     */
    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }
}
