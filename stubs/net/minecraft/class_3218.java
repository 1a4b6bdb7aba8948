// Stand-in for the game's server world: its players and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    public final List<class_3222> players = new ArrayList<>();
    public final List<class_1297> entities = new ArrayList<>();

    public List<class_3222> method_18456() {
        return players;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }
}
