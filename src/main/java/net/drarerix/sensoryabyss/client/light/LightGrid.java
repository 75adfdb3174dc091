package net.drarerix.sensoryabyss.client.light;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

// What a dynamic-light volume must expose to be uploaded and rendered.
@OnlyIn(Dist.CLIENT)
public interface LightGrid {

    int sizeX();

    int sizeY();

    int sizeZ();

    // The RGBA tex3D bytes
    byte[] rawData();

    // True once the volume holds a complete scan.
    boolean isReady();

    // Drain dirty content; returns true if everything is dirty.
    boolean drainDirty(BoxSink sink);

    /**
     * Makes the next drainDirty return true.
     */
    void markAllDirty();

    // Short name of this volume.
    String label();

    @FunctionalInterface
    interface BoxSink {
        /**
         * One call per dirty box. The far volume passes half-open voxel bounds that are not
         * wrapped into the grid.
         */
        void box(int x0, int y0, int z0, int x1, int y1, int z1);
    }
}
