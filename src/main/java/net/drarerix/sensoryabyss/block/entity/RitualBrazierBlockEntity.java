package net.drarerix.sensoryabyss.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.drarerix.sensoryabyss.SensoryAbyss;
import net.drarerix.sensoryabyss.block.RitualBrazierBlock;
import net.drarerix.sensoryabyss.fuel.BrazierWardHandler;
import net.drarerix.sensoryabyss.fuel.FuelAuxEffectHandler;
import net.drarerix.sensoryabyss.fuel.FuelRegistry;
import net.drarerix.sensoryabyss.fuel.FuelType;
import net.drarerix.sensoryabyss.fuel.LightSourceRegistry;
import net.drarerix.sensoryabyss.fuel.LightSourceTier;
import net.drarerix.sensoryabyss.fuel.LitFuelSource;
import net.drarerix.sensoryabyss.fuel.LitFuelSourceCache;
import net.drarerix.sensoryabyss.init.ModBlockEntities;
import net.drarerix.sensoryabyss.menu.RitualBrazierMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Per-placed-block state for {@link RitualBrazierBlock}.
 *
 * <p>The brazier holds a 4-slot item inventory; the top slot is the active
 * fuel source.</p>
 *
 * <ul>
 *   <li><b>Fuel slots (4):</b> slot 0 is the TOP of the stack and is the
 *       slot consumed each charge cycle. Items drain from the top down;
 *       refueling adds at the bottom.</li>
 *   <li><b>Burn ticks:</b> countdown for the current top fuel item. When the
 *       top item burns out, slots shift up by one and the next item's burn
 *       time initializes.</li>
 *   <li><b>Active fuel type:</b> resolved each time slot 0 changes —
 *       {@link #refreshTopCache()}.</li>
 * </ul>
 *
 * <p>Registers itself in {@link LitFuelSourceCache} only while Lit=true and
 * slot 0 holds an item.</p>
 *
 * <p>Saves without a {@code "FuelSlots"} tag load as an empty stack.</p>
 */
public class RitualBrazierBlockEntity extends BlockEntity implements LitFuelSource, Container, MenuProvider {

    /** Total slot count. Slot 0 is the currently-burning top fuel. */
    public static final int SLOT_COUNT = 4;

    /**
     * Number of ward upgrade slots. These sit OFF the main fuelSlot[4] array
     * so they don't affect cargo burn cadence.
     */
    public static final int WARD_UPGRADE_SLOTS = 3;

    /**
     * Never holds null: the constructor fills every slot with the empty stack, and every removal
     * writes the empty stack back rather than null.
     */
    private final ItemStack[] fuelSlots = new ItemStack[SLOT_COUNT];

    /** Tick counter for the current top-of-stack fuel item. */
    private int burnTicksRemaining = 0;
    /** Cached {@link FuelType} ResourceLocation for the current top-of-stack item. */
    @Nullable private ResourceLocation fuelTypeCached = null;
    /** Reserved; only saved and loaded. */
    private int anchorChargeTicks = 0;

    /**
     * Not saved. A reloaded lit brazier starts with this false, and onLoad registers it again.
     */
    private boolean registeredInCache = false;

    // ── Ward upgrade slots ────────────────────────────────────────

    /**
     * Installed ward-upgrade catalysts. Ordered as installed. Slot semantics
     * are not positional (any free slot gets the next upgrade). Stored as
     * Item registry ids. Max 3 entries. Items without a ward bonus are
     * rejected by {@link #addWardUpgrade(Item)}.
     */
    private final List<ResourceLocation> wardUpgrades = new ArrayList<>(WARD_UPGRADE_SLOTS);

    // ── Client-side visual cache (synced via update tag) ──────────

    /** Client-side mirror of {@link #getActiveFuelType()} color tint, or -1. */
    private int clientActiveTint = -1;
    /** Client-side mirror of per-slot fuel colors. */
    private final int[] clientSlotTints = new int[]{ -1, -1, -1, -1 };
    /** Client-side mirror of the current top-fuel max burn ticks. */
    private int clientActiveTotalTicks = 0;
    /** Client-side mirror of active ward radius. */
    private int clientWardRadius = 0;

    public RitualBrazierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RITUAL_BRAZIER_BE.get(), pos, state);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Every slot starts empty, so the empty checks in the helpers below never see a null.
            fuelSlots[i] = ItemStack.f_41583_;
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Fuel slot helpers
    // ─────────────────────────────────────────────────────────────────

    /** {@code true} when slot 0 (the burning slot) holds an item. */
    public boolean hasAnyFuel() {
        // Only slot 0 is checked. A stack with a gap on top, such as [empty, B, C, empty], reports
        // no fuel even though lower slots are filled.
        return !fuelSlots[0].m_41619_();
    }

    /**
     * Index of the first empty slot in top-down order, or {@code -1} when
     * every slot is full.
     */
    public int firstEmptySlot() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Returns the first gap even when lower slots are filled. For [A, empty, C, empty]
            // this gives 1, so inserts fill gaps before the bottom.
            if (fuelSlots[i].m_41619_()) return i;
        }
        return -1;
    }

    /** Index of the bottom-most non-empty slot or {@code -1} when all empty. */
    private int lastFilledSlot() {
        for (int i = SLOT_COUNT - 1; i >= 0; i--) {
            if (!fuelSlots[i].m_41619_()) return i;
        }
        return -1;
    }

    /** Resolved {@link FuelType} for the current top-of-stack item, or {@code null}. */
    @Nullable
    public FuelType getActiveFuelType() {
        if (fuelTypeCached == null) return null;
        // Null also when the cached id is no longer in the fuel registry.
        return FuelRegistry.get(fuelTypeCached).orElse(null);
    }

    // ─────────────────────────────────────────────────────────────────
    // Ward upgrades
    // ─────────────────────────────────────────────────────────────────

    /** Number of installed ward upgrades (0–{@link #WARD_UPGRADE_SLOTS}). */
    public int wardUpgradeCount() {
        return wardUpgrades.size();
    }

    /** {@code true} when there's room for another upgrade. */
    public boolean hasFreeWardSlot() {
        return wardUpgrades.size() < WARD_UPGRADE_SLOTS;
    }

    /**
     * Installs a catalyst in the next free upgrade slot. Does nothing when
     * every slot is already full, the item has no registered bonus, or the
     * item has no registry id.
     *
     * @return {@code true} when the upgrade took.
     */
    public boolean addWardUpgrade(Item item) {
        if (!hasFreeWardSlot()) return false;
        // The same catalyst may be installed more than once; each copy adds its bonus again in
        // wardRadius.
        if (BrazierWardHandler.bonusFor(item) <= 0) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return false;
        wardUpgrades.add(id);
        m_6596_();
        return true;
    }

    /** Effective ward radius at this moment. */
    @Override
    public int wardRadius() {
        // Bonuses are looked up on every call, so a change to a catalyst's registered bonus
        // applies at once.
        int bonus = 0;
        for (ResourceLocation id : wardUpgrades) {
            bonus += BrazierWardHandler.bonusFor(ForgeRegistries.ITEMS.getValue(id));
        }
        return BrazierWardHandler.effectiveRadius(bonus);
    }

    /** Client-side mirror of {@link #wardRadius()}. */
    public int clientWardRadius() {
        return clientWardRadius;
    }

    /** Client-side RGB for the current active-top-fuel color tint, or {@code -1}. */
    public int clientActiveTint() {
        return clientActiveTint;
    }

    /** Client-side RGB for a specific slot color pip, or {@code -1}. */
    public int clientSlotTint(int slot) {
        // Out-of-range slots give -1, the same value as an empty or unregistered slot.
        return (slot >= 0 && slot < SLOT_COUNT) ? clientSlotTints[slot] : -1;
    }

    /** Fraction of the active burn remaining, clamped [0, 1]. 0 when unfueled. */
    public float clientBurnFraction() {
        if (burnTicksRemaining <= 0) return 0f;
        // With no known total, a burning brazier shows as full rather than dividing by zero.
        if (clientActiveTotalTicks <= 0) return 1f;
        // The clamp matters because a resumed burn can exceed the nominal total. For example, 600
        // of 1800 ticks gives about 0.33, and 2000 of 1800 gives 1.
        return Math.min(1f, (float) burnTicksRemaining / (float) clientActiveTotalTicks);
    }

    private int fuelColorFor(ItemStack stack) {
        if (stack.m_41619_()) return -1;
        return FuelRegistry.forItem(stack.m_41720_())
            .map(FuelType::colorTint)
            .orElse(-1);
    }

    /**
     * Always returns the full nominal duration and ignores preserved ticks. Falls back to the
     * unscaled base when the brazier tier is missing.
     */
    private int activeTotalTicks() {
        FuelType fuel = getActiveFuelType();
        if (fuel == null) return 0;
        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.BRAZIER).orElse(null);
        return tier != null
            ? Math.round(fuel.baseBurnTicks() * tier.burnDurationMultiplier())
            : fuel.baseBurnTicks();
    }

    private void refreshTopCache() {
        if (fuelSlots[0].m_41619_()) {
            fuelTypeCached = null;
        } else {
            // An item that is not a registered fuel leaves the cache null even though slot 0 is
            // occupied.
            fuelTypeCached = FuelRegistry.forItem(fuelSlots[0].m_41720_())
                .map(FuelType::id)
                .orElse(null);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Fuel insert / extract
    // ─────────────────────────────────────────────────────────────────

    /**
     * Inserts a copy of {@code stack} (count 1, so holding a full stack
     * yields one item per call) into the first empty slot, counting from
     * the top. Returns {@code true} when the fuel took.
     */
    public boolean insertFuel(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only registered fuels are accepted, matching the container's m_7013_ check.
        if (FuelRegistry.forItem(stack.m_41720_()).isEmpty()) return false;
        int slot = firstEmptySlot();
        if (slot < 0) return false;
        fuelSlots[slot] = stack.m_255036_(1);
        // Filling a lower slot does not change the active fuel, so only slot 0 needs a refresh.
        // Inserting never lights the brazier or registers it.
        if (slot == 0) refreshTopCache();
        m_6596_();
        return true;
    }

    /**
     * Removes the lowest-filled slot and returns the stack for return to
     * the player. Returns an empty stack when every slot is empty, or when
     * only slot 0 is filled and the brazier is lit.
     */
    public ItemStack extractFuel(boolean lit) {
        // Items leave from the bottom, so the burning top item is the last to go.
        int slot = lastFilledSlot();
        if (slot < 0) return ItemStack.f_41583_;
        // Slot 0 is only reached while dark. A lit brazier keeps its burning item.
        if (slot == 0 && lit) return ItemStack.f_41583_;
        ItemStack out = fuelSlots[slot].m_41777_();
        // If slot 0 has burn ticks, carry them over via NBT.
        if (slot == 0 && burnTicksRemaining > 0) {
            // The countdown goes onto the returned copy, so putting the item back and igniting
            // resumes it.
            out.m_41784_().m_128405_("fuel_remaining_ticks", burnTicksRemaining);
        }
        fuelSlots[slot] = ItemStack.f_41583_;
        if (slot == 0) {
            burnTicksRemaining = 0;
            refreshTopCache();
        }
        m_6596_();
        return out;
    }

    // ─────────────────────────────────────────────────────────────────
    // Ignite / snuff
    // ─────────────────────────────────────────────────────────────────

    /**
     * Transitions the brazier from Lit=false to Lit=true using the top
     * stack item. Initializes {@link #burnTicksRemaining} to the full
     * per-item burn duration (or the preserved duration from a prior
     * extraction, when present in the stack's NBT). Returns {@code false}
     * when already lit, when there is no fuel, or when the fuel or light
     * source tier is not registered.
     */
    public boolean ignite(Level level, BlockPos pos, BlockState state) {
        if (state.m_61143_(RitualBrazierBlock.LIT)) return false;
        if (!hasAnyFuel()) return false;
        FuelType fuel = FuelRegistry.forItem(fuelSlots[0].m_41720_()).orElse(null);
        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.BRAZIER).orElse(null);
        if (fuel == null || tier == null) return false;

        // The cache must be refreshed before registering, because the cache consumer reads
        // fuelTypeId from it.
        refreshTopCache();
        // Takes and removes any preserved countdown on the item, so the full duration applies only
        // to fresh items.
        burnTicksRemaining = activeChargeTicks(fuel, tier);
        // The block state is flipped before registering, keeping Lit=true and the cache entry in
        // step.
        level.m_7731_(pos, state.m_61124_(RitualBrazierBlock.LIT, Boolean.TRUE), 3);
        registerInCache();
        // Fire fuel-specific post-ignition effects server-side.
        if (level instanceof ServerLevel sl) {
            // Runs only on the server; on the client ignite just sets state and ticks.
            FuelAuxEffectHandler.onFuelIgnite(sl, pos, fuel);
        }
        m_6596_();
        return true;
    }

    /**
     * Transitions the brazier to Lit=false. Preserves the remaining burn
     * fraction inside the top-stack item's NBT under
     * {@code "fuel_remaining_ticks"} so later re-ignition resumes from the
     * same point. Slots themselves are untouched. No-op when already dark.
     */
    public void snuff(Level level, BlockPos pos, BlockState state) {
        if (!state.m_61143_(RitualBrazierBlock.LIT)) return;
        // burnTicksRemaining itself is left as is. The next ignite replaces it with the value read
        // back from this tag.
        if (!fuelSlots[0].m_41619_() && burnTicksRemaining > 0) {
            fuelSlots[0].m_41784_().m_128405_("fuel_remaining_ticks", burnTicksRemaining);
        }
        level.m_7731_(pos, state.m_61124_(RitualBrazierBlock.LIT, Boolean.FALSE), 3);
        unregisterFromCache();
        // Clear any ward anchor on this brazier.
        if (level instanceof ServerLevel sl) {
            // Runs after unregistering, so the ward is cleared only once the brazier is no longer
            // a lit source.
            BrazierWardHandler.onBrazierDark(sl, pos);
        }
        m_6596_();
    }

    /** Starts a new charge tick counter, honoring any preserved NBT from a prior snuff. */
    private int activeChargeTicks(FuelType fuel, LightSourceTier tier) {
        // The key is removed as soon as it is read, so a preserved countdown is used at most once.
        if (!fuelSlots[0].m_41619_()
                && fuelSlots[0].m_41783_() != null
                && fuelSlots[0].m_41783_().m_128441_("fuel_remaining_ticks")) {
            int preserved = fuelSlots[0].m_41783_().m_128451_("fuel_remaining_ticks");
            fuelSlots[0].m_41783_().m_128473_("fuel_remaining_ticks");
            // A stored zero or negative count falls through to a full burn.
            if (preserved > 0) return preserved;
        }
        // For example, a base of 1200 ticks with a multiplier of 1.5 gives 1800.
        return Math.round(fuel.baseBurnTicks() * tier.burnDurationMultiplier());
    }

    // ─────────────────────────────────────────────────────────────────
    // LitFuelSource
    // ─────────────────────────────────────────────────────────────────

    @Override
    public BlockPos pos() {
        return m_58899_();
    }

    @Override
    @Nullable
    public ResourceLocation fuelTypeId() {
        return fuelTypeCached;
    }

    @Override
    public ResourceLocation lightSourceTierId() {
        return LightSourceRegistry.BRAZIER;
    }

    @Override
    public int burnTicksRemaining() {
        return burnTicksRemaining;
    }

    @Override
    public void setBurnTicksRemaining(int ticks) {
        // Skipping unchanged values avoids a client resync on every tick, since m_6596_ sends a
        // block update.
        if (burnTicksRemaining == ticks) return;
        // Negative input is stored as 0.
        burnTicksRemaining = Math.max(0, ticks);
        m_6596_();
    }

    @Override
    public void extinguish() {
        // Without a level there is no block state to flip, so the slots are left untouched too.
        if (this.f_58857_ == null) return;

        // Burn-out rollover: if a lower slot has fuel, push the stack up a
        // slot and reinitialize without transitioning the block. Otherwise
        // flip Lit=false.
        fuelSlots[0] = ItemStack.f_41583_;
        // Shifts every slot up by one. For example, [A, B, C, empty] becomes [B, C, empty, empty]
        // after A burns out.
        for (int i = 0; i < SLOT_COUNT - 1; i++) {
            fuelSlots[i] = fuelSlots[i + 1];
        }
        fuelSlots[SLOT_COUNT - 1] = ItemStack.f_41583_;

        LightSourceTier tier = LightSourceRegistry.get(LightSourceRegistry.BRAZIER).orElse(null);
        FuelType next = fuelSlots[0].m_41619_() ? null
            : FuelRegistry.forItem(fuelSlots[0].m_41720_()).orElse(null);

        // A next item that is not a registered fuel, or a missing tier, ends the burn even though
        // that item stays in slot 0.
        if (next != null && tier != null) {
            // Keep the brazier lit. Reset burn ticks, keep Lit=true.
            refreshTopCache();
            // The cache registration is kept; only the fuel type and countdown change.
            burnTicksRemaining = activeChargeTicks(next, tier);
            m_6596_();
            return;
        }

        // No more fuel — the player will need to re-ignite. Flip Lit=false.
        BlockState state = m_58900_();
        // Lit is only written when still set. The cleanup below runs either way.
        if (state.m_61143_(RitualBrazierBlock.LIT)) {
            BlockState off = state.m_61124_(RitualBrazierBlock.LIT, Boolean.FALSE);
            LevelChunk chunk = this.f_58857_.m_46745_(m_58899_());
            // Unlike snuff, this writes the new state straight into the chunk and then sends a
            // flag-2 block update, instead of using the flag-3 level call.
            chunk.m_6978_(m_58899_(), off, false);
            this.f_58857_.m_7260_(m_58899_(), state, off, 2);
        }
        burnTicksRemaining = 0;
        // Cleared even when slot 0 still holds an item that could not be burned.
        fuelTypeCached = null;
        unregisterFromCache();
        // Clear the ward anchor now that the brazier is dark.
        if (this.f_58857_ instanceof ServerLevel sl) {
            BrazierWardHandler.onBrazierDark(sl, m_58899_());
        }
        m_6596_();
    }

    /** Drops all slot items and ward catalysts as loose items. */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (!fuelSlots[i].m_41619_()) {
                ItemStack drop = fuelSlots[i].m_41777_();
                // Persist current-fuel burn progress on the top item so the
                // next player that picks it up inherits the remaining burn.
                if (i == 0 && burnTicksRemaining > 0) {
                    // The countdown goes on the dropped copy only; the field itself is not reset
                    // here.
                    drop.m_41784_().m_128405_("fuel_remaining_ticks", burnTicksRemaining);
                }
                Block.m_49840_(level, pos, drop);
                fuelSlots[i] = ItemStack.f_41583_;
            }
        }
        // Ward catalysts drop too so they're recoverable.
        for (ResourceLocation id : wardUpgrades) {
            Item itm = ForgeRegistries.ITEMS.getValue(id);
            if (itm != null) {
                // Each installed catalyst comes back as a one-item stack.
                Block.m_49840_(level, pos, new ItemStack(itm));
            }
        }
        wardUpgrades.clear();
    }

    // ─────────────────────────────────────────────────────────────────
    // Container (for Menu). 4 slots; max stack size 1 so each slot holds
    // one item.
    // ─────────────────────────────────────────────────────────────────

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : fuelSlots) {
            if (!s.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return (slot >= 0 && slot < SLOT_COUNT) ? fuelSlots[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // Empty, out-of-range or non-positive requests return the empty stack and change nothing.
        if (slot < 0 || slot >= SLOT_COUNT || amount <= 0 || fuelSlots[slot].m_41619_()) return ItemStack.f_41583_;
        // Slot 0 extraction mid-charge preserves the countdown in NBT.
        if (slot == 0 && burnTicksRemaining > 0) {
            // Written before the split, so the removed item carries the countdown.
            fuelSlots[0].m_41784_().m_128405_("fuel_remaining_ticks", burnTicksRemaining);
            burnTicksRemaining = 0;
        }
        ItemStack out = fuelSlots[slot].m_41620_(amount);
        if (slot == 0) refreshTopCache();
        m_6596_();
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) return ItemStack.f_41583_;
        // Unlike the split path, the countdown is dropped here rather than written into the
        // returned item. No change is marked.
        ItemStack out = fuelSlots[slot];
        fuelSlots[slot] = ItemStack.f_41583_;
        if (slot == 0) {
            burnTicksRemaining = 0;
            refreshTopCache();
        }
        return out;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= SLOT_COUNT) return;
        // The incoming stack is trimmed in place to the one-item slot limit.
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        fuelSlots[slot] = stack;
        if (slot == 0) refreshTopCache();
        m_6596_();
    }

    @Override
    public int m_6893_() {
        return 1; // one item per slot.
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Any slot accepts any registered fuel; the slot index is not consulted.
        return FuelRegistry.forItem(stack.m_41720_()).isPresent();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < SLOT_COUNT; i++) fuelSlots[i] = ItemStack.f_41583_;
        burnTicksRemaining = 0;
        refreshTopCache();
        m_6596_();
    }

    // ─────────────────────────────────────────────────────────────────
    // MenuProvider
    // ─────────────────────────────────────────────────────────────────

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.sensoryabyss.ritual_brazier");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new RitualBrazierMenu(id, inv, this);
    }

    // ─────────────────────────────────────────────────────────────────
    // Cache lifecycle
    // ─────────────────────────────────────────────────────────────────

    private void registerInCache() {
        // Does nothing on the client and nothing if already registered, so repeated calls are
        // harmless.
        if (f_58857_ instanceof ServerLevel sl && !registeredInCache) {
            LitFuelSourceCache.register(sl, this);
            registeredInCache = true;
        }
    }

    private void unregisterFromCache() {
        if (f_58857_ instanceof ServerLevel sl && registeredInCache) {
            LitFuelSourceCache.unregister(sl, m_58899_());
            registeredInCache = false;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration only happens on the server. It needs the lit state plus fuel in slot 0,
        // matching the rule in the class doc.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            if (m_58900_().m_61143_(RitualBrazierBlock.LIT) && hasAnyFuel()) {
                refreshTopCache();
                registerInCache();
            }
        }
    }

    @Override
    public void m_7651_() {
        // Unregisters before the base removal, so the cache never holds a removed entity.
        unregisterFromCache();
        super.m_7651_();
    }

    // ─────────────────────────────────────────────────────────────────
    // NBT
    // ─────────────────────────────────────────────────────────────────

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag slots = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (!fuelSlots[i].m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) i);
                // Empty slots are not written, so gaps survive a save and load.
                entry.m_128365_("Item", fuelSlots[i].m_41739_(new CompoundTag()));
                slots.add(entry);
            }
        }
        tag.m_128365_("FuelSlots", slots);
        tag.m_128405_("BurnTicks", burnTicksRemaining);
        tag.m_128405_("AnchorCharge", anchorChargeTicks);
        // Ward catalysts persist as a flat List<StringTag> of Item registry ids.
        ListTag ward = new ListTag();
        for (ResourceLocation id : wardUpgrades) {
            ward.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("WardUpgrades", ward);
        // Saved separately from slot 0. On load it is trusted until the next refresh of the top
        // cache.
        if (fuelTypeCached != null) {
            tag.m_128359_("FuelType", fuelTypeCached.toString());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Reset slots before rebuilding so reloads don't accumulate.
        for (int i = 0; i < SLOT_COUNT; i++) fuelSlots[i] = ItemStack.f_41583_;

        // 10 = compound tag type.
        ListTag slots = tag.m_128437_("FuelSlots", 10);
        for (int i = 0; i < slots.size(); i++) {
            CompoundTag entry = slots.m_128728_(i);
            // The mask keeps the index in 0–255, so only the upper bound can skip an entry. When
            // two entries share a slot, the later one wins.
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < 0 || slot >= SLOT_COUNT) continue;
            fuelSlots[slot] = ItemStack.m_41712_(entry.m_128469_("Item"));
        }

        // A missing key reads as 0.
        burnTicksRemaining = tag.m_128451_("BurnTicks");
        anchorChargeTicks = tag.m_128451_("AnchorCharge");

        // Ward upgrades list; a missing list yields no upgrades. 8 = string tag type.
        wardUpgrades.clear();
        ListTag ward = tag.m_128437_("WardUpgrades", 8);
        // Entries beyond three are ignored, keeping the slot limit on old or edited saves.
        for (int i = 0; i < Math.min(ward.size(), WARD_UPGRADE_SLOTS); i++) {
            try {
                wardUpgrades.add(new ResourceLocation(ward.m_128778_(i)));
            } catch (Exception ignored) {
                // Silently drop invalid entries.
            }
        }

        if (tag.m_128441_("FuelType")) {
            try {
                fuelTypeCached = new ResourceLocation(tag.m_128461_("FuelType"));
            } catch (Exception ex) {
                SensoryAbyss.LOGGER.warn("RitualBrazier at {} had invalid FuelType '{}'",
                    m_58899_(), tag.m_128461_("FuelType"));
                fuelTypeCached = null;
            }
        } else {
            fuelTypeCached = null;
        }

        // Client-side visual cache, applied whenever present.
        if (tag.m_128441_("VisActiveTint"))  clientActiveTint       = tag.m_128451_("VisActiveTint");
        if (tag.m_128441_("VisTotalTicks"))  clientActiveTotalTicks = tag.m_128451_("VisTotalTicks");
        if (tag.m_128441_("VisWardRadius"))  clientWardRadius      = tag.m_128451_("VisWardRadius");
        if (tag.m_128441_("VisSlotTints")) {
            int[] pips = tag.m_128465_("VisSlotTints");
            for (int i = 0; i < SLOT_COUNT; i++) {
                // A shorter array leaves the missing slots at -1.
                clientSlotTints[i] = (i < pips.length) ? pips[i] : -1;
            }
        }
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            // Every change marker on the server also pushes the block to clients, so each call
            // here costs a sync.
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 2);
        }
    }

    // ─────────────────────────────────────────────────────────────────
    // Client sync
    // ─────────────────────────────────────────────────────────────────

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full save plus the Vis keys, so clients also get the slots, burn
        // ticks and ward list.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        // Append client-side visual cache (not persisted, only sent with the update tag).
        FuelType active = getActiveFuelType();
        tag.m_128405_("VisActiveTint", active != null ? active.colorTint() : -1);
        tag.m_128405_("VisTotalTicks", activeTotalTicks());
        // The radius is computed on the server, where the registry lookups apply, and mirrored to
        // the client.
        tag.m_128405_("VisWardRadius", wardRadius());
        int[] pips = new int[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) pips[i] = fuelColorFor(fuelSlots[i]);
        tag.m_128385_("VisSlotTints", pips);
        return tag;
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Only a packet carrying a tag is applied; otherwise the client keeps its current state.
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
