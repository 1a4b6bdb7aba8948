// Stand-in for EchoLib's entry point (EchoLib is not served here): makes config screens.
package com.twentyeightisme.echolib.api;

import net.minecraft.class_437;

public final class EchoLibAPI {
    public static EchoLibScreen createScreen(class_437 parent, String title) {
        return new EchoLibScreen(parent, title);
    }
}
