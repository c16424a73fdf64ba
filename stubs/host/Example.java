/*
 * Prints capacity, stress and burn time at ticks 0, 50 and 100 and whenever the saved
 * SimxBoostLevel changes, ticking the engine from tick 1, then prints its goggle tooltip.
 */
package host;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.taltarex.portableengineoverdrive.PortableEngineOverdrive;

import dev.simulated_team.simulated.content.blocks.portable_engine.PortableEngineBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;

/** The example, doing the host's part: an overloaded engine ticked for five seconds in a server level. */
public class Example {

    public static void main(String[] args) {
        new PortableEngineOverdrive(new ModContainer());
        PortableEngineBlockEntity engine = new PortableEngineBlockEntity(null, null, null);
        engine.setLevel(new Level(false));
        engine.setFuel(1600, false);
        KineticNetwork network = new KineticNetwork();
        network.add(engine);
        network.add(new KineticBlockEntity(40, 16));

        for (int tick = 0, shown = 0; tick <= 100; tick++) {
            if (tick > 0)
                engine.tick();
            CompoundTag saved = new CompoundTag();
            engine.write(saved, null, false);
            if (saved.getInt("SimxBoostLevel") != shown || tick % 50 == 0) {
                shown = saved.getInt("SimxBoostLevel");
                System.out.printf("tick %3d: boost level %d, capacity %.0f su / stress %.0f su, burn time %d%n", tick,
                        shown, network.calculateCapacity(), network.calculateStress(), engine.getCurrentBurnTime());
            }
        }
        List<Component> tooltip = new ArrayList<>();
        engine.addToGoggleTooltip(tooltip, false);
        tooltip.forEach(line -> System.out.println("Goggles: " + line.getString()));
    }
}
