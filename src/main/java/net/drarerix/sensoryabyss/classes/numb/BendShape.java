package net.drarerix.sensoryabyss.classes.numb;

/**
 * The shapes a cast can take, each with its shell cost, cooldown and send behaviour.
 */
public enum BendShape {

    /**
     * Arguments are label, shell cost, cooldown, send style, send count, send speed, sendable and
     * aimable. WALL rolls and has send speed 0. CAGE cannot be sent.
     */
    BOULDER("Boulder", 0.10f, 60, SendStyle.ARC, 1, 2.15, true, true),
    WALL("Wall", 0.16f, 100, SendStyle.ROLL, 3, 0.0, true, false),
    PILLAR("Pillar", 0.12f, 80, SendStyle.MORTAR, 1, 0.95, true, true),
    CAGE("Cage", 0.22f, 500, SendStyle.ARC, 1, 1.55, false, true),
    /**
     * DOME is left out of wheelShapes(), so the wheel never offers it.
     */
    DOME("Dome", 0.60f, 1800, SendStyle.ARC, 1, 1.5, true, true);

    /** How a sent shape travels to its target. */
    public enum SendStyle { ARC, ROLL, MORTAR }

    private final String label;
    private final float shellCost;
    private final int cooldown;
    private final SendStyle sendStyle;
    private final int sendCount;
    private final double sendSpeed;
    private final boolean sendable;
    private final boolean aimable;
    public static final double ROLL_RANGE = 18.0;

    BendShape(String label, float shellCost, int cooldown, SendStyle sendStyle,
              int sendCount, double sendSpeed, boolean sendable, boolean aimable) {
        this.label = label;
        this.shellCost = shellCost;
        this.cooldown = cooldown;
        this.sendStyle = sendStyle;
        this.sendCount = sendCount;
        this.sendSpeed = sendSpeed;
        this.sendable = sendable;
        this.aimable = aimable;
    }

    public String label() { return label; }
    public float shellCost() { return shellCost; }
    public int cooldown() { return cooldown; }

    /** The key this shape's cooldown is stored under. */
    public String cooldownKey() { return "Numb_ShapeCd_" + name(); }
    public SendStyle sendStyle() { return sendStyle; }
    /** Whether the shape can be sent. */
    public boolean sendable() { return sendable; }
    /** Whether the shape is aimed when cast. */
    public boolean aimable() { return aimable; }
    public int sendCount() { return sendCount; }
    public double sendSpeed() { return sendSpeed; }

    /** The shapes shown on the wheel. */
    public static BendShape[] wheelShapes() {
        // A fresh array is built on every call, so callers may alter it.
        return new BendShape[]{ BOULDER, WALL, PILLAR, CAGE };
    }

    /**
     * Out-of-range input returns null. Ints map to constants by declaration order.
     */
    public static BendShape byOrdinal(int ordinal) {
        BendShape[] all = values();
        return (ordinal < 0 || ordinal >= all.length) ? null : all[ordinal];
    }
}
