/*
 * Builds ritual recipes from JSON recipe files in m_6729_, writes them to network buffers in
 * m_6178_ and reads them back in m_8005_. The two buffer methods must handle fields in the same
 * order: ritual type, chalk pairs, pedestal entries, duration, then the flagged spell ID and
 * outcome. Nothing in the data marks where one field ends. Both readers fill an EnumMap and an
 * ArrayList and pass them to the RitualRecipe constructor.
 */
package net.drarerix.sensoryabyss.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.drarerix.sensoryabyss.block.ChalkMarkBlock;
import net.drarerix.sensoryabyss.magic.ritual.RitualDefinition;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public class RitualRecipeSerializer implements RecipeSerializer<RitualRecipe> {

    @Override
    public RitualRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
        // Parse ritual type
        String typeStr = GsonHelper.m_13906_(json, "ritual_type");
        // Locale.ROOT keeps upper-casing the same under any system locale. A name that matches no
        // constant makes valueOf throw IllegalArgumentException, which stops the parse.
        RitualDefinition.RitualType ritualType = RitualDefinition.RitualType.valueOf(typeStr.toUpperCase(Locale.ROOT));

        // Parse chalk requirements
        Map<ChalkMarkBlock.ChalkColor, Integer> requiredChalk = new EnumMap<>(ChalkMarkBlock.ChalkColor.class);
        JsonObject chalkObj = GsonHelper.m_13930_(json, "chalk");
        // Each chalk key is a colour name, matched without regard to case, and its value is the
        // required count; an unknown colour or a non-numeric value throws.
        for (var entry : chalkObj.entrySet()) {
            ChalkMarkBlock.ChalkColor color = ChalkMarkBlock.ChalkColor.valueOf(
                    entry.getKey().toUpperCase(Locale.ROOT));
            requiredChalk.put(color, entry.getValue().getAsInt());
        }

        // Parse pedestal items
        List<RitualDefinition.PedestalRequirement> pedestalItems = new ArrayList<>();
        JsonArray pedestalArray = GsonHelper.m_13933_(json, "pedestals");
        // Entries keep their order, and each repeat of an item means matchesRitual needs one more
        // stack of it.
        for (JsonElement elem : pedestalArray) {
            JsonObject pedestalObj = elem.getAsJsonObject();
            ResourceLocation itemId = new ResourceLocation(GsonHelper.m_13906_(pedestalObj, "item"));
            Item item = ForgeRegistries.ITEMS.getValue(itemId);
            // An unregistered item ID aborts parsing with an error that names both the item and
            // the recipe.
            if (item == null) {
                throw new IllegalStateException("Unknown item '" + itemId + "' in ritual recipe " + recipeId);
            }
            // consume defaults to true and is only carried into the requirement; matching ignores
            // it.
            boolean consume = GsonHelper.m_13855_(pedestalObj, "consume", true);
            pedestalItems.add(new RitualDefinition.PedestalRequirement(item, consume));
        }

        // Parse duration
        int durationTicks = GsonHelper.m_13824_(json, "duration", 200);

        // Parse outcome
        ResourceLocation spellId = null;
        // Optional outcome fields stay null when their keys are absent, and the network writer
        // records that as a false flag.
        if (json.has("spell_id")) {
            spellId = new ResourceLocation(GsonHelper.m_13906_(json, "spell_id"));
        }
        String outcomeData = null;
        if (json.has("outcome")) {
            outcomeData = GsonHelper.m_13906_(json, "outcome");
        }

        return new RitualRecipe(recipeId, ritualType, requiredChalk, pedestalItems,
                durationTicks, spellId, outcomeData);
    }

    @Override
    @Nullable
    public RitualRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
        // Reads in exactly the order m_6178_ writes. Each chalk entry is a colour followed by its
        // count, repeated chalkSize times.
        RitualDefinition.RitualType ritualType = buffer.m_130066_(RitualDefinition.RitualType.class);

        int chalkSize = buffer.m_130242_();
        Map<ChalkMarkBlock.ChalkColor, Integer> requiredChalk = new EnumMap<>(ChalkMarkBlock.ChalkColor.class);
        for (int i = 0; i < chalkSize; i++) {
            requiredChalk.put(buffer.m_130066_(ChalkMarkBlock.ChalkColor.class), buffer.m_130242_());
        }

        int pedestalSize = buffer.m_130242_();
        List<RitualDefinition.PedestalRequirement> pedestalItems = new ArrayList<>(pedestalSize);
        for (int i = 0; i < pedestalSize; i++) {
            Item item = ForgeRegistries.ITEMS.getValue(buffer.m_130281_());
            boolean consume = buffer.readBoolean();
            pedestalItems.add(new RitualDefinition.PedestalRequirement(item, consume));
        }

        int durationTicks = buffer.m_130242_();

        ResourceLocation spellId = null;
        // A false flag means the field was null when written, and nothing more is read for it.
        if (buffer.readBoolean()) {
            spellId = buffer.m_130281_();
        }

        String outcomeData = null;
        if (buffer.readBoolean()) {
            outcomeData = buffer.m_130277_();
        }

        return new RitualRecipe(recipeId, ritualType, requiredChalk, pedestalItems,
                durationTicks, spellId, outcomeData);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buffer, RitualRecipe recipe) {
        // Each collection goes out as its size and then its entries, so the reader knows how many
        // to take. Chalk order does not matter because each colour travels with its count.
        buffer.m_130068_(recipe.getRitualType());

        Map<ChalkMarkBlock.ChalkColor, Integer> chalk = recipe.getRequiredChalk();
        buffer.m_130130_(chalk.size());
        for (var entry : chalk.entrySet()) {
            buffer.m_130068_(entry.getKey());
            buffer.m_130130_(entry.getValue());
        }

        List<RitualDefinition.PedestalRequirement> pedestals = recipe.getPedestalItems();
        buffer.m_130130_(pedestals.size());
        for (var req : pedestals) {
            // Items are sent as registry keys and looked up again by the reader.
            buffer.m_130085_(ForgeRegistries.ITEMS.getKey(req.item()));
            buffer.writeBoolean(req.consume());
        }

        buffer.m_130130_(recipe.getDurationTicks());

        ResourceLocation spellId = recipe.getSpellId();
        buffer.writeBoolean(spellId != null);
        if (spellId != null) buffer.m_130085_(spellId);

        String outcomeData = recipe.getOutcomeData();
        buffer.writeBoolean(outcomeData != null);
        if (outcomeData != null) buffer.m_130070_(outcomeData);
    }
}
