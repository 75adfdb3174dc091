// Stand-in for Forge 47's net.minecraftforge.client.model.data.ModelData: only what the mod calls.
package net.minecraftforge.client.model.data;

public class ModelData {
}
