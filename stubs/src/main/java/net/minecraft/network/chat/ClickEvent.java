// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.ClickEvent: only what the mod calls.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public static enum Action {
        OPEN_URL;
    }
}
