// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Keeps position, motion, rotation, fire, air, riding and flag state in plain fields behind
 * getters and setters, with none of the game's physics. Moving ignores blocks, and the box is
 * worked out from the type's size unless one was set.
 */
public class Entity extends net.minecraftforge.common.capabilities.CapabilityProvider<Entity> {
    private static int nextId = 1;

    private final EntityType<?> type;
    protected Level level;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot, xRot;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean noGravity, invulnerable, silent, invisible, sprinting, shiftKeyDown, onGround, glowing;
    private int remainingFireTicks;
    private int airSupply = 300;
    private int ticksFrozen;
    private Pose pose = Pose.STANDING;
    private Component customName;

    public int f_19797_;
    public boolean f_19864_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public float f_19789_;
    public int f_19802_;
    public float f_19860_, f_19859_;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public boolean f_19862_;
    public boolean f_19794_;
    public boolean f_19850_;
    public float f_19787_, f_19867_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
        net.minecraftforge.event.AttachCapabilitiesEvent<Entity> caps = new net.minecraftforge.event.AttachCapabilitiesEvent<>(Entity.class, this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(caps);
        gatherCapabilities(caps);
    }

    protected void m_8097_() {
    }

    /**
     * Only saves the previous position and rotation and counts two timers down, while the game's
     * tick also deals with fire damage, fluids and portals.
     */
    public void m_8119_() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19860_ = yRot; f_19859_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public float m_6143_() {
        return 0.0F;
    }

    public AABB m_6921_() {
        return m_20191_();
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type == null ? null : type.m_20680_();
    }

    protected float m_6431_(Pose pose, EntityDimensions size) {
        return size == null ? 0.0F : size.f_20378_ * 0.85F;
    }

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** stopSeenByPlayer: the game's tracker calls it as a player stops seeing this entity (it leaves the level or unloads). */
    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    /**
     * Returns the plain name with no team colours or hover text, which the game adds.
     */
    public Component m_5446_() {
        return m_7755_();
    }

    public Component m_7755_() {
        return customName != null ? customName : (type != null ? type.m_20676_() : Component.m_237113_(getClass().getSimpleName()));
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_7337_(Entity other) {
        return other.m_5829_() && vehicle != other && other.vehicle != this;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    public boolean m_204029_(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        return false;
    }

    public boolean m_142391_() {
        return false;
    }

    public void m_7822_(byte id) {
    }

    /**
     * Reads only the invulnerable flag and ignores the source. The game also treats removed
     * entities as invulnerable and lets bypassing and creative sources through.
     */
    public boolean m_6673_(DamageSource source) {
        return invulnerable;
    }

    public InteractionResult m_7111_(Player player, Vec3 hitPos, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6210_() {
    }

    public boolean m_20143_() {
        return m_20069_();
    }

    public void m_213846_(Component message) {
    }

    public boolean m_6072_() {
        return true;
    }

    public void m_183634_() {
        f_19789_ = 0.0F;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) {
        if (stack.m_41619_() || level == null) return null;
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        item.m_32010_(10);
        if (capturedDrops != null) capturedDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    private java.util.Collection<net.minecraft.world.entity.item.ItemEntity> capturedDrops;

    /** Forge: the drops being caught instead of entering the level, or null. */
    public java.util.Collection<net.minecraft.world.entity.item.ItemEntity> captureDrops() {
        return capturedDrops;
    }

    /** Forge: starts (a list) or ends (null) catching drops; returns the list caught so far. */
    public java.util.Collection<net.minecraft.world.entity.item.ItemEntity> captureDrops(java.util.Collection<net.minecraft.world.entity.item.ItemEntity> drops) {
        java.util.Collection<net.minecraft.world.entity.item.ItemEntity> old = capturedDrops;
        capturedDrops = drops;
        return old;
    }

    public net.minecraft.world.entity.item.ItemEntity m_19998_(net.minecraft.world.level.ItemLike item) {
        return m_19983_(new net.minecraft.world.item.ItemStack(item));
    }

    public void m_146884_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    // --- capabilities and Forge data ---

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- identity ---
    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    // --- position and motion ---
    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public float m_20192_() {
        EntityDimensions d = m_6972_(pose);
        return m_6431_(pose, d);
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.position = new Vec3(x, y, z);
        this.bb = null;
    }

    /** Moves the entity without refitting its box. */
    public final void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.position = new Vec3(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Moves to the exact spot and always reports success, while the game looks for solid ground
     * below and can refuse.
     */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        m_6034_(x, y, z);
        return true;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z);
    }

    /**
     * Adds the motion straight to the position with no block collision or stepping, unlike the
     * game.
     */
    public void m_6478_(MoverType type, Vec3 motion) {
        m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Ignores the partial tick, as do the view-vector and eye-position methods below, while the
     * game blends with the previous rotation and position.
     */
    public float m_5675_(float partialTick) {
        return yRot;
    }

    public float m_5686_(float partialTick) {
        return xRot;
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        return Vec3.m_82498_(xRot, yRot);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public Direction m_6350_() {
        return Direction.m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 look = m_20252_(partialTick);
        Vec3 to = new Vec3(from.f_82479_ + look.f_82479_ * distance, from.f_82480_ + look.f_82480_ * distance,
                from.f_82481_ + look.f_82481_ * distance);
        return level.m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    public AABB m_20191_() {
        if (bb != null) return bb;
        float w = m_20205_() / 2.0F;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    /**
     * Returns the movement unclipped, while the game shortens it against the shapes and the world.
     */
    public static Vec3 m_198894_(Entity entity, Vec3 movement, AABB box, Level level, List<net.minecraft.world.phys.shapes.VoxelShape> shapes) {
        return movement;
    }

    public float m_20206_() {
        EntityDimensions d = m_6972_(pose);
        return d == null ? 0.0F : d.f_20378_;
    }

    public float m_20205_() {
        EntityDimensions d = m_6972_(pose);
        return d == null ? 0.0F : d.f_20377_;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    // --- state flags ---
    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        this.removalReason = reason;
        invalidateCaps();
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public RemovalReason m_146911_() {
        return removalReason;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_20163_() {
        return shiftKeyDown;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * This method and the five after it always return false here, while the game answers them from
     * the entity's flags, type and surroundings.
     */
    public boolean m_6069_() {
        return false;
    }

    public boolean m_20069_() {
        return false;
    }

    public boolean m_20072_() {
        return false;
    }

    public boolean m_20071_() {
        return false;
    }

    public boolean m_5842_() {
        return false;
    }

    public boolean m_20077_() {
        return false;
    }

    public boolean m_5825_() {
        return false;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    /**
     * Overwrites the fire time even when the new time is shorter. The game only raises it and, for
     * living entities, lowers it for fire protection.
     */
    public void m_20254_(int seconds) {
        m_7311_(seconds * 20);
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int m_146891_() {
        return 140;
    }

    public int m_20146_() {
        return airSupply;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public int m_6062_() {
        return 300;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20067_() {
        return silent;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * Ignores the viewing player, while the game lets spectators and teammates see through
     * invisibility.
     */
    public boolean m_20177_(Player player) {
        return invisible;
    }

    public boolean m_142038_() {
        return glowing;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public void m_20340_(boolean persistent) {
    }

    // --- riding ---
    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    /**
     * Hands out the live list, which callers can change, while the game's list is immutable.
     */
    public List<Entity> m_20197_() {
        return passengers;
    }

    /**
     * Never fails and does not leave a current vehicle, so riding twice leaves this entity in both
     * passenger lists. The game checks first and dismounts before mounting.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public static enum RemovalReason {
        KILLED, DISCARDED;
    }
}
