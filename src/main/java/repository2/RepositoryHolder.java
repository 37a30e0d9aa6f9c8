/*
 * Lets implementers reach the Koin instance held in GlobalContext; getComponentHolder and
 * getRepository return the same object.
 */
package repository2;

import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public interface RepositoryHolder {
    default Koin getRepository() {
        return RepositoryHolderUtil.getRepository(this);
    }

    default Koin getComponentHolder() {
        return getRepository();
    }

    final class RepositoryHolderUtil {
        // 默认实现：从全局上下文获取
        public static Koin getRepository(RepositoryHolder holder) {
            return GlobalContext.INSTANCE.get();
        }
    }
}
