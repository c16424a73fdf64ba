/*
 * Checks the boost levels the mod adds to the portable engine: shifting up when overstressed,
 * shifting down after a cooldown, extra fuel burn, the tooltip, saving and client sync. Each test
 * builds a server-side engine and one consumer through start, ticks only the engine, and reads the
 * level back from saved data. The config values are static, so a value set in one test stays set
 * for tests run after it.
 */
package com.taltarex.portableengineoverdrive;

import static com.taltarex.portableengineoverdrive.configuration.ConfigConfiguration.*;
import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.content.blocks.portable_engine.PortableEngineBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

// The engine gives 256 su at level 1; a consumer of load N, 16N su.
class PortableEngineOverdriveTest {
    final PortableEngineBlockEntity engine = new PortableEngineBlockEntity(null, null, null);
    final KineticNetwork network = new KineticNetwork();

    KineticBlockEntity start(int boostLevel, float load) {
        CompoundTag save = new CompoundTag();
        save.putInt("BurnTime", 1000);
        save.putInt("SimxBoostLevel", boostLevel);
        // Loading the save sets both burn times to 1000 and the starting level, so the engine
        // turns at 16 rpm from the first tick.
        engine.read(save, null, false);
        engine.setLevel(new Level(false));
        network.add(engine);
        KineticBlockEntity consumer = new KineticBlockEntity(load, 16);
        network.add(consumer);
        return consumer;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++)
            engine.tick();
    }

    /**
     * The level is read back from the SimxBoostLevel key of a fresh save, as the tests have no
     * other view of it.
     */
    int boostLevel() {
        CompoundTag save = new CompoundTag();
        engine.write(save, null, false);
        return save.getInt("SimxBoostLevel");
    }

    @Test
    void startRegistersTheCommonConfig() {
        ModContainer container = new ModContainer();
        new PortableEngineOverdrive(container);
        assertSame(SPEC, container.configs.get(ModConfig.Type.COMMON));
    }

    @Test
    void upshiftsOneLevelPerOverstressedTickUpToThree() {
        // Stress is 40 × 16 = 640 su against 256, so each tick shifts up: level 2 gives 512, still
        // short, and level 3 gives 1024, which covers it.
        KineticBlockEntity consumer = start(1, 40);
        tick(1);
        assertEquals(512, network.calculateCapacity());
        tick(1);
        assertEquals(1024, network.calculateCapacity());
        assertFalse(consumer.isOverStressed());
        // 1280 su now exceeds 1024, yet the level stays at 3.
        network.add(new KineticBlockEntity(40, 16));
        tick(1);
        assertEquals(3, boostLevel());
    }

    @Test
    void downshiftsOnlyWhenEnabledAfterCooldownOfTicksThatCoverTheStress() {
        // Stress is 20 × 16 = 320 su, which level 2 covers, so only the config and the cooldown
        // keep the level at 3.
        start(3, 20);
        ALLOW_AUTO_DOWNSHIFT.set(false);
        tick(50);
        int disabledLevel = boostLevel();
        ALLOW_AUTO_DOWNSHIFT.set(true);
        tick(30);
        // In this tick level 2 would not cover the 320 su, which restarts the count.
        BOOST_LEVEL_2_CAPACITY_MULTIPLIER.set(1.0);
        tick(1);
        BOOST_LEVEL_2_CAPACITY_MULTIPLIER.set(2.0);
        // Downshifting needs 40 covering ticks in a row: after 39 more the level is still 3 and
        // the 40th shifts it, so the 30 before the break did not count.
        tick(39);
        assertEquals(3, disabledLevel);
        assertEquals(3, boostLevel());
        tick(1);
        assertEquals(2, boostLevel());
    }

    @Test
    void fuelPenaltyNeverEmptiesTheFuelNorTouchesInfiniteFuel() {
        start(2, 0);
        // At level 2 a tick burns 3: 1 by the engine's own tick and 2 more for the boost.
        tick(1);
        assertEquals(997, engine.getCurrentBurnTime());
        engine.setFuel(2, false);
        tick(1);
        // From 2 the engine's tick leaves 1, and the extra burn stops there instead of emptying
        // the fuel.
        assertEquals(1, engine.getCurrentBurnTime());
        engine.setFuel(50, true);
        tick(1);
        assertEquals(50, engine.getCurrentBurnTime());
    }

    @Test
    void outOfFuelDropsToLevelOneAndUpdatesTheNetwork() {
        KineticBlockEntity consumer = start(3, 40);
        // With no fuel the engine gives no speed and so no capacity; the stub network sets
        // overstress only in add and updateCapacity, so true here shows the network was updated
        // during the tick.
        engine.setFuel(0, false);
        tick(1);
        assertEquals(1, boostLevel());
        assertTrue(consumer.isOverStressed());
    }

    @Test
    void tooltipShowsFuelRateAboveLevelOneWhenTheEngineHadContent() {
        List<Component> tooltip = new ArrayList<>();
        start(3, 0);
        engine.addToGoggleTooltip(tooltip, false);
        engine.setFuel(0, false);
        engine.addToGoggleTooltip(tooltip, false);
        tick(1);
        // The tick with no fuel dropped the level to 1, so fuel of 9 gets no rate line.
        engine.setFuel(9, false);
        engine.addToGoggleTooltip(tooltip, false);
        assertEquals(List.of("Burn time: 1000", "    Fuel rate: x6", "Burn time: 9"),
                tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void saveWithoutBoostLevelKeepsTheLevel() {
        start(3, 0);
        engine.read(new CompoundTag(), null, false);
        assertEquals(3, boostLevel());
    }

    @Test
    void syncsChangedLevelToClientsWhoNeverShiftThemselves() {
        start(1, 40);
        tick(1);
        assertTrue(engine.changed);
        assertEquals(2, engine.sentToClients.getInt("SimxBoostLevel"));
        engine.setLevel(new Level(true));
        // Still 640 su over 512 su, yet on a client-side level five ticks leave level 2.
        tick(5);
        assertEquals(2, boostLevel());
        engine.setLevel(null);
        engine.setFuel(0, false);
        tick(1);
        assertEquals(2, boostLevel());
    }
}
