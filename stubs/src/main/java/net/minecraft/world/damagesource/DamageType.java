// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageType: a data pack's damage type (message id,
// scaling, exhaustion).
package net.minecraft.world.damagesource;

public class DamageType {
    private final String msgId;
    private final String scaling;
    private final float exhaustion;

    public DamageType(String msgId, String scaling, float exhaustion) {
        this.msgId = msgId;
        this.scaling = scaling;
        this.exhaustion = exhaustion;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + ", " + scaling + ", " + exhaustion + "]";
    }
}
