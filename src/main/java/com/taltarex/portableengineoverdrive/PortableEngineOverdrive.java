package com.taltarex.portableengineoverdrive;

import com.taltarex.portableengineoverdrive.configuration.ConfigConfiguration;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The class NeoForge constructs for this mod. The engine changes themselves come from the mixin
 * config named in neoforge.mods.toml.
 */
@Mod("portableengineoverdrive")
public class PortableEngineOverdrive {

    public PortableEngineOverdrive(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, ConfigConfiguration.SPEC);
    }
}
