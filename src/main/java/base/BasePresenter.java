package base;

/**
 * Super-interface of every presenter contract.
 */
public interface BasePresenter {
}
