// Stand-in for EchoLib's config screen: shows its entries and takes the console's lines
// ("<entry> = <value>", "reset <entry>", "save", "cancel").
package com.twentyeightisme.echolib.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

public class EchoLibScreen extends class_437 {
    private static final String HELP = "Type <entry> = <value>, reset <entry>, save or cancel";
    private final class_437 parent;
    private final String title;
    private final List<EchoLibCategory> categories = new ArrayList<>();
    private Runnable saveAction = () -> { };

    EchoLibScreen(class_437 parent, String title) {
        this.parent = parent;
        this.title = title;
    }

    public EchoLibScreen setSaveAction(Runnable saveAction) {
        this.saveAction = saveAction;
        return this;
    }

    public EchoLibCategory addCategory(String name) {
        EchoLibCategory category = new EchoLibCategory(name);
        categories.add(category);
        return category;
    }

    @Override
    public void input(String line) {
        if (line.equals("save") || line.equals("cancel")) {
            if (line.equals("save")) {
                categories.forEach(category -> category.entries.forEach(EchoLibEntry::apply));
                saveAction.run();
            }
            class_310.method_1551().method_1507(parent);
            return;
        }
        boolean reset = line.startsWith("reset ");
        String name = (reset ? line.substring(6) : line.replaceFirst("\\s*=.*", "")).strip();
        EchoLibEntry<?> entry = categories.stream().flatMap(category -> category.entries.stream())
                .filter(e -> e.name.equals(name)).findFirst().orElse(null);
        MinecraftServer.print(entry == null || (!reset && !line.contains("=")) ? HELP
                : reset ? entry.reset() : entry.edit(line.substring(line.indexOf('=') + 1).strip()));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("=== " + title + " ===");
        for (EchoLibCategory category : categories) {
            text.append("\n[").append(category.name).append(']');
            category.entries.forEach(entry -> text.append("\n  ").append(entry));
        }
        return text.append("\n").append(HELP).toString();
    }
}
