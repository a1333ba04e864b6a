/*
 * View contract in which a view is handed its presenter of type T through setPresenter.
 */
package ir.zenvadex.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
