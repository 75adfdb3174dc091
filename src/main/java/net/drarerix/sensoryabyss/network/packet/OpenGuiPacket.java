/*
 * Tells the client which screen or level-up choice to present, with an optional integer and a list
 * of string ids. The server builds it through one of three constructors. encode writes the type,
 * the integer, the list size and the strings, and the buffer constructor reads them back in that
 * order. On the client, handleClient opens a screen directly for some types. The level-up types
 * are queued in ClientCache instead and announced in chat for the player to claim later.
 */
package net.drarerix.sensoryabyss.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.drarerix.sensoryabyss.client.ClientCache;
import net.drarerix.sensoryabyss.client.gui.ClassMasteryScreen;
import net.drarerix.sensoryabyss.client.gui.ClassSelectionScreen;
import net.drarerix.sensoryabyss.client.gui.SpellComposerScreen;
import net.drarerix.sensoryabyss.client.gui.SpellbookScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: tells the client which GUI to open.
 *
 * augmentChoices: list of ability/augment string IDs the player can choose from.
 */
public class OpenGuiPacket {

    private final GuiType guiType;
    private final int     extraData;
    /**
     * Holds a private copy made in the constructor; the buffer constructor fills it from the wire
     * instead.
     */
    private final List<String> augmentChoices;

    public enum GuiType {
        CLASS_SELECTION,
        SUBCLASS_SELECTION,
        STAT_CHOICE,
        COMBAT_STYLE_CHOICE,
        SUBCLASS_PASSIVE,
        AUGMENT_CHOICE,
        ABILITY_MODIFIER,
        SPEC_PATH_CHOICE,
        MASTERY_CHOICE,
        CORRUPTION_CHOICE,
        TRANSCENDENCE_CHOICE,
        ULTIMATE_UNLOCK,
        PROFICIENCY_INITIAL,
        PROFICIENCY_LEVEL,
        CLASS_MASTERY,
        SPELLBOOK,
        DEAFENED_COMPOSER,
    }

    public OpenGuiPacket(GuiType guiType) {
        this(guiType, 0, List.of());
    }

    public OpenGuiPacket(GuiType guiType, int extraData) {
        this(guiType, extraData, List.of());
    }

    public OpenGuiPacket(GuiType guiType, int extraData, List<String> augmentChoices) {
        this.guiType        = guiType;
        this.extraData      = extraData;
        // Copying separates the packet from the caller's list, and a null argument becomes an
        // empty list, so encode can read its size without a null check.
        this.augmentChoices = augmentChoices != null ? new ArrayList<>(augmentChoices) : new ArrayList<>();
    }

    /**
     * Acts as the decoder. It reads in the same order encode writes and sizes the list from the
     * count read just before the strings.
     */
    public OpenGuiPacket(FriendlyByteBuf buf) {
        this.guiType   = buf.m_130066_(GuiType.class);
        this.extraData = buf.readInt();
        int count      = buf.readInt();
        this.augmentChoices = new ArrayList<>(count);
        for (int i = 0; i < count; i++) augmentChoices.add(buf.m_130277_());
    }

    public static void encode(OpenGuiPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.guiType);
        buf.writeInt(packet.extraData);
        // The list size is written as a plain int ahead of the strings. The buffer constructor
        // reads it with readInt before reading that many strings.
        buf.writeInt(packet.augmentChoices.size());
        for (String id : packet.augmentChoices) buf.m_130070_(id);
    }

    public static void handle(OpenGuiPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The inner runnable runs only on the client dist, and handleClient then schedules its
        // work again through mc.execute.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> packet.handleClient()));
        context.setPacketHandled(true);
    }

    private void handleClient() {
        Minecraft mc = Minecraft.m_91087_();
        mc.execute(() -> {
            switch (guiType) {
                case CLASS_SELECTION ->
                        ClassSelectionScreen.open();
                case SUBCLASS_SELECTION,
                     STAT_CHOICE,
                     COMBAT_STYLE_CHOICE,
                     SUBCLASS_PASSIVE,
                     AUGMENT_CHOICE,
                     ABILITY_MODIFIER,
                     SPEC_PATH_CHOICE,
                     MASTERY_CHOICE,
                     CORRUPTION_CHOICE,
                     TRANSCENDENCE_CHOICE,
                     ULTIMATE_UNLOCK -> {
                        // Level-up choices are queued so they don't lock the player out.
                        // Press [L] to open the current pending choice when ready.
                        ClientCache.queueLevelUp(
                                new ClientCache.PendingLevelUp(
                                        guiType, extraData, augmentChoices));
                        // The choice is queued even when mc.f_91074_ is null; only the chat notice
                        // is skipped.
                        if (mc.f_91074_ != null) {
                            // total is read after queueLevelUp, so it is ClientCache's count at
                            // that moment. With 3 pending, the player sees the count message; with
                            // 1, the message names extraData as the level reached.
                            int total = ClientCache.pendingCount();
                            String msg = total > 1
                                    ? "§6✦ §e" + total + " level-ups pending! §7Press §6[L]§7 to claim them."
                                    : "§6✦ §eLevel " + extraData + " reached! §7Press §6[L]§7 to claim your unlock when ready.";
                            mc.f_91074_.m_5661_(
                                    Component.m_237113_(msg), false);
                        }
                }
                case CLASS_MASTERY ->
                        ClassMasteryScreen.open();
                case SPELLBOOK ->
                        SpellbookScreen.open();
                // extraData is passed through as the composer's only argument.
                case DEAFENED_COMPOSER ->
                        SpellComposerScreen.open(extraData);
            }
        });
    }

    public GuiType getGuiType()            { return guiType; }
    public int     getExtraData()          { return extraData; }
    /**
     * Returns the packet's own list rather than a copy, so changes made through it alter what
     * encode would write.
     */
    public List<String> getAugmentChoices(){ return augmentChoices; }
}
