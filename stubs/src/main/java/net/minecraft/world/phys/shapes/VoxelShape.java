// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape: one box or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public java.util.List<AABB> m_83299_() {
        return box == null ? java.util.List.of() : java.util.List.of(box);
    }

    public AABB m_83215_() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }

    public double m_83297_(net.minecraft.core.Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return axis == net.minecraft.core.Direction.Axis.X ? box.f_82291_ : axis == net.minecraft.core.Direction.Axis.Y ? box.f_82292_ : box.f_82293_;
    }

    public boolean m_83281_() {
        return box == null;
    }
}
