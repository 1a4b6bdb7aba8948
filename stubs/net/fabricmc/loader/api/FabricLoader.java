// Stand-in for Fabric Loader's access point: it answers the side the stand-in loader started.
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;
import standin.loader.Launcher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvironmentType() {
        return EnvType.valueOf(Launcher.side);
    }
}
