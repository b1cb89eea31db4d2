/*
 * Supplies an object and builds an executor task from a DependencyContainer.
 */
package unnamed;

public interface ServiceFactory {
    Object get();

    Object provideExecutorTask(DependencyContainer locator);
}
