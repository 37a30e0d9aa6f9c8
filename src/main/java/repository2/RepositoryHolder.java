package repository2;

import holder.ComponentHolder;
import koin.startup.KoinGlobalContext;

public interface RepositoryHolder {
    ComponentHolder getRepository();

    final class RepositoryHolderUtil {
        // 默认实现：从全局上下文获取
        public static ComponentHolder getRepository(RepositoryHolder holder) {
            // Ignores the holder argument and always returns the global application component.
            return KoinGlobalContext.INSTANCE.getApplication();
        }
    }
}
