package net.drarerix.sensoryabyss.capability;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.capability.item.FoodCorruptionData;
import net.drarerix.sensoryabyss.capability.item.SpellbookData;
import net.drarerix.sensoryabyss.init.ModDataComponents;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/**
 * This is the single lookup point from attachment suppliers to either entity-side attachments or,
 * for items, the paired data component.
 */
public final class Caps {

    private Caps() {}

    // ── Entity/player/chunk data (AttachmentType) ───────────────────────────────

    /** The data on an attachment holder (entity/player/level/chunk), empty if absent. */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> get(IAttachmentHolder holder, Supplier<AttachmentType<T>> type) {
        if (holder == null) return Optional.empty();
        // A null holder gives empty instead of throwing.
        return Optional.ofNullable(holder.getData(type.get()));
    }

    /** True if the attachment is present (non-empty). */
    @SuppressWarnings("unchecked")
    public static <T> boolean has(IAttachmentHolder holder, Supplier<AttachmentType<T>> type) {
        if (holder == null) return false;
        // A null holder reads as false.
        return holder.hasData(type.get());
    }

    // ── Item data (DataComponent) ───────────────────────────────────────────────

    /**
     * The data on an item stack, empty if absent.
     *
     * <p>The stored value is never returned directly (see {@link #copyItemData}) —
     * otherwise mutating the result silently corrupts the stack.
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> get(ItemStack stack, Supplier<AttachmentType<T>> type) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        DataComponentType<?> comp = componentFor(type);
        // Attachment types with no paired component read as empty rather than throwing.
        if (comp == null) return Optional.empty();
        Object value = stack.get(comp);
        // The value is copied before return, so changes reach the stack only through setItemData.
        return value == null ? Optional.empty() : Optional.of((T) copyItemData(value));
    }

    /** True if the item stack carries this data component. */
    public static <T> boolean has(ItemStack stack, Supplier<AttachmentType<T>> type) {
        if (stack == null || stack.isEmpty()) return false;
        DataComponentType<?> comp = componentFor(type);
        return comp != null && stack.has(comp);
    }

    /**
     * Get-or-create the item's data component value. Returns a fresh default
     * when the component is absent without writing it back; callers mutating
     * the value must persist with {@link #setItemData}.
     *
     * <p>The stored value is never returned directly, only a copy of it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrCreateItemData(ItemStack stack, Supplier<AttachmentType<T>> type) {
        AttachmentType<?> att = type.get();
        // Only spellbook and food-corruption data have item components. Any other type throws
        // below, even for a null or empty stack.
        if (att == ModCapabilities.SPELLBOOK_DATA.get()) {
            SpellbookData existing = stack == null || stack.isEmpty() ? null
                    : stack.get(ModDataComponents.SPELLBOOK_DATA.get());
            // This returns a copy, not the stored value, so the caller's changes don't touch the
            // stack until written back.
            return (T) (existing != null ? existing.copy() : new SpellbookData());
        }
        if (att == ModCapabilities.FOOD_CORRUPTION_DATA.get()) {
            FoodCorruptionData existing = stack == null || stack.isEmpty() ? null
                    : stack.get(ModDataComponents.FOOD_CORRUPTION_DATA.get());
            return (T) (existing != null ? existing.copy() : new FoodCorruptionData());
        }
        throw new IllegalArgumentException("No item DataComponent registered for attachment " + att);
    }

    /** Get-or-create the item's data, let the mutator change it, then write it back. */
    @SuppressWarnings("unchecked")
    public static <T> void editItemData(ItemStack stack, Supplier<AttachmentType<T>> type, Consumer<T> mutator) {
        // A null or empty stack is a no-op, and the mutator never runs.
        if (stack == null || stack.isEmpty()) return;
        T data = getOrCreateItemData(stack, type);
        mutator.accept(data);
        // The mutator worked on a copy, so without this write the change would be lost.
        setItemData(stack, type, data);
    }

    /** Writes to the component the attachment type maps to, not the inferred one. */
    @SuppressWarnings("unchecked")
    public static <T> void setItemData(ItemStack stack, Supplier<AttachmentType<T>> type, T value) {
        // A null value or an unmapped attachment writes nothing and never throws.
        if (stack == null || stack.isEmpty() || value == null) return;
        AttachmentType<?> att = type.get();
        if (att == ModCapabilities.SPELLBOOK_DATA.get()) {
            stack.set(ModDataComponents.SPELLBOOK_DATA.get(), (SpellbookData) value);
        } else if (att == ModCapabilities.FOOD_CORRUPTION_DATA.get()) {
            stack.set(ModDataComponents.FOOD_CORRUPTION_DATA.get(), (FoodCorruptionData) value);
        }
    }

    /**
     * Maps an {@code AttachmentType<T>} back to the {@code DataComponentType<T>} it is
     * paired with, or null when it has none.
     *
     * <p>The two key kinds are independent registries sharing the compile-time generic
     * {@code T}, so the compiler cannot prove the component holds a {@code T} — an
     * unchecked cast is unavoidable. Safe in practice because each attachment is paired
     * with exactly one component holding its own type.
     */
    @SuppressWarnings("unchecked")
    private static <T> DataComponentType<T> componentFor(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> att = type.get();
        if (att == ModCapabilities.SPELLBOOK_DATA.get()) {
            return (DataComponentType<T>) ModDataComponents.SPELLBOOK_DATA.get();
        }
        if (att == ModCapabilities.FOOD_CORRUPTION_DATA.get()) {
            return (DataComponentType<T>) ModDataComponents.FOOD_CORRUPTION_DATA.get();
        }
        // Callers treat null as having no item data: get returns empty and has returns false.
        return null;
    }

    /**
     * Defensive copy of a component value; values of unknown types are
     * returned as they are.
     */
    private static Object copyItemData(Object existing) {
        if (existing instanceof SpellbookData sb) return sb.copy();
        if (existing instanceof FoodCorruptionData fc) return fc.copy();
        // Only the two known types are copied.
        return existing;
    }
}
