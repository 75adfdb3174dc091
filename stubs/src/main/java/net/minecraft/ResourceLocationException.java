// Stand-in for Minecraft 1.20.1's net.minecraft.ResourceLocationException: only what the mod calls.
package net.minecraft;

/** Thrown where a text is no valid resource location. */
public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
