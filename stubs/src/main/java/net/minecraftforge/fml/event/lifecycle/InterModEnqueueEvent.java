// Stand-in for Forge 47's net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
