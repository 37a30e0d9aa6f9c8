/*
 * Decides which heartbeat is due for a tag by asking a HeartbeatStore, reached through a Provider,
 * whether an SDK heartbeat and a global heartbeat should be sent now. The component definition
 * ties construction to a dependency container: its factory calls create, which reads the Context
 * and the HeartbeatDependency set and goes through the private constructor. That constructor wraps
 * the store lookup in a ProfileInteractor and builds a one-thread executor. The package-private
 * constructor takes the provider and executor directly.
 */
package heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import components.ApiToken;
import components.ComponentDefinition;
import components.DependencyContainer;
import components.ProfileInteractor;
import provider.Provider;

public class HeartbeatInfoImpl implements HeartbeatInfo {
    /**
     * Gives each thread the executor starts the same fixed name.
     */
    private static final ThreadFactory threadFactory = runnable -> newHeartbeatThread(runnable);
    private Provider<HeartbeatStore> provider;
    private final Executor executor;

    private HeartbeatInfoImpl(Context context, Set<HeartbeatDependency> set) {
        // Core size 0, max 1 and an unbounded queue: at most one thread runs tasks, the rest wait
        // in order, and the thread ends after 30 idle seconds.
        this(new ProfileInteractor(() -> {
            return obtainStore(context);
        }), set, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory));
    }

    HeartbeatInfoImpl(Provider<HeartbeatStore> provider, Set<HeartbeatDependency> set, Executor executor) {
        this.provider = provider;
        this.executor = executor;
    }

    public static ComponentDefinition<HeartbeatInfo> component() {
        return ComponentDefinition.builder(HeartbeatInfo.class).add(ApiToken.required(Context.class)).add(ApiToken.setOf(HeartbeatDependency.class)).factory(container -> {
            return HeartbeatInfoImpl.create(container);
        }).build();
    }

    private static HeartbeatInfo create(DependencyContainer container) {
        return new HeartbeatInfoImpl(container.get(Context.class), container.setOf(HeartbeatDependency.class));
    }

    private static HeartbeatStore obtainStore(Context appContext) {
        return HeartbeatStore.getInstance(appContext);
    }

    private static Thread newHeartbeatThread(Runnable run) {
        return new Thread(run, "heartbeat-information-executor");
    }

    @Override
    public HeartbeatStatus getHeartbeatStatus(String heartbeatTag) {
        // One timestamp feeds both checks so they judge the same instant.
        long millis = System.currentTimeMillis();
        boolean sdkHeartbeat = this.provider.get().shouldSendSdkHeartbeat(heartbeatTag, millis);
        boolean globalHeartbeat = this.provider.get().shouldSendGlobalHeartbeat(millis);
        // Both due gives COMBINED; otherwise global alone gives GLOBAL, SDK alone gives SDK, and
        // neither gives NONE.
        return sdkHeartbeat && globalHeartbeat ? HeartbeatStatus.COMBINED : (globalHeartbeat ? HeartbeatStatus.GLOBAL : (sdkHeartbeat ? HeartbeatStatus.SDK : HeartbeatStatus.NONE));
    }
}
