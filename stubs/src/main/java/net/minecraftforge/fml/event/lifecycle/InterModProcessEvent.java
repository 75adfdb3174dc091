// Stand-in for Forge 47's net.minecraftforge.fml.event.lifecycle.InterModProcessEvent: posted to each mod after
// InterModEnqueueEvent, when it takes the IMC messages sent to it.
package net.minecraftforge.fml.event.lifecycle;

public class InterModProcessEvent extends ParallelDispatchEvent {
}
