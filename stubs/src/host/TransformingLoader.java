// The host's class loader: child-first for the mod and the stand-ins, each class run through the Mixin
// transformer before it is defined; Mixin, ASM, the JDK, Kotlin and the other libraries stay with the parent.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class TransformingLoader extends URLClassLoader {
    private static final String[] CHILD_FIRST = {
        "com.ixtador.", "net.minecraft.", "com.cobblemon.", "com.gitlab.srcmc.", "net.fabricmc.api.", "net.fabricmc.fabric.",
        "net.fabricmc.loader.", "me.lucko.", "com.mojang.", "host.game.",
    };

    static { registerAsParallelCapable(); }

    private final IMixinTransformer transformer;

    TransformingLoader(URL[] urls, ClassLoader parent, IMixinTransformer transformer) {
        super(urls, parent);
        this.transformer = transformer;
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean mine = false;
        for (String p : CHILD_FIRST) mine |= name.startsWith(p);
        if (!mine) return super.loadClass(name, resolve);
        // Listed names never reach the parent, unlike URLClassLoader's parent-first lookup, so a
        // class absent from these URLs throws ClassNotFoundException even when the parent has it.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) throw new ClassNotFoundException(name);
                byte[] bytes;
                try (InputStream in = url.openStream()) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
