package ir.zenvadex.base.baseprovider.model;

import java.util.List;

/**
 * Body of the server's list endpoints.
 */
public class ListResponseModel<T> {
    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
