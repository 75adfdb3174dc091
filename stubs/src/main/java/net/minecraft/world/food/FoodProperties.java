// Stand-in for Minecraft 1.20.1's net.minecraft.world.food.FoodProperties: only what the mod calls.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean isMeat;

    FoodProperties(int nutrition, float saturationModifier, boolean isMeat) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.isMeat = isMeat;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturationModifier;
    }

    public boolean m_38746_() {
        return isMeat;
    }
}
