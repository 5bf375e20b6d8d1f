package app.di;

import dagger.Lazy;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Provider} implementation that memoizes the result of {@link Provider#get()} of another
 * {@link Provider} using double-checked locking.
 */

public final class DoubleCheckProvider implements Provider, Lazy {

  /**
   * Private sentinel meaning "not yet computed". Because it differs from every delegate result, a
   * null result is cached too.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider provider;
  /**
   * Volatile, so the unlocked read in get sees an instance that was fully published under the
   * lock.
   */
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheckProvider(Provider provider) {
    this.provider = provider;
  }

  /**
   * Returns a {@link Lazy} that caches the value from the given delegate provider.
   */
  public static Lazy lazy(Provider delegate) {
    // Any Lazy, including this class, is returned as is rather than wrapped twice.
    if (delegate instanceof Lazy) {
      return (Lazy) delegate;
    }
    return new DoubleCheckProvider((Provider) Preconditions.checkNotNull(delegate));
  }

  /**
   * Returns a {@link Provider} that caches the value from the given provider, or the given
   * provider itself if it is already a {@code DoubleCheckProvider}.
   */
  public static Provider provider(Provider delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof DoubleCheckProvider) {
      return delegate;
    }
    return new DoubleCheckProvider(delegate);
  }

  /**
   * A same-thread re-entry of get may already have stored a value, because the lock is reentrant.
   * The same object is accepted; a different one throws.
   */
  public static Object checkRecursion(Object initializedInstance, Object newInstance) {
    if ((initializedInstance != UNINITIALIZED)
        && (initializedInstance != newInstance)) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning different results: "
              + initializedInstance
              + " & "
              + newInstance
              + ". This is likely due to a circular dependency.");
    }
    return newInstance;
  }

  @Override
  public Object get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, because another thread may have finished initialisation after
        // the first check.
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          instance = checkRecursion(instance, result);

          /* The delegate is never needed again. */
          provider = null;
        }
      }
    }
    return result;
  }
}
