// Stand-in for Forge 47's net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent: only what the mod calls.
package net.minecraftforge.event.entity.living;

public class LivingEquipmentChangeEvent extends net.minecraftforge.eventbus.api.Event {
}
