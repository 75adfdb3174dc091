// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterClientReloadListenersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

/** Posted on the mod bus as the client's resources first load; each listener added runs on the client's resources. */
public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(SimpleJsonResourceReloadListener listener) {
        listeners.add(listener);
    }

    public List<SimpleJsonResourceReloadListener> getListeners() {
        return listeners;
    }
}
