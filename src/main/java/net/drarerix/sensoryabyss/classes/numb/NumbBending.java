package net.drarerix.sensoryabyss.classes.numb;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.event.SubclassAugmentEffectHandler;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.SyncBentStructuresPacket;
import net.drarerix.sensoryabyss.progression.SubclassAugment;
import net.drarerix.sensoryabyss.util.SpellTargetFilter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ConcretePowderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Monolith bending — temporary bent blocks, structures built from them, and the
 * shell cost of bending. Every bent block reverts to what was there before.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public final class NumbBending {

    /** Base lifetime (ticks) of a bent block, plus the density-scaled part. */
    private static final int LIFETIME_BASE = 400;
    private static final int LIFETIME_SCALE = 400;
    /** Cap on standing structures per caster. */
    public static final int MAX_STRUCTURES = 4;

    private NumbBending() {}

    // ── mass-in-motion timer ─────────────────────────────────────────────
    public static final String NBT_MASS_IN_MOTION = "Numb_MassInMotion";

    public static void markMassInMotion(ServerPlayer player, int ticks) {
        var pd = player.getPersistentData();
        // Takes the larger value, so a shorter mark never cuts a running timer short. onPlayerTick
        // counts it down by one each tick.
        pd.m_128405_(NBT_MASS_IN_MOTION, Math.max(pd.m_128451_(NBT_MASS_IN_MOTION), ticks));
    }

    public static boolean hasMassInMotion(ServerPlayer player) {
        return player != null && player.getPersistentData().m_128451_(NBT_MASS_IN_MOTION) > 0;
    }

    // ── mass damage tag ─────────────────────────────────────────────────
    // Set while a hit runs as a mass impact, so damage handlers can tell it apart.
    private static final ThreadLocal<Boolean> MASS_DAMAGE = ThreadLocal.withInitial(() -> false);

    public static boolean isMassDamage() { return MASS_DAMAGE.get(); }

    /** Run a hit as a mass impact. */
    public static void asMassDamage(Runnable hit) {
        MASS_DAMAGE.set(true);
        try { hit.run(); }
        finally { MASS_DAMAGE.set(false); }
    }

    /**
     * Ownership + original block for everything temporarily placed. Separate from
     * the level so we can revert even when the level gets unloaded. {@code expiry}
     * is the world GAME TIME the block reverts at. {@code touchDps} (>0) makes
     * it a stationary FORTRESS wall that periodically damages anything touching it.
     */
    private record Bent(BlockState placed, BlockState previous, long expiry, UUID owner, float touchDps, int fid) {}
    private static final Map<GlobalPos, Bent> BENT = new HashMap<>();

    /**
     * A BUILT structure: a set of blocks bent as one piece so it can be handled
     * as a single unit. Each element block is in {@link #BENT} carrying
     * {@code fid} = this id. Removed from {@link #STRUCTURES} when it
     * empties (every block broken / reverted).
     */
    public static final class Structure {
        private final int id;
        private final UUID owner;
        private final ResourceKey<Level> dim;
        private final BendShape kind;
        private final BlockState material;
        private final BendMaterial source;
        private final List<BlockPos> positions = new ArrayList<>();
        private final Vec3 facing;
        private final BlockPos anchor;
        private final long raisedAt;
        private int placedCount;

        private Structure(int id, UUID owner, ResourceKey<Level> dim, BendShape kind, BlockState material,
                          BendMaterial source, Vec3 facing, BlockPos anchor, long raisedAt) {
            this.id = id; this.owner = owner; this.dim = dim; this.kind = kind;
            this.material = material; this.source = source; this.facing = facing;
            this.anchor = anchor.m_7949_(); this.raisedAt = raisedAt;
        }

        public int id() { return id; }
        public UUID owner() { return owner; }
        public ResourceKey<Level> dim() { return dim; }
        public BendShape kind() { return kind; }
        public BlockState material() { return material; }
        public BendMaterial source() { return source; }
        public Vec3 facing() { return facing; }
        public BlockPos anchor() { return anchor; }
        public long raisedAt() { return raisedAt; }
        public int placedCount() { return placedCount; }
        public List<BlockPos> positions() { return new ArrayList<>(positions); }
        /** Blocks still bent (excludes any reverted by expiry). */
        public int standing() { return positions.size(); }
        /** 0..1 intact fraction. */
        public float intact() { return placedCount <= 0 ? 0f : Math.min(1f, positions.size() / (float) placedCount); }

        /** World centroid of the surviving blocks (anchor if empty) — for aim matching. */
        public Vec3 centre() {
            if (positions.isEmpty()) return new Vec3(anchor.m_123341_() + 0.5, anchor.m_123342_() + 0.5, anchor.m_123343_() + 0.5);
            double x = 0, y = 0, z = 0;
            for (BlockPos p : positions) { x += p.m_123341_() + 0.5; y += p.m_123342_() + 0.5; z += p.m_123343_() + 0.5; }
            int n = positions.size();
            // Averages block centres. For example, blocks at x=0 and x=2 give x=1.5.
            return new Vec3(x / n, y / n, z / n);
        }
    }

    private static final Map<Integer, Structure> STRUCTURES = new HashMap<>();
    /** Allocates unique structure ids (placed blocks store the id in {@link Bent#fid}). */
    private static int nextStructureId = 1;

    // ── structure ↔ client sync ──
    /** Players whose structure snapshot changed — pushed ~4×/s. */
    private static final Set<UUID> DIRTY = new HashSet<>();

    private static void markDirty(UUID owner) { if (owner != null) DIRTY.add(owner); }
    /** Flag a player for a structure snapshot push. */
    public static void markDirty(ServerPlayer player) { if (player != null) DIRTY.add(player.m_20148_()); }

    /** The structure with server id {@code id}, or null if it has collapsed away. */
    public static Structure structure(int id) { return STRUCTURES.get(id); }

    /** Begin a raised structure — registered immediately. Blocks are added by
     *  {@link #place} as each one is laid and dropped individually as they revert. */
    public static Structure beginStructure(ServerLevel level, ServerPlayer owner, BendShape kind,
                                           BlockState material, BendMaterial source, Vec3 facing, BlockPos anchor) {
        return beginStructure(level, owner.m_20148_(), kind, material, source, facing, anchor);
    }

    /** UUID-owner overload. */
    public static Structure beginStructure(ServerLevel level, UUID owner, BendShape kind,
                                           BlockState material, BendMaterial source, Vec3 facing, BlockPos anchor) {
        Structure s = new Structure(nextStructureId++, owner, level.m_46472_(), kind, material, source, facing, anchor, level.m_46467_());
        STRUCTURES.put(s.id, s);
        markDirty(s.owner);
        return s;
    }

    /** Seal a structure once all its blocks are placed — empty = scrap (destroyed). */
    public static boolean finishStructure(Structure s) {
        if (s == null) return false;
        markDirty(s.owner);
        // A structure that laid no blocks is removed and reported as failed.
        if (s.positions.isEmpty()) { STRUCTURES.remove(s.id); return false; }
        // placedCount stays 0 until here, so intact() reads 0 for a structure still being raised.
        s.placedCount = s.positions.size();
        return true;
    }

    /** Live standing structures owned by {@code player} in their current dimension,
     *  oldest first (the eviction candidates). */
    public static List<Structure> structuresOf(ServerPlayer player) {
        List<Structure> out = new ArrayList<>();
        if (player == null || STRUCTURES.isEmpty()) return out;
        UUID id = player.m_20148_();
        ResourceKey<Level> dim = player.m_284548_().m_46472_();
        for (Structure s : STRUCTURES.values()) {
            if (id.equals(s.owner) && s.dim.equals(dim) && !s.positions.isEmpty()) out.add(s);
        }
        // raisedAt is level game time, and every entry here shares one dimension, so the times
        // compare directly.
        out.sort(Comparator.comparingLong(Structure::raisedAt));
        return out;
    }

    /**
     * The structure the player is looking at. Scores each standing structure by how
     * squarely it sits on {@code aim} (dot product) with a mild proximity tiebreak.
     * Returns null with none standing; a lone structure always qualifies.
     */
    public static Structure targeted(ServerPlayer player, Vec3 aim) {
        List<Structure> mine = structuresOf(player);
        if (mine.isEmpty()) return null;
        if (mine.size() == 1) return mine.get(0);
        Vec3 eye = player.m_146892_();
        // A missing or near-zero aim vector falls back to the player's look direction.
        Vec3 look = (aim == null || aim.m_82556_() < 1e-6) ? player.m_20154_() : aim.m_82541_();
        Structure best = null; double bestScore = -1;
        for (Structure s : mine) {
            Vec3 to = s.centre().m_82546_(eye);
            double dist = to.m_82553_();
            // Also avoids dividing by a near-zero distance below.
            if (dist < 1e-4) return s; // standing on it
            double dot = look.m_82526_(to.m_82490_(1.0 / dist));
            // A dot of 0.55 is a cone of about 57 degrees around the aim.
            if (dot < 0.55) continue; // outside the aim cone
            // The penalty is 0.004 per block, so a structure 50 blocks out loses 0.2 against one
            // at the eye.
            double score = dot - dist * 0.004;
            if (score > bestScore) { bestScore = score; best = s; }
        }
        // None within the aim cone — fall back to the newest structure.
        return best != null ? best : mine.get(mine.size() - 1);
    }

    /**
     * Trim {@code player}'s standing structures down to {@code keep} by collapsing
     * the oldest.
     */
    public static void enforceCap(ServerPlayer player, int keep) {
        List<Structure> mine = structuresOf(player);
        // Collapses the first size minus keep entries, which are the oldest. For example, 6
        // standing with keep 4 collapses two; keep at or above the count does nothing.
        for (int i = 0; i < mine.size() - keep; i++) collapseStructure(player.m_284548_(), mine.get(i));
    }

    /** Dissolve a whole structure: every block reverts NOW and it leaves the tally. */
    public static void collapseStructure(ServerLevel level, Structure s) {
        if (s == null) return;
        // Iterates a copy because revert calls detach, which removes from this structure's
        // positions while the loop runs.
        for (BlockPos p : s.positions()) {
            // The entry leaves BENT first because revert does not remove it.
            Bent b = BENT.remove(GlobalPos.m_122643_(s.dim, p));
            if (b != null) revert(level, p, b);
        }
        // Cleared even for positions whose BENT entry was already gone, so the structure always
        // leaves empty.
        s.positions.clear();
        STRUCTURES.remove(s.id);
        markDirty(s.owner);
    }

    /** Drop {@code pos} from structure {@code id}; remove structure if now empty. */
    private static void detach(int id, BlockPos pos) {
        // Free-floating blocks carry id 0 and belong to no structure.
        if (id <= 0) return;
        Structure s = STRUCTURES.get(id);
        if (s == null) return;
        s.positions.remove(pos);
        markDirty(s.owner);
        if (s.positions.isEmpty()) STRUCTURES.remove(id);
    }

    public static boolean isBent(Level level, BlockPos pos) {
        return level instanceof ServerLevel sl && BENT.containsKey(GlobalPos.m_122643_(sl.m_46472_(), pos.m_7949_()));
    }

    /**
     * Tracked temporary placement: the block reverts to what was there after
     * {@code lifetime} ticks. Refuses to overwrite a non-replaceable block.
     * Returns false if it didn't place.
     */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState state, int lifetime, UUID owner, float touchDps) {
        return place(level, pos, state, lifetime, owner, touchDps, 0);
    }

    /** {@link #place} + structure id: a non-zero {@code structureId} registers the block into
     *  that {@link Structure}'s footprint (from {@link #beginStructure}); 0 = free-floating. */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState state, int lifetime, UUID owner, float touchDps, int structureId) {
        // Made immutable so the stored key and footprint entry cannot shift if the caller keeps
        // mutating pos.
        BlockPos p = pos.m_7949_();
        BlockState previous = level.m_8055_(p);
        // Only air or replaceable blocks (plants, snow layers and the like) are overwritten, and
        // that previous block comes back on revert.
        if (!previous.m_60795_() && !previous.m_247087_()) return false;               // solid — don't overwrite
        GlobalPos key = GlobalPos.m_122643_(level.m_46472_(), p);
        // The entry is registered before the block is set, so it already exists while the
        // placement runs; if setBlockAndUpdate reports failure it is removed again, so BENT only
        // ever holds positions that were actually changed.
        BENT.put(key, new Bent(state, previous, level.m_46467_() + (lifetime), owner, touchDps, structureId));
        if (!level.m_46597_(p, state)) { BENT.remove(key); return false; }     // placement failed — undo
        Structure s = STRUCTURES.get(structureId);
        // An id of 0, or one with no live structure, still tracks the block in BENT but adds it to
        // no footprint.
        if (s != null) { s.positions.add(p); markDirty(s.owner); }
        return true;
    }

    /** Structure-aware variant: routes the placed block into {@code into}'s footprint. */
    public static boolean place(ServerLevel level, BlockPos pos, BlockState state, int lifetime,
                                Structure into, float touchDps) {
        return place(level, pos, state, lifetime, into.owner(), touchDps, into.id());
    }

    /** Restore the block that was there before and drop this one from its structure. */
    private static void revert(ServerLevel level, BlockPos pos, Bent b) {
        // Structure membership is dropped even when the world is left alone below, so a replaced
        // block still counts as gone from its structure.
        detach(b.fid(), pos.m_7949_());                                // left the structure
        BlockState now = level.m_8055_(pos);
        // Only restore a block that is still the one we placed; otherwise leave
        // the world alone.
        if (now.m_60734_() != b.placed().m_60734_()) return;
        level.m_46597_(pos, b.previous());
        // Plays the block-break effect with the bent block's state.
        level.m_46796_(2001, pos, Block.m_49956_(b.placed()));
    }

    /** True when {@code player} has bent mass standing within {@code range} of their body. */
    public static boolean nearOwnMass(ServerPlayer player, double range) {
        if (player == null || BENT.isEmpty()) return false;
        UUID id = player.m_20148_();
        ResourceKey<Level> dim = player.m_284548_().m_46472_();
        double r2 = range * range;
        double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();
        for (var e : BENT.entrySet()) {
            if (id.equals(e.getValue().owner()) && e.getKey().m_122640_().equals(dim)) {
                BlockPos p = e.getKey().m_122646_();
                // Block centres are measured against the player's feet position.
                double dx = p.m_123341_() + 0.5 - px, dy = p.m_123342_() + 0.5 - py, dz = p.m_123343_() + 0.5 - pz;
                if (dx * dx + dy * dy + dz * dz <= r2) return true;
            }
        }
        return false;
    }

    /** True while {@code player} has ANY standing bent mass, in any dimension. */
    public static boolean hasStandingMass(ServerPlayer player) {
        if (player == null || BENT.isEmpty()) return false;
        UUID id = player.m_20148_();
        // Counts blocks in any dimension, unlike nearOwnMass.
        for (Bent b : BENT.values()) if (id.equals(b.owner())) return true;
        return false;
    }

    /** Live bent positions (snapshot — caller filters). */
    public static List<GlobalPos> bentPositions() {
        return new ArrayList<>(BENT.keySet());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Every 5 ticks is four pushes a second at 20 TPS.
        if (server.m_129921_() % 5 == 0) pushDirty(server);
        // Expiry and fortress touch run only every 10 ticks, so a block can stand up to 9 ticks
        // past its expiry.
        if (server.m_129921_() % 10 != 0) return;          // housekeeping only
        // drop structures emptied by block deaths
        if (!STRUCTURES.isEmpty()) STRUCTURES.values().removeIf(s -> s.positions.isEmpty());
        if (BENT.isEmpty()) return;
        var it = BENT.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            GlobalPos gp = e.getKey();
            ServerLevel level = server.m_129880_(gp.m_122640_());
            // A dimension the server no longer has drops its entries without restoring anything.
            if (level == null) { it.remove(); continue; }
            if (level.m_46467_() >= e.getValue().expiry()) {
                // revert never touches BENT, so removing through the iterator afterwards cannot
                // trip a concurrent modification; detach only edits STRUCTURES.
                revert(level, gp.m_122646_(), e.getValue());
                it.remove();
                continue;
            }
            if (e.getValue().touchDps() > 0) fortressTouch(level, gp.m_122646_(), e.getValue());   // >0 = fortress wall
        }
    }

    /** Push a fresh standing-structure snapshot to every dirty player ~4×/s. */
    private static void pushDirty(MinecraftServer server) {
        if (DIRTY.isEmpty()) return;
        for (UUID id : DIRTY) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p == null) continue;                                      // offline — login marks them dirty again
            ModNetworking.sendToPlayer(SyncBentStructuresPacket.of(structuresOf(p)), p);
        }
        // Cleared after the loop, so offline players are dropped too and wait for a login to be
        // marked again.
        DIRTY.clear();
    }

    // resync the structure snapshot on login, dimension change and respawn
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) markDirty(p);
    }
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) markDirty(p);
    }
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) markDirty(p);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // decrement the persistent-data mass-in-motion timer
        var pd = player.getPersistentData();
        int v = pd.m_128451_(NBT_MASS_IN_MOTION);
        if (v > 0) pd.m_128405_(NBT_MASS_IN_MOTION, v - 1);
    }

    /** FORTRESS touch — a stationary wall hurts whatever walks into it (every 10 ticks). */
    private static void fortressTouch(ServerLevel level, BlockPos pos, Bent b) {
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(b.owner());
        // The small inflate catches entities pressed against a face, not only ones overlapping the
        // block.
        AABB box = new AABB(pos).m_82400_(0.15);
        for (LivingEntity e : level.m_45976_(LivingEntity.class, box)) {
            if (owner != null && e == owner) continue;                                    // never hurts the owner
            if (owner != null && !SpellTargetFilter.isHostile(owner, e)) continue;        // non-hostiles skipped
            // With the owner offline there is no hostility filter above, so everything in the box
            // takes magic damage.
            DamageSource src = owner != null ? owner.m_269291_().m_269075_(owner) : level.m_269111_().m_269425_();
            // Each wall block hits every 10 ticks, twice a second at 20 TPS, for half of touchDps,
            // so touchDps is the damage per second. For example, 3.5 gives 1.75 per hit. An entity
            // touching several wall blocks is hit once per block.
            asMassDamage(() -> e.m_6469_(src, b.touchDps() * 0.5f));
        }
    }

    /**
     * Breaking a bent block cancels the break and restores the block that was
     * there before, without a drop.
     */
    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        GlobalPos gp = GlobalPos.m_122643_(sl.m_46472_(), event.getPos().m_7949_());
        Bent b = BENT.remove(gp);
        if (b == null) return;
        detach(b.fid(), event.getPos().m_7949_());    // broken out of its structure
        // Cancelling the break means the bent block never drops as an item.
        event.setCanceled(true);
        // restore the previous block + break particles
        sl.m_46597_(event.getPos(), b.previous());
        sl.m_46796_(2001, event.getPos(), Block.m_49956_(b.placed()));
    }

    /** World unloading — revert every bent block in it. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        ResourceKey<Level> dim = sl.m_46472_();
        // The revert runs while the level is still reachable, so unloading leaves the original
        // blocks behind.
        BENT.entrySet().removeIf(e -> {
            if (!e.getKey().m_122640_().equals(dim)) return false;
            revert(sl, e.getKey().m_122646_(), e.getValue());
            return true;
        });
    }

    /** Block on the ground at or under {@code target} (scans a few below). Null if
     *  none suitable. Filtered through {@link #buildable} so it always yields a solid block. */
    public static BlockState sampleGround(ServerLevel level, BlockPos target) {
        BlockPos.MutableBlockPos p = target.m_122032_();
        // Checks the target and the three blocks below it.
        for (int i = 0; i < 4; i++) {
            BlockState s = level.m_8055_(p);
            if (!s.m_60795_() && s.m_60819_().m_76178_()
                    && s.m_60800_(level, p) >= 0.0f          // unbreakable (bedrock/barrier) → skipped
                    && !s.m_60812_(level, p).m_83281_()) return buildable(s);
            p.m_122184_(0, -1, 0);
        }
        return null;
    }

    /** Resolve a block id to the block you actually place, solid-safe — stone if unparseable. */
    public static BlockState buildable(String blockId) {
        ResourceLocation rl = ResourceLocation.m_135820_(blockId);
        if (rl == null) return Blocks.f_50069_.m_49966_();
        // An id missing from the registry yields the registry's default block, which the state
        // overload then filters.
        return buildable(BuiltInRegistries.f_256975_.m_7745_(rl).m_49966_());
    }

    /**
     * Coerce a bent state into a SOLID block safe to place. Concrete powder sets to
     * its concrete form; air, fluids and anything without collision fall back to stone.
     */
    public static BlockState buildable(BlockState state) {
        if (state == null || state.m_60795_() || !state.m_60819_().m_76178_())
            return Blocks.f_50069_.m_49966_();
        // no collision → not solid
        if (state.m_60812_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_).m_83281_())
            return Blocks.f_50069_.m_49966_();
        if (state.m_60734_() instanceof ConcretePowderBlock) {
            BlockState set = setFormOf(state);                            // never place falling powder
            // Powder whose id has no matching set block falls back to stone.
            return set != null ? set : Blocks.f_50069_.m_49966_();
        }
        return state;
    }

    /** Powder → its solid set form (e.g. red_concrete_powder → red_concrete), or null. */
    private static BlockState setFormOf(BlockState powder) {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(powder.m_60734_());
        // The set form is found by name only: red_concrete_powder becomes red_concrete in the same
        // namespace.
        if (key == null || !key.m_135815_().endsWith("_powder")) return null;
        ResourceLocation setId = new ResourceLocation(
                key.m_135827_(), key.m_135815_().substring(0, key.m_135815_().length() - "_powder".length()));
        if (!BuiltInRegistries.f_256975_.m_7804_(setId)) return null;
        return BuiltInRegistries.f_256975_.m_7745_(setId).m_49966_();
    }

    /**
     * Spend {@code fraction} of the max shell on an ability, with the Monolith
     * discounts and surcharge applied when {@code discountable}. Returns false
     * (with a message) if the shell is down or can't pay the cost.
     */
    public static boolean spendShell(ServerPlayer player, IPlayerClassData data, float fraction, boolean discountable) {
        if (!NumbShell.isUp(data)) { msg(player, "§7Nothing to bend — you are wearing nothing."); return false; }
        if (discountable) {
            // The multipliers stack. With a fraction of 0.1 and all three active, the cost is 0.1
            // × 0.7 × 0.85 × 2 = 0.119 of max shell.
            if (data.getSubclass() == IPlayerClassData.Subclass.MONOLITH && data.getSubclassPassiveChoice() == 1) fraction *= 0.7f;
            if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_ELEMENTAL_RES)) fraction *= 0.85f;   // -15%
            // mastery choice 2: every discountable cost doubles
            if (data.getSubclass() == IPlayerClassData.Subclass.MONOLITH && data.getMasteryChoice() == 2) fraction *= 2.0f;
        }
        float max = data.getCurrentMaterialMaxHp();
        float cost = max * fraction;
        // Paying exactly the remaining shell is allowed and leaves it at zero.
        if (data.getCurrentMaterialHp() < cost) {
            msg(player, String.format("§7Not enough shell left. §8(needs %.0f)", cost));
            return false;
        }
        // Deduction comes before the stress charge and stat refresh so both see the thinner shell.
        data.setCurrentMaterialHp(data.getCurrentMaterialHp() - cost);
        NumbShell.markStruck(player);
        NumbStress.chargeAbility(player, data);                       // every paid bend stresses you
        MaterialStatApplier.apply(player, data);                         // re-apply stats for the thinner shell
        return true;
    }

    /**
     * {@link #spendShell} scaled by the material's own cost multiplier. A null or
     * unpaid material returns true WITHOUT touching the shell.
     */
    public static boolean spendShell(ServerPlayer player, IPlayerClassData data, float fraction,
                                     boolean discountable, BendMaterial source) {
        // Returns true even when the shell is down, because isUp is only checked in the other
        // overload.
        if (source == null || !source.paid()) return true;
        return spendShell(player, data, fraction * source.costMult(), discountable);
    }

    /**
     * Give shell back. Restores up to {@code fraction} of the max shell, capped at
     * full; returns the amount actually restored. Re-applies the material stats.
     * Refilling at full is a no-op (returns 0).
     */
    public static float refundShell(ServerPlayer player, IPlayerClassData data, float fraction) {
        if (player == null || data == null || fraction <= 0) return 0f;
        float max = data.getCurrentMaterialMaxHp();
        if (max <= 0) return 0f;
        float now = data.getCurrentMaterialHp();
        // Capped at the missing amount. For example, max 100, now 90 and fraction 0.25 restore 10.
        // A shell above max yields a negative value, which returns 0.
        float back = Math.min(max * fraction, max - now);
        if (back <= 0) return 0f;
        data.setCurrentMaterialHp(now + back);
        MaterialStatApplier.apply(player, data);
        return back;
    }

    /**
     * Lifetime (game ticks) for a just-placed block — denser blocks stand longer.
     */
    public static int lifetime(BlockState state, BendMaterial source, IPlayerClassData data, ServerLevel level, BlockPos at) {
        double density = densityOf(state, level, at);
        // The density part is truncated. Density 0.5 gives 400 + 200 = 600 ticks, which is 30 s.
        int base = LIFETIME_BASE + (int) (LIFETIME_SCALE * density);
        if (source != null) base = Math.round(base * source.lifetimeMult());
        if (data == null) return base;
        // mastery choice 1 doubles the lifetime
        if (data.getSubclass() == IPlayerClassData.Subclass.MONOLITH && data.getMasteryChoice() == 1) base = Math.round(base * 2.0f);
        if (SubclassAugmentEffectHandler.hasAugment(data, SubclassAugment.MONOLITH_STONE_HEART)) base = Math.round(base * 1.5f);   // +50% longer
        return base;
    }

    /**
     * FORTRESS wall-touch damage rate by block density — Monolith mastery choice 1.
     * 0 for every other subclass/choice — walls stay inert.
     */
    public static float touchDps(BlockState state, IPlayerClassData data, ServerLevel level, BlockPos at) {
        if (data == null || data.getSubclass() != IPlayerClassData.Subclass.MONOLITH || data.getMasteryChoice() != 1) return 0f;
        // Density 0.5 gives 1 + 2.5 = 3.5 per second; a non-absorbable block still gives 1.
        return 1.0f + (float) (5.0 * densityOf(state, level, at));
    }

    /**
     * Density of a block from its {@link BlockProfile}; 0 for null, unregistered or
     * non-absorbable blocks.
     */
    public static double densityOf(BlockState state, ServerLevel level, BlockPos at) {
        if (state == null) return 0.0;
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (key == null) return 0.0;
        BlockProfile p = BlockProfile.of(key.toString());
        // Non-absorbable blocks count as zero density, which gives the 400-tick base lifetime.
        return p.absorbable() ? p.density() : 0.0;
    }

    /** Readable name for a block, e.g. polished_blackstone → "polished blackstone". */
    public static String prettyName(BlockState state) {
        if (state == null) return "stone";
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (key == null) return "stone";
        // Only the path is used, so the namespace is dropped.
        return key.m_135815_().replace('_', ' ');
    }

    private static void msg(ServerPlayer p, String text) {
        p.m_5661_(Component.m_237113_(text), true);
    }
}
