/*
 * Declares cover and discover hooks plus title and tag getters for fragments.
 */
package ir.nordetro.civilservices.fragments;

public interface FragmentCalbacks {
    void onDiscover();
    void onCover();
    String getTitle();
    String getTAG();
}
