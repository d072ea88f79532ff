// Stand-in for Minecraft 1.21.1 client/MinecraftClient: one client a player, with its current screen. The
// stand-in host runs every client in one process and serves one at a time: getInstance() answers the
// client of the player being served.
package net.minecraft;

public class class_310 {
    private static class_310 current;

    /** the player this client is connected as, on the current server */
    public class_3222 player;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    public final int width = 960, height = 540;

    /** getInstance() */
    public static class_310 method_1551() { return current; }

    /** makes this client the one being served */
    public static void serve(class_310 client) { current = client; }

    /** setScreen(screen) */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** execute(task): the caller is on the client thread, so the task runs now */
    public void execute(Runnable task) { task.run(); }
}
