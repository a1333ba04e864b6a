package ir.zenvadex.base.basemodule.fragment;

/**
 * Marks the SDK's own fragments.
 */
public interface IFragment {
}
