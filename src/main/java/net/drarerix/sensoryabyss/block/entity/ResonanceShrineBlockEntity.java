/*
 * Block entity for a resonance shrine, with three jobs. It keeps a seed, by default its packed
 * position, so each player's puzzle for their next unlearned glyph is repeatable per shrine and
 * depth. On server levels it keeps its position in ShrineRegistry while loaded, removing it on
 * removal or chunk unload. It also sings a phrase given to sing, which serverTick plays one note
 * every NOTE_GAP ticks as sound and particles.
 */
package net.drarerix.sensoryabyss.block.entity;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineLearning;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrinePuzzle;
import net.drarerix.sensoryabyss.classes.deafened.shrine.ShrineRegistry;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.drarerix.sensoryabyss.init.ModSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ResonanceShrineBlockEntity extends BlockEntity {

    private static final String NBT_SEED = "shrine_seed";

    /**
     * Saved under shrine_seed so a shrine keeps the same puzzles across reloads.
     */
    private long seed;

    public ResonanceShrineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESONANCE_SHRINE_BE.get(), pos, state);
        // loadAdditional replaces this default whenever saved data holds the key.
        this.seed = pos.asLong();
    }

    public ShrinePuzzle puzzleFor(IPlayerClassData data) {
        ShrineLearning.Next nxt = ShrineLearning.nextUnlearned(data);
        if (nxt == null) return null; // nothing left to learn
        // The seed is XORed with the depth, so each depth gets its own repeatable Random; depth 0
        // uses the seed unchanged.
        return ShrinePuzzle.forReward(nxt.glyph(), nxt.depth(),
                new java.util.Random(seed ^ nxt.depth()));
    }

    /** Register on load. */
    @Override public void onLoad() { super.onLoad(); register(); }

    /** Deregister on removal. */
    @Override public void setRemoved() { deregister(); super.setRemoved(); }

    /** Deregister when the chunk unloads. */
    @Override public void onChunkUnloaded() { deregister(); super.onChunkUnloaded(); }

    private void register() {
        // Client levels never touch the registry; only a ServerLevel is added or removed.
        if (this.level instanceof ServerLevel sl) ShrineRegistry.add(sl, this.worldPosition);
    }

    private void deregister() {
        if (this.level instanceof ServerLevel sl) ShrineRegistry.remove(sl, this.worldPosition);
    }

    // ── Song playback: server-driven sounding, shown to clients as particles ──

    private static final int NOTE_GAP = 14; // ticks between notes

    // Phrase being sung, paced server-side one note every NOTE_GAP ticks.
    private static final String VOICE = "drum";
    private java.util.List<Integer> singing = java.util.List.of();
    private int singIndex;
    private int singTimer;

    /**
     * The phrase ends once singIndex reaches the size; the empty default list never counts as
     * singing.
     */
    public boolean isSinging() { return singIndex < singing.size(); }

    /** Replace any phrase in progress with a fresh one. Server thread. */
    public void sing(java.util.List<Integer> phrase) {
        // copyOf takes a snapshot, so later changes by the caller do not alter playback; it throws
        // on a null note.
        this.singing = java.util.List.copyOf(phrase);
        this.singIndex = 0;
        // With the timer at 0, the first note sounds on the next serverTick.
        this.singTimer = 0;
    }

    public void serverTick(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl) || !isSinging()) return;
        // Because of the pre-decrement, setting the timer to 14 means 13 silent ticks, and the
        // next note plays on the 14th.
        if (--singTimer > 0) return;
        int note = singing.get(singIndex++);
        singTimer = NOTE_GAP;

        SoundEvent snd = ModSoundEvents.deafenedTone(VOICE, note);
        // When a voice and note have no sound, the particles still show.
        if (snd != null) {
            sl.playSound(null, pos, snd, SoundSource.MASTER, 1.6f, 1.0f);
        }
        // Particle height follows the note's pitch within the phrase's range.
        int lo = singing.get(0), hi = singing.get(0);
        for (int n : singing) { lo = Math.min(lo, n); hi = Math.max(hi, n); }
        // t gives the note's place within the phrase's range. For notes 5 to 15, note 10 gives t =
        // 0.5, so the note particle sits 1.3 + 0.8 = 2.1 blocks up. A phrase whose notes are all
        // equal uses 0.5.
        double t = hi == lo ? 0.5 : (double) (note - lo) / (hi - lo);
        // A count of 0 sends one particle and passes note/24 as its colour, as a vanilla note
        // block does.
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.NOTE,
                pos.getX() + 0.5, pos.getY() + 1.3 + t * 1.6, pos.getZ() + 0.5,
                0, note / 24.0, 0.0, 0.0, 1.0);
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                pos.getX() + 0.5, pos.getY() + 1.2 + t * 1.6, pos.getZ() + 0.5,
                6, 0.18, 0.06, 0.18, 0.005);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putLong(NBT_SEED, seed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // When the saved data has no seed, the seed falls back to the position, the same default
        // the constructor uses.
        this.seed = tag.contains(NBT_SEED) ? tag.getLong(NBT_SEED) : this.worldPosition.asLong();
    }
}
