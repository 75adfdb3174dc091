/*
 * Checks that PowerGridData saves its sensors, loads, lecterns, disabled flags and per-grid charge
 * and day-dimming through NBT, and that removing a load clears its disabled flag.
 */
package net.drarerix.sensoryabyss.fuel.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class PowerGridDataTest {
    @Test
    void aGridSurvivesASaveWithItsChargeAndSwitches() {
        PowerGridData grid = new PowerGridData();
        BlockPos sensor = new BlockPos(-3, 12, 40);
        BlockPos lamp = new BlockPos(100, -20, -7);
        grid.addSensor(sensor);
        // Adding a position that is already a sensor returns false.
        assertFalse(grid.addSensor(sensor));
        grid.addLoad(lamp);
        // The sensor position is also added as a load, so one position can belong to both sets.
        grid.addLoad(sensor);
        grid.setDisabled(lamp, true);
        grid.addLectern(new BlockPos(1, 2, 3));
        grid.setCharge(9L, 42.5);
        // A negative charge is stored as zero, as the assertion after the reload shows.
        grid.setCharge(10L, -3.5);
        // Only grid 9 is given a dimming setting. Grid 10 is left alone and reads true after the
        // reload, so that is the default.
        grid.setDimByDay(9L, false);

        // The grid is saved into an empty tag and loaded through the static factory, the same path
        // a saved world would use.
        PowerGridData loaded = PowerGridData.load(grid.m_7176_(new CompoundTag()));
        assertEquals(Set.of(sensor), loaded.sensors());
        assertEquals(Set.of(lamp, sensor), loaded.loads());
        assertEquals(Set.of(new BlockPos(1, 2, 3)), loaded.lecterns());
        assertTrue(loaded.isDisabled(lamp));
        assertFalse(loaded.isDisabled(sensor));
        assertEquals(42.5, loaded.charge(9L));
        assertEquals(0.0, loaded.charge(10L), "charge never goes below zero");
        assertFalse(loaded.dimByDay(9L));
        assertTrue(loaded.dimByDay(10L));

        // Removing the load and adding it again resets its disabled state.
        loaded.removeLoad(lamp);
        loaded.addLoad(lamp);
        assertFalse(loaded.isDisabled(lamp), "a load placed again starts enabled");
    }
}
