package net.drarerix.sensoryabyss.block.entity;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.FueledLanternBlock;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelLight;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.LitFuelSource;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/**
 * State for a fueled lantern. Holds the fuel slot, remaining burn ticks, and
 * the cached fuel type id. Registers itself with {@link LitFuelSourceCache}
 * whenever it is lit.
 *
 * Implements {@link LitFuelSource} so the cache can read its state through a
 * single interface.
 */
public class FueledLanternBlockEntity extends BlockEntity implements LitFuelSource {

    private ItemStack fuelSlot = ItemStack.f_41583_;
    private int burnTicksRemaining = 0;
    private ResourceLocation fuelTypeCached = null;
    /**
     * Keeps register and unregister calls to LitFuelSourceCache paired. It is not saved, so it
     * starts false after a load and onLoad() sets it again.
     */
    private boolean registeredInCache = false;

    /**
     * Light level derived from the active fuel and the lantern tier. No fuel → 0.
     * Persisted in NBT so the client receives it with the block entity data.
     */
    private int visLight = 0;

    public FueledLanternBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FUELED_LANTERN_BE.get(), pos, state);
    }

    // ---- Inventory ----

    public boolean hasFuel() {
        return !fuelSlot.m_41619_();
    }

    public ItemStack getFuelStack() {
        return fuelSlot;
    }

    @Nullable
    public FuelType getActiveFuelType() {
        if (fuelTypeCached == null) return null;
        return FuelRegistry.get(fuelTypeCached).orElse(null);
    }

    /** Emitted light level. 0 when there is no active fuel. */
    public int getVisLight() {
        return visLight;
    }

    private void refreshVisLight() {
        FuelType fuel = getActiveFuelType();
        // Only setChangedAndSync() calls this, and only server-side, so clients keep the synced
        // VisLight value.
        visLight = (fuel == null) ? 0 : FuelLight.baseFor(fuel, LightSourceRegistry.LANTERN);
    }

    /** Returns the cached ResourceLocation; may be null if no fuel is present. */
    public ResourceLocation getFuelTypeCached() {
        return fuelTypeCached;
    }

    /**
     * Inserts exactly one item from the given stack. Returns true on success,
     * false if the slot is occupied or the stack isn't a recognized fuel.
     * Leaves the passed stack untouched; the caller is responsible for
     * decrementing the held stack if successful.
     */
    public boolean insertFuel(ItemStack stack) {
        if (!fuelSlot.m_41619_()) {
            return false;
        }
        if (stack.m_41619_()) {
            return false;
        }
        FuelType fuel = FuelRegistry.forItem(stack.m_41720_()).orElse(null);
        if (fuel == null) {
            return false;
        }
        // Only one item is stored, and the caller's stack is left as it was.
        fuelSlot = stack.m_255036_(1);
        fuelTypeCached = fuel.id();
        // Ticks that extractFuel() stashed on the item come back here. Zero makes ignite() compute
        // a fresh burn.
        if (stack.m_41783_() != null && stack.m_41783_().m_128441_("fuel_remaining_ticks")) {
            // Restoring a partial-burn item (e.g., was removed mid-burn).
            burnTicksRemaining = stack.m_41783_().m_128451_("fuel_remaining_ticks");
        } else {
            burnTicksRemaining = 0;
        }
        setChangedAndSync();
        return true;
    }

    /** Ejects the fuel item and clears the slot. Returns ItemStack.EMPTY if no fuel. */
    public ItemStack extractFuel() {
        if (fuelSlot.m_41619_()) return ItemStack.f_41583_;
        ItemStack out = fuelSlot.m_41777_();
        // Stash partial-burn state on the item so re-insertion doesn't treat
        // it as a fresh fuel.
        if (burnTicksRemaining > 0) {
            out.m_41784_().m_128405_("fuel_remaining_ticks", burnTicksRemaining);
        }
        unregisterFromCache();
        fuelSlot = ItemStack.f_41583_;
        fuelTypeCached = null;
        burnTicksRemaining = 0;
        setChangedAndSync();
        return out;
    }

    // ---- Ignition ----

    /**
     * Lights the lantern. Sets LIT=true on the block state and registers
     * with the lit-fuel cache. Returns false if it is already lit or there is
     * no usable fuel.
     */
    public boolean ignite(Level level, BlockPos pos, BlockState state) {
        if (state.m_61143_(FueledLanternBlock.LIT)) return false;
        if (!hasFuel()) return false;
        FuelType fuel = getActiveFuelType();
        if (fuel == null) return false;
        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.LANTERN).orElse(null);
        if (tier == null) return false;

        // Any positive remainder is kept, so reignited or reinserted fuel resumes. For example,
        // baseBurnTicks 2400 with multiplier 1.5 gives 3600.
        if (burnTicksRemaining <= 0) {
            // Fresh fuel item. Compute burn ticks.
            burnTicksRemaining = Math.round(fuel.baseBurnTicks() * tier.burnDurationMultiplier());
        }

        level.m_7731_(pos, state.m_61124_(FueledLanternBlock.LIT, true), 3);
        registerInCache();
        // Auxiliary ignite effects run only in a server level.
        if (level instanceof ServerLevel serverLevel) {
            FuelAuxEffectHandler.onFuelIgnite(serverLevel, pos, fuel);
        }
        setChangedAndSync();
        return true;
    }

    public void snuff(Level level, BlockPos pos, BlockState state) {
        // Fuel and remaining ticks are kept, so a later ignite() resumes the same item.
        // extinguish() discards them instead.
        if (!state.m_61143_(FueledLanternBlock.LIT)) return;
        level.m_7731_(pos, state.m_61124_(FueledLanternBlock.LIT, false), 3);
        unregisterFromCache();
        setChangedAndSync();
    }

    // ---- LitFuelSource ----

    @Override
    public BlockPos pos() {
        return m_58899_();
    }

    @Override
    public ResourceLocation fuelTypeId() {
        return fuelTypeCached;
    }

    @Override
    public ResourceLocation lightSourceTierId() {
        return LightSourceRegistry.LANTERN;
    }

    @Override
    public int burnTicksRemaining() {
        return burnTicksRemaining;
    }

    @Override
    public void setBurnTicksRemaining(int ticks) {
        // An unchanged value skips the save and sync. Negative values are stored as 0.
        if (this.burnTicksRemaining == ticks) return;
        this.burnTicksRemaining = Math.max(0, ticks);
        setChangedAndSync();
    }

    @Override
    public void extinguish() {
        if (f_58857_ == null) return;
        BlockState state = this.m_58900_();
        if (!state.m_61143_(FueledLanternBlock.LIT)) return;
        // Write the unlit state directly into the chunk, then notify clients.
        LevelChunk chunk = this.f_58857_.m_46745_(this.m_58899_());
        chunk.m_6978_(this.m_58899_(), state.m_61124_(FueledLanternBlock.LIT, false), false);
        this.f_58857_.m_7260_(this.m_58899_(), state, state.m_61124_(FueledLanternBlock.LIT, false), 2);
        // Empty the fuel slot: extinguishing ends the combustion.
        fuelSlot = ItemStack.f_41583_;
        fuelTypeCached = null;
        burnTicksRemaining = 0;
        unregisterFromCache();
        setChangedAndSync();
    }

    // ---- Cache utility ----

    private void registerInCache() {
        // Registration happens only in a server level and at most once until unregistered.
        if (f_58857_ instanceof ServerLevel serverLevel && !registeredInCache) {
            LitFuelSourceCache.register(serverLevel, this);
            registeredInCache = true;
        }
    }

    private void unregisterFromCache() {
        if (f_58857_ instanceof ServerLevel serverLevel && registeredInCache) {
            LitFuelSourceCache.unregister(serverLevel, m_58899_());
            registeredInCache = false;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // When chunk loads (or unload-reload cycle), rehydrate the cache
        // entry if this BE is currently lit and has fuel.
        if (f_58857_ != null && !f_58857_.m_5776_()
                && m_58900_().m_61143_(FueledLanternBlock.LIT)
                && hasFuel()) {
            registerInCache();
        }
    }

    @Override
    public void m_7651_() {
        // Runs before super so the cache entry is dropped while this entity still holds its level
        // and position.
        unregisterFromCache();
        super.m_7651_();
    }

    // ---- NBT ----

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An empty slot writes no FuelSlot key, and loading reads a missing key back as empty.
        if (!fuelSlot.m_41619_()) {
            tag.m_128365_("FuelSlot", fuelSlot.m_41739_(new CompoundTag()));
        }
        tag.m_128405_("BurnTicks", burnTicksRemaining);
        if (fuelTypeCached != null) {
            tag.m_128359_("FuelType", fuelTypeCached.toString());
        }
        tag.m_128405_("VisLight", visLight);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        fuelSlot = tag.m_128441_("FuelSlot")
                ? ItemStack.m_41712_(tag.m_128469_("FuelSlot"))
                : ItemStack.f_41583_;
        burnTicksRemaining = tag.m_128451_("BurnTicks");
        if (tag.m_128441_("FuelType")) {
            try {
                // A malformed id is logged and treated as no fuel type instead of failing the
                // load.
                fuelTypeCached = new ResourceLocation(tag.m_128461_("FuelType"));
            } catch (Exception e) {
                SensoryAbyss.LOGGER.warn("FueledLantern at {} had invalid FuelType '{}'",
                        m_58899_(), tag.m_128461_("FuelType"));
                fuelTypeCached = null;
            }
        } else {
            fuelTypeCached = null;
        }
        // Prefer the persisted value over a recompute; refreshVisLight() will
        // correct it next time setChangedAndSync() runs server-side.
        visLight = tag.m_128451_("VisLight");
    }

    /**
     * visLight is recomputed before marking and syncing, so the saved and sent data carry the new
     * light level.
     */
    private void setChangedAndSync() {
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            refreshVisLight();
        }
        m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            f_58857_.m_7260_(m_58899_(), this.m_58900_(), this.m_58900_(), 2);
        }
    }

    // ---- Client sync ----

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
