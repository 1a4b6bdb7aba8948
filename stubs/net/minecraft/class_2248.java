// Stand-in for the game's block: its translation key and its one state.
package net.minecraft;

public class class_2248 {
    private final String translationKey;
    public final class_2680 state = new class_2680(this);

    public class_2248(String translationKey) {
        this.translationKey = translationKey;
    }

    public String method_63499() {
        return translationKey;
    }
}
