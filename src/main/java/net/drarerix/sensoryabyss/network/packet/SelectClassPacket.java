package net.drarerix.sensoryabyss.network.packet;

import java.util.function.Supplier;

import net.drarerix.sensoryabyss.Config;
import net.drarerix.sensoryabyss.capability.ModCapabilities;
import net.drarerix.sensoryabyss.capability.player.IPlayerClassData;
import net.drarerix.sensoryabyss.classes.ClassRegistry;
import net.drarerix.sensoryabyss.difficulty.DifficultyEventHandler;
import net.drarerix.sensoryabyss.event.AfflictionEffectHandler;
import net.drarerix.sensoryabyss.lore.PoemRegistry;
import net.drarerix.sensoryabyss.lore.PoemUnlocker;
import net.drarerix.sensoryabyss.network.ModNetworking;
import net.drarerix.sensoryabyss.sense.SenseType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server packet sent when the player picks an affliction class
 * during the one-time selection.
 *
 * The server decides what actually gets applied based on the
 * enableClassSystem config flag and the per-class flags.
 */
public class SelectClassPacket {

    /**
     * Sent as an ordinal, so client and server must share the enum order. Reordering
     * AfflictionClass changes what each number means.
     */
    private final int classOrdinal; // AfflictionClass.ordinal()

    public SelectClassPacket(IPlayerClassData.AfflictionClass afflictionClass) {
        this.classOrdinal = afflictionClass.ordinal();
    }

    private SelectClassPacket(int classOrdinal) {
        this.classOrdinal = classOrdinal;
    }

    public static void encode(SelectClassPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.classOrdinal);
    }

    public static SelectClassPacket decode(FriendlyByteBuf buf) {
        return new SelectClassPacket(buf.readInt());
    }

    public static void handle(SelectClassPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Validate ordinal
            if (packet.classOrdinal < 0
                    || packet.classOrdinal >= IPlayerClassData.AfflictionClass.values().length) return;

            IPlayerClassData.AfflictionClass selectedClass =
                    IPlayerClassData.AfflictionClass.values()[packet.classOrdinal];

            // The server enforces the config. A disabled choice is ignored without a reply, and
            // nothing is recorded.
            if (!Config.COMMON.enableClassSystem.get()) return;
            if (!isClassEnabled(selectedClass)) return;

            player.getCapability(ModCapabilities.PLAYER_CLASS_DATA).ifPresent(classData -> {

                // One-time gate: ignore a re-pick once a class, or an explicit
                // DECLINE (stored as "hasChosenClass" with afflictionClass
                // NONE), has been recorded.
                if (classData.hasChosenClass() || classData.hasClass()) return;

                boolean declining = selectedClass == IPlayerClassData.AfflictionClass.NONE;
                // A refused decline records nothing, so the player can still pick a class later.
                if (declining && !Config.COMMON.allowClasslessPlayers.get()) return;

                // Recording the choice here makes the gate above reject any later packet.
                classData.setAfflictionClass(selectedClass);
                classData.setHasChosenClass(true);
                var chosen = ClassRegistry.getClass(selectedClass);
                if (chosen != null) chosen.onClassSelected(player, classData);

                // The Unfed start their hunger timer on choosing.
                if (selectedClass == IPlayerClassData.AfflictionClass.THE_UNFED) {
                    AfflictionEffectHandler.initUnfedHunger(player);
                }

                // Grant the class's lost sense so its effects apply immediately;
                // skipped when declining.
                if (!declining) {
                    player.getCapability(ModCapabilities.PLAYER_SENSE_DATA).ifPresent(senseData -> {
                        SenseType lostSense = selectedClass.getLostSense();
                        if (lostSense != null) {
                            senseData.setLostSense(lostSense);
                        }
                        // Sync is sent even when the class has no lost sense.
                        ModNetworking.sendToPlayer(new SyncSenseDataPacket(senseData), player);
                    });
                }

                // Sync class data back to client
                ModNetworking.sendToPlayer(new SyncClassDataPacket(classData), player);

                // First poem: the choice itself, a page in the world's book.
                ResourceLocation poemId = PoemRegistry.classPoem(selectedClass);
                if (poemId != null) PoemUnlocker.unlock(player, poemId);

                // Schedule difficulty events for the newly chosen class, if needed.
                DifficultyEventHandler.scheduleIfNeeded(player);
            });
        });
        ctx.get().setPacketHandled(true);
    }

    private static boolean isClassEnabled(IPlayerClassData.AfflictionClass cls) {
        Config.Common cfg = Config.COMMON;
        // No default branch: a new AfflictionClass constant won't compile until it gets a case
        // here.
        return switch (cls) {
            // NONE always passes here. Declining is gated separately by allowClasslessPlayers.
            case NONE          -> true;
            case THE_BLINDED   -> cfg.enableBlindedClass.get();
            case THE_DEAFENED  -> cfg.enableDeafenedClass.get();
            case THE_NUMB      -> cfg.enableNumbClass.get();
            case THE_ANOSMIAC  -> cfg.enableAnosmiacClass.get();
            case THE_UNFED     -> cfg.enableUnfedClass.get();
            case THE_SHATTERED -> cfg.enableShatteredClass.get();
        };
    }
}
