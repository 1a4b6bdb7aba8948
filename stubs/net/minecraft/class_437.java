// Stand-in for the game's screen: the stand-in client prints it and hands it the console's lines.
package net.minecraft;

public abstract class class_437 {
    public abstract void input(String line);
}
