/*
 * Runs the Transcendence Ritual when a server player right-clicks the ritual altar block with an
 * empty main hand while not sneaking. The class capability gates it: the player needs level 20 or
 * above, no level-20 or transcendence choice yet, and no TranscendenceRitualDone flag. The
 * required totems depend on the affliction class, and hasMaterials checks every requirement
 * against inventory totals before consumeMaterials removes anything. Then the ritual flag is set,
 * a sound and a message play, and an OpenGuiPacket asks the client to show the level-20 choice
 * screen. debugTrigger does the same flag write and packet but skips the altar and the materials.
 */
package net.drarerix.sensoryabyss.event;

import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.init.ModBlocks;
import net.drarerix.sensoryabyss.init.ModItems;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.network.packet.OpenGuiPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the Transcendence Ritual altar interaction.
 * Checks and consumes materials per class, then opens the transcendence
 * choice screen.
 */
@Mod.EventBusSubscriber(modid = "sensoryabyss")
public class TranscendenceRitualHandler {

    /**
     * These costs are totals across the whole inventory, not per stack, so 250 essence can span
     * several stacks.
     */
    private static final int CORRUPTED_ESSENCE_COST = 250;
    private static final int NETHER_STAR_COST = 5;
    private static final int DRAGON_EGG_COST = 1;

    @SubscribeEvent
    public static void onRitualAltarInteract(PlayerInteractEvent.RightClickBlock event) {
        // Right-click events also fire on the client; only a server player goes on to read
        // capabilities and change the inventory.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Only act on main hand
        if (event.getHand() != InteractionHand.MAIN_HAND)
            return;

        if (!event.getEntity().m_9236_().m_46749_(event.getPos()))
            return;

        // Must be right-clicking with an empty main hand (no item selected)
        if (!player.m_21205_().m_41619_())
            return;

        // Must not be sneaking
        if (player.m_6144_())
            return;

        // Check the clicked block is the Ritual Altar
        BlockState blockState = player.m_9236_().m_8055_(event.getPos());
        if (!blockState.m_60713_(ModBlocks.RITUAL_ALTAR.get()))
            return;

        // If the capability is absent the click does nothing and the event stays uncanceled.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            // Must be L20+ and not yet transcended
            if (data.getClassLevel() < 20)
                return;
            // Either a recorded level-20 choice or a non-negative transcendence choice counts as
            // already transcended.
            if (data.hasChoiceForLevel(20) || data.getTranscendenceChoice() >= 0)
                return;

            // Check if ritual already done
            if (player.getPersistentData().m_128471_("TranscendenceRitualDone"))
                return;

            // For The Shattered, ALL 5 totems are required.
            // For other classes, only their own totem is needed.
            boolean isShattered = data.getAfflictionClass() == IPlayerClassData.AfflictionClass.THE_SHATTERED;
            // For example, THE_BLINDED needs only the Void Totem, while THE_SHATTERED needs one of
            // each of the five totems.
            Item[] requiredTotems = isShattered
                    ? getAllTotems()
                    : new Item[] { getClassTotem(data.getAfflictionClass()) };

            // getClassTotem returns null for any class outside its five cases, which leaves this
            // one-element array holding null; the all-totems array never starts with null.
            if (requiredTotems[0] == null) {
                player.m_5661_(Component.m_237113_("§cUnknown class — cannot perform ritual."), true);
                return;
            }

            // Check materials
            if (!hasMaterials(player, requiredTotems)) {
                // Nothing is consumed on this path, and the player sees counts for every material,
                // whether met or not.
                sendRequirementsMessage(player, requiredTotems, data.getAfflictionClass());
                return;
            }

            // Consume materials
            consumeMaterials(player, requiredTotems);

            // Mark the ritual as done
            player.getPersistentData().m_128379_("TranscendenceRitualDone", true);
            // The flag written just above blocks a second ritual and is what
            // TranscendenceEffectHandler.ritualCompleted reports; TranscendenceReady is cleared
            // with it, as debugTrigger also does.
            player.getPersistentData().m_128473_("TranscendenceReady");

            // Visual + message
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12563_, SoundSource.PLAYERS, 1.0F, 0.5F);
            player.m_213846_(Component.m_237113_(
                    "§0\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\n" +
                            "§4   The abyss tears itself open.\n" +
                            "§8   A heartbeat. Then another.\n" +
                            "§c   You are reborn.\n" +
                            "§4   You are perfect.\n" +
                            "§c   You are §4§l§oMONSTER§r§c.\n" +
                            "§0\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2588"));

