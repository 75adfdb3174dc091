// Stand-in for Forge 47's net.minecraftforge.client.model.generators.ItemModelProvider: only what the mod calls.
package net.minecraftforge.client.model.generators;

public class ItemModelProvider {
}
