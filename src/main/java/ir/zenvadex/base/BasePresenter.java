/*
 * Presenter contract with two lifecycle hooks, onInitialize and onStart, that its owner calls.
 */
package ir.zenvadex.base;

public interface BasePresenter {

    void onInitialize();

    void onStart();
}