            // Open the L20 transcendence choice GUI so the player picks their
            // subclass.
            ModNetworking.sendToPlayer(
                    new OpenGuiPacket(OpenGuiPacket.GuiType.TRANSCENDENCE_CHOICE, 20),
                    player);

            // The event is canceled only on success, so a failed attempt leaves normal block
            // interaction to go ahead.
            event.setCanceled(true);
        });
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    private static Item getClassTotem(IPlayerClassData.AfflictionClass cls) {
        // Any class not listed here, THE_SHATTERED included, yields null; the altar code only
        // calls this for non-Shattered classes.
        return switch (cls) {
            case THE_BLINDED -> ModItems.VOID_TOTEM.get();
            case THE_DEAFENED -> ModItems.ECHO_TOTEM.get();
            case THE_NUMB -> ModItems.IRON_TOTEM.get();
            case THE_ANOSMIAC -> ModItems.PLAGUE_TOTEM.get();
            case THE_UNFED -> ModItems.BLOOD_TOTEM.get();
            default -> null;
        };
    }

    /**
     * The altar code checks index 0 of this array for null, and none of these entries is null.
     */
    private static Item[] getAllTotems() {
        return new Item[] {
                ModItems.VOID_TOTEM.get(),
                ModItems.ECHO_TOTEM.get(),
                ModItems.IRON_TOTEM.get(),
                ModItems.PLAGUE_TOTEM.get(),
                ModItems.BLOOD_TOTEM.get()
        };
    }

    /**
     * Totems are matched by item identity against the registered ones, with the generic word Totem
     * as the fallback, so every line of the requirements message has a label.
     */
    private static String totemDisplayName(Item totem) {
        if (totem == ModItems.VOID_TOTEM.get())
            return "Void Totem";
        if (totem == ModItems.ECHO_TOTEM.get())
            return "Echo Totem";
        if (totem == ModItems.IRON_TOTEM.get())
            return "Iron Totem";
        if (totem == ModItems.PLAGUE_TOTEM.get())
            return "Plague Totem";
        if (totem == ModItems.BLOOD_TOTEM.get())
            return "Blood Totem";
        return "Totem";
    }

    /**
     * This is the class-based counterpart of totemDisplayName, with its own fallback text.
     */
    private static String totemName(IPlayerClassData.AfflictionClass cls) {
        return switch (cls) {
            case THE_BLINDED -> "Void Totem";
            case THE_DEAFENED -> "Echo Totem";
            case THE_NUMB -> "Iron Totem";
            case THE_ANOSMIAC -> "Plague Totem";
            case THE_UNFED -> "Blood Totem";
            default -> "Class Totem";
        };
    }

    /**
     * The check returns at the first shortfall, and because it runs before consumeMaterials, a
     * player missing any one item loses nothing.
     */
    private static boolean hasMaterials(ServerPlayer player, Item[] totems) {
        Inventory inv = player.m_150109_();
        if (countItem(inv, ModItems.CORRUPTED_ESSENCE.get()) < CORRUPTED_ESSENCE_COST)
            return false;
        if (countItem(inv, Items.f_42686_) < NETHER_STAR_COST)
            return false;
        if (countItem(inv, Items.f_42104_) < DRAGON_EGG_COST)
            return false;
        // Each required totem needs at least one copy, so a Shattered player faces five separate
        // totem checks.
        for (Item t : totems) {
            if (countItem(inv, t) < 1)
                return false;
        }
        return true;
    }

    /**
     * This assumes hasMaterials has just passed, because consumeItems does not report a shortfall.
     */
    private static void consumeMaterials(ServerPlayer player, Item[] totems) {
        Inventory inv = player.m_150109_();
        consumeItems(inv, ModItems.CORRUPTED_ESSENCE.get(), CORRUPTED_ESSENCE_COST);
        consumeItems(inv, Items.f_42686_, NETHER_STAR_COST);
        consumeItems(inv, Items.f_42104_, DRAGON_EGG_COST);
        for (Item t : totems) {
            consumeItems(inv, t, 1);
        }
    }

    private static int countItem(Inventory inv, Item item) {
        int count = 0;
        // The count sums the stack sizes of matching items over every slot index the inventory
        // exposes; for example, stacks of 64, 64, 64 and 58 essence total 250.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item))
                count += stack.m_41613_();
        }
        return count;
    }

    private static void consumeItems(Inventory inv, Item item, int amount) {
        int remaining = amount;
        // Slots are walked in index order and the loop stops once remaining reaches zero. Taking
        // 250 essence from four stacks of 64 removes 64, 64, 64 and then 58, leaving 6 in the
        // fourth stack. If too few items exist, it removes all it finds and returns without an
        // error.
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                // The stack shrinks in place, and the min above keeps the amount taken within the
                // stack's size.
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }

    private static void sendRequirementsMessage(ServerPlayer player, Item[] totems,
            IPlayerClassData.AfflictionClass cls) {
        Inventory inv = player.m_150109_();
        // The counts are taken again here because hasMaterials stops at the first shortfall and
        // never holds full totals.
        int haveEssence = countItem(inv, ModItems.CORRUPTED_ESSENCE.get());
        int haveStars = countItem(inv, Items.f_42686_);
        int haveEgg = countItem(inv, Items.f_42104_);

        StringBuilder msg = new StringBuilder(
                "§4☠ §cTranscendence Ritual — missing materials:\n" +
                        formatLine("Corrupted Essence", haveEssence, CORRUPTED_ESSENCE_COST) +
                        formatLine("Nether Star", haveStars, NETHER_STAR_COST) +
                        formatLine("Dragon Egg", haveEgg, DRAGON_EGG_COST));
        // Each required totem gets its own line with a need of 1.
        for (Item t : totems) {
            int haveT = countItem(inv, t);
            msg.append(formatLine(totemDisplayName(t), haveT, 1));
        }
        player.m_213846_(Component.m_237113_(msg.toString()));
    }

    private static String formatLine(String name, int have, int need) {
        // A met requirement shows in green and an unmet one in red; for example, have 3 and need 5
        // gives a red 3/5 line.
        String color = have >= need ? "§a" : "§c";
        return "§8 • §f" + name + ": " + color + have + "§7/" + need + "\n";
    }

    /**
     * Debug: skips the ritual materials check and opens the transcendence
     * choice screen.
     */
    public static void debugTrigger(ServerPlayer player) {
        // This keeps the altar's level and already-transcended checks but skips the altar,
        // sneaking, ritual-done and materials checks, and it reports failures as chat messages
        // instead of returning silently.
        player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(data -> {
            if (data.getClassLevel() < 20) {
                player.m_213846_(Component.m_237113_("§cPlayer is not L20."));
                return;
            }
            if (data.hasChoiceForLevel(20) || data.getTranscendenceChoice() >= 0) {
                player.m_213846_(Component.m_237113_("§cAlready transcended."));
                return;
            }
            // It writes the same flag as a real ritual, so ritualCompleted and the altar check
            // treat both the same way.
            player.getPersistentData().m_128379_("TranscendenceRitualDone", true);
            player.getPersistentData().m_128473_("TranscendenceReady");
            ModNetworking.sendToPlayer(
                    new OpenGuiPacket(OpenGuiPacket.GuiType.TRANSCENDENCE_CHOICE, 20),
                    player);
        });
    }
}
