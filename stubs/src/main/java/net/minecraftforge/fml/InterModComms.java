// Stand-in for Forge 47's net.minecraftforge.fml.InterModComms: messages queued for other mods.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class InterModComms {
    public record IMCMessage(String modId, String method, Supplier<?> thing) {
    }

    private static final List<IMCMessage> MESSAGES = new ArrayList<>();

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        MESSAGES.add(new IMCMessage(modId, method, thing));
        return true;
    }
}
