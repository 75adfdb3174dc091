package net.drarerix.sensoryabyss.worldgen.structure;

// Abandoned Graveyard structure; currently has no content.
public final class AbandonedGraveyardStructure {
    /**
     * Private constructor; this class is not meant to be instantiated.
     */
    private AbandonedGraveyardStructure() {}
}
