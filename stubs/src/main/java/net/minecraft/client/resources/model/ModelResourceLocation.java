// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.ModelResourceLocation: only what the mod calls.
package net.minecraft.client.resources.model;

public class ModelResourceLocation extends net.minecraft.resources.ResourceLocation {
    private final String variant;

    public ModelResourceLocation(net.minecraft.resources.ResourceLocation location, String variant) {
        super(location.m_135827_(), location.m_135815_());
        // The variant is kept as given; Minecraft lowercases it, so variants that differ only in
        // case compare unequal here.
        this.variant = variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModelResourceLocation other && super.equals(o) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }

    @Override
    public String toString() { return super.toString() + "#" + variant; }
}
