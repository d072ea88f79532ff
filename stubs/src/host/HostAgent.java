// The host's Mixin platform agent: it makes the side CLIENT (one process holds the server and the clients, so
// both mixin lists apply) and keeps the phase consumer, through which the launcher enters the DEFAULT phase.
package host;

import java.util.Collection;
import java.util.List;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.util.IConsumer;

public class HostAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    static IConsumer<MixinEnvironment.Phase> phases;

    @Override public void init() {}

    @Override public String getSideName() { return "CLIENT"; }

    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }

    @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phases = phaseConsumer;
    }
}
