/*
 * Defines the mod's config: capacity multipliers and fuel rates for boost levels 2 and 3, plus an
 * auto-downshift switch and its cooldown. Every value is defined in one static initializer on a
 * shared builder, with each group nested under its own pushed section. SPEC is built only after
 * the last define, and other code reads the values through the typed handles.
 */
package com.taltarex.portableengineoverdrive.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigConfiguration {
    /**
     * The same builder instance carries the push and pop state. Each push must be matched by a pop
     * before build, or later keys nest under the wrong section.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.DoubleValue BOOST_LEVEL_2_CAPACITY_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BOOST_LEVEL_3_CAPACITY_MULTIPLIER;

    public static final ModConfigSpec.IntValue BOOST_LEVEL_2_FUEL_RATE;
    public static final ModConfigSpec.IntValue BOOST_LEVEL_3_FUEL_RATE;

    public static final ModConfigSpec.BooleanValue ALLOW_AUTO_DOWNSHIFT;
    public static final ModConfigSpec.IntValue DOWNSHIFT_COOLDOWN_TICKS;

    static {
        // Opens the capacity_multipliers section. Both multiplier keys below land inside it until
        // the pop that follows them.
        BUILDER.comment("Stress capacity multipliers for each boost level.").push("capacity_multipliers");

        // The lower bound of 1.0 means a boost can never reduce the engine's base capacity.
        BOOST_LEVEL_2_CAPACITY_MULTIPLIER = BUILDER
                .comment("Stress capacity multiplier when the engine is at boost level 2.",
                        "Default: 2.0", "Range: 1.0 - 99999.0")
                .defineInRange("boost2xCapacityMultiplier", 2.0, 1.0, 99999.0);

        BOOST_LEVEL_3_CAPACITY_MULTIPLIER = BUILDER
                .comment("Stress capacity multiplier when the engine is at boost level 3.",
                        "Default: 4.0", "Range: 1.0 - 99999.0")
                .defineInRange("boost3xCapacityMultiplier", 4.0, 1.0, 99999.0);

        BUILDER.pop();

        BUILDER.comment("Extra fuel consumption cost for each boost level.").push("fuel_costs");

        // The mixin burns rate minus 1 extra per tick. The default of 3 therefore costs 2 extra
        // per tick, and the minimum of 1 costs nothing.
        BOOST_LEVEL_2_FUEL_RATE = BUILDER
                .comment("Extra Fuel consumption rate at boost level 2. 1 = no extra fuel cost.",
                        "Default: 3", "Range: 1 - 999")
                .defineInRange("boost2xFuelCost", 3, 1, 999);

        BOOST_LEVEL_3_FUEL_RATE = BUILDER
                .comment("Extra Fuel consumption rate at boost level 3. 1 = no extra fuel cost.",
                        "Default: 6", "Range: 1 - 999")
                .defineInRange("boost3xFuelCost", 6, 1, 999);

        BUILDER.pop();

        BUILDER.comment("Controls whether the engine is allowed to automatically lower its",
                "boost level when the kinetic network stress no longer requires it.").push("downshift");

        // When this is false, the mixin skips the whole downshift branch. The level then falls
        // back to 1 only when the total burn time reaches zero.
        ALLOW_AUTO_DOWNSHIFT = BUILDER
                .comment("If true, the engine automatically downshifts (lowers boost level)",
                        "once the network stress allows it.",
                        "If false, the engine only ever upshifts; boost level will only",
                        "reset back to 1 when the engine runs out of fuel.")
                .define("allowAutoDownshift", true);

        // The counter is checked after it is incremented, so a value of 0 or 1 downshifts on the
        // first qualifying tick.
        DOWNSHIFT_COOLDOWN_TICKS = BUILDER
                .comment("Cooldown (in ticks, 20 ticks = 1 second) the engine must wait before",
                        "it is allowed to downshift")
                .defineInRange("downshiftCooldownTicks", 40, 0, 999);

        BUILDER.pop();
        // The spec is built last, so it includes every value defined above.
        SPEC = BUILDER.build();
    }
}
