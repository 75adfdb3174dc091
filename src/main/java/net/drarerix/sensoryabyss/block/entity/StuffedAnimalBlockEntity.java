package net.drarerix.sensoryabyss.block.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the placer and per-player residue counters on a Stuffed Animal block.
 * The block should convert once the placer's residue reaches the threshold.
 */
public class StuffedAnimalBlockEntity extends BlockEntity {

    /**
     * Compared against the placer's own counter only.
     */
    public static final int RESIDUE_CONVERSION_THRESHOLD = 5;

    @Nullable private UUID placer;
    private final Map<UUID, Integer> residueByOwner = new HashMap<>();

    public StuffedAnimalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STUFFED_ANIMAL_BE.get(), pos, state);
    }

    @Nullable public UUID getPlacer() { return placer; }
    public void setPlacer(UUID u) { this.placer = u; setChanged(); }

    /** Returns the updated residue count. */
    public int incrementResidue(UUID target) {
        // A missing entry counts as 0, so the first increment returns 1. Counts have no upper
        // bound.
        int next = residueByOwner.getOrDefault(target, 0) + 1;
        residueByOwner.put(target, next);
        setChanged();
        return next;
    }

    public int getResidue(UUID target) {
        return residueByOwner.getOrDefault(target, 0);
    }

    /**
     * Other players' counters never trigger conversion, and with no placer this is always false.
     */
    public boolean shouldConvert() {
        return placer != null && getResidue(placer) >= RESIDUE_CONVERSION_THRESHOLD;
    }

    public void clearAllResidue() {
        residueByOwner.clear();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        if (placer != null) tag.putUUID("placer", placer);
        // An empty map writes no "residue" key, and load reads a missing key as empty.
        if (!residueByOwner.isEmpty()) {
            ListTag list = new ListTag();
            for (Map.Entry<UUID, Integer> e : residueByOwner.entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.putUUID("u", e.getKey());
                entry.putInt("r", e.getValue());
                list.add(entry);
            }
            tag.put("residue", list);
        }
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        this.placer = tag.contains("placer") ? tag.getUUID("placer") : null;
        // Cleared first so entries from before the load cannot survive into the loaded state.
        residueByOwner.clear();
        // 9 is the NBT list type and 10 the compound type. A mismatched tag is treated as no
        // residue.
        if (tag.contains("residue", 9)) {
            ListTag list = tag.getList("residue", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                // Entries without "u" are skipped. A missing "r" loads as 0.
                if (entry.contains("u")) residueByOwner.put(entry.getUUID("u"), entry.getInt("r"));
            }
        }
    }
}
