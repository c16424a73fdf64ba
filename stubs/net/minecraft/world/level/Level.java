package net.minecraft.world.level;

/** Stand-in for a Minecraft world, on the server or on a client. */
public class Level {
    public final boolean isClientSide;

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }
}
