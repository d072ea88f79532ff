// The stand-in host's launcher: it does the part Fabric Loader plays for the mod. It weaves the mixins named by
// the mod's own duelrules.mixins.json with sponge-mixin (one transformer a JVM, shared by every run), then runs
// the console (host.game.Console) in a fresh transforming class loader, so that each run starts from clean
// statics, as a new game launch does.
package host;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Main {
    private static IMixinTransformer transformer;

    private Main() {}

    public static void main(String[] args) throws Exception {
        run(args, System.in, System.out);
    }

    public static void run(String[] args, InputStream in, PrintStream out) throws Exception {
        URL classes = Main.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new TransformingLoader(new URL[] {classes}, Main.class.getClassLoader(), transformer());
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            loader.loadClass("host.game.Console").getMethod("run", String[].class, InputStream.class, PrintStream.class)
                .invoke(null, args, in, out);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("duelrules.mixins.json");
            HostAgent.phases.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = HostMixinService.factory.createTransformer();
        }
        return transformer;
    }
}
