// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.FluidState: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;
    private final boolean source;

    public FluidState(Fluid type, boolean source) {
        this.type = type;
        this.source = source;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }

    public boolean m_76170_() {
        return source && !m_76178_();
    }

    public float m_76155_(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        // Always 8/9 for any non-empty fluid here; Minecraft gives 1.0 under the same fluid and
        // less for flowing levels.
        return m_76178_() ? 0.0F : 8.0F / 9.0F;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        if (tag == FluidTags.f_13131_) return type == Fluids.f_76193_;
        if (tag == FluidTags.f_13132_) return type == Fluids.f_76195_;
        return false;
    }
}
