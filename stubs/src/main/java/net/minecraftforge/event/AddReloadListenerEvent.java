// Stand-in for Forge 47's net.minecraftforge.event.AddReloadListenerEvent: only what the mod calls.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent() {
    }

    public void addListener(SimpleJsonResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners added, for the host to run. */
    public List<SimpleJsonResourceReloadListener> getListeners() {
        return listeners;
    }
}
