// Stand-in for Forge 47's net.minecraftforge.fml.InterModComms: messages queued for other mods.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> MESSAGES = new ArrayList<>();

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        MESSAGES.add(new IMCMessage(modId, method, thing));
        return true;
    }

    /** The messages sent to the mod, each taken once. */
    public static java.util.stream.Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> taken = MESSAGES.stream().filter(m -> m.modId().equals(modId)).toList();
        MESSAGES.removeAll(taken);
        return taken.stream();
    }
}
