// Stand-in for Forge 47's net.minecraftforge.client.model.generators.ItemModelBuilder: only what the mod calls.
package net.minecraftforge.client.model.generators;

public class ItemModelBuilder {
}
